/*
 * Uses the Robolectric application's DI component, with no logged-in driver, to check two things.
 * First, the component's Gson writes a DriverHistory as the server reads it and reads that JSON
 * back. Second, SolnoNiaExceptionParser maps a server error body to its ErrorCode. The first test
 * needs a real asset row, because the JSON carries the vehicle's server id looked up from the
 * local database. tearDown clears the LocaleManager and AppDatabase singletons so the next test's
 * application builds fresh ones.
 */
package com.solnonia.vtlib.gson

import com.google.gson.JsonParser
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser
import com.solnonia.vtlib.app.LocaleManager
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidOperationException
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.room.AppDatabase
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's own Gson (NetModule, from the DI component) writes a driver history as the server reads it --
 * vehicle by its server id, serverId as "id", no local id -- and reads the server's JSON back.
 */
@RunWith(RobolectricTestRunner::class)
class ServerJsonTest {
    @After
    fun tearDown() {
        LocaleManager.instance = null
        // Closes the Room database before dropping the reference, so the next test opens a new
        // instance instead of reusing this one.
        AppDatabase.INSTANCE?.close()
        AppDatabase.INSTANCE = null
    }

    @Test
    fun driverHistoryTravelsWithTheVehicleServerIdAndComesBack() {
        val component = (RuntimeEnvironment.getApplication() as VtApplication).appComponent
        // insert returns the asset's local row id. The history below refers to the vehicle by that
        // id, while the asset's serverId is 300.
        val vehicleId = component.getAppDatabase().assetDao()
            .insert(Asset().apply { name = "Truck"; vin = "VIN1"; serverId = 300; visibilitySetIds = longArrayOf() })
        val history = DriverHistory().apply {
            // Local id 9 and server id 55 differ, so the assertions below can tell which one
            // reached the JSON.
            id = 9
            serverId = 55
            eventTime = RDateTime(1_700_000_000_000L)
            validBeginTime = eventTime
            eventType = Driving
            vehicleAssetId = vehicleId
            coDriverUsernames = listOf("ann", "bob")
        }

        val gson = component.getGson()
        val json = JsonParser.parseString(gson.toJson(history)).asJsonObject
        // The JSON's assetId is 300, the asset's serverId, not the local vehicleId.
        assertEquals(300L, json["assetId"].asLong)
        assertEquals("Driving", json["eventType"].asString)
        // The list is written as one comma-joined string: ["ann","bob"] becomes "ann,bob".
        assertEquals("ann,bob", json["coDriverUsernames"].asString)
        // The JSON's "id" is the serverId (55), not the local id 9.
        assertEquals(55L, json["id"].asLong)
        assertFalse(json.has("versionNum"))

        // Reading the same JSON back splits the usernames and restores the serverId from "id".
        val back = gson.fromJson(json, DriverHistory::class.java)
        assertEquals(Driving, back.eventType)
        assertEquals(listOf("ann", "bob"), back.coDriverUsernames)
        assertEquals(55L, back.serverId)
        assertEquals(history.eventTime, back.eventTime)
    }

    @Test
    fun serverErrorIsReadAsTheCodeItNames() {
        // the parser AuthenticationInterceptor reads a server's error body with
        val response = Response.Builder()
            .request(Request.Builder().url("http://127.0.0.1/").build())
            .protocol(Protocol.HTTP_1_1).code(500).message("Server Error")
            .body("{\"code\":11000,\"message\":\"User not logged in\",\"description\":\"\"}".toResponseBody("application/json".toMediaType()))
            .build()
        val e = SolnoNiaExceptionParser().parseException(response, false)
        // The body's code 11000 decides the ErrorCode, even though the HTTP status is 500.
        assertEquals(ErrorCode.UserNotLoggedIn, e.code)
        assertFalse(e is InvalidOperationException) // a sync deletes or replaces its object on this one
    }
}
