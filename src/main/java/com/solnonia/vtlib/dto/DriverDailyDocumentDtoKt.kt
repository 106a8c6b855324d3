package com.solnonia.vtlib.dto
