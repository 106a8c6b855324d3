package com.solnonia.vtlib.model.impl
