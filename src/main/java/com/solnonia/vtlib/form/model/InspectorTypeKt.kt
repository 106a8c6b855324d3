package com.solnonia.vtlib.form.model
