package com.solnonia.vtlib.util.extensions
