package com.solnonia.vtlib.util
