package com.solnonia.vtlib.app

import android.content.res.AssetManager

/** The application's assets, set in VtApplication.onCreate. */
lateinit var ASSET_MANAGER: AssetManager
