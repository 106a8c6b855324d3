package com.solnonia.testing

import com.google.gson.JsonParser
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import java.io.FileReader
import org.robolectric.shadows.ShadowLooper

/**
 * The account's carrier (a driver's day needs one) as the sync after login stores it from the stand-in's
 * account properties. Stored here through the app's provider while that sync does not bring it (waiting for
 * the login's sync job did not end within minutes).
 */
fun LoggedInDriver.storeAccountCarrier() {
    val data = JsonParser.parseReader(FileReader("stubs/com/solnonia/stubserver/example-data.json")).asJsonObject
    val carrier = data.getAsJsonArray("account_properties").map { it.asJsonObject }.single { it["name"].asString == "hos.carrier.information" }
    AccountPropertyDbHelper(app).insert(AccountProperty().apply { name = carrier["name"].asString; value = carrier["value"].asString })
    ShadowLooper.idleMainLooper()
}
