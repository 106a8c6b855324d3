/*
 * Wraps one GPS fix for ELD use and turns it into reported coordinates, a location name and
 * geocoded address records. The latitude and longitude getters and getLocName each look up, once
 * per instance, whether the selected vehicle has an active positioning malfunction. That flag,
 * with the compliance-fault flag, decides whether real coordinates, sentinel values or an empty
 * name come out. getELDReverseGeocode reuses the application-wide last geocode result when it is
 * recent or nearby; otherwise it queries the platform Geocoder on the IO dispatcher and stores a
 * successful result in application state. getLocationFromName geocodes a text location the same
 * way but never writes that cache.
 */
package com.solnonia.vtlib.services.service_position

import android.location.Geocoder
import android.location.Location

import com.solnonia.hosrules.time.minutes

import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.geospatial.ReverseGeocodeLocation
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.roundTo

import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Each instance keeps its own caches for the malfunction flag and both location names. Once
 * filled, they are reused for the life of the instance, so a later change in malfunction state is
 * not seen by an existing EldPos.
 */
class EldPos internal constructor(
    internal val gpsFix: GpsFix,
    internal val distanceKmSinceLastGpsFix: Double,
    internal val isInPosComplianceFault: Boolean,
    val posComplianceFaultTs: RDateTime?,
    private val dispatcherProvider: CoroutineDispatcherProvider,
) {

    /**
     * Built with the application context and the device default locale, so address text follows
     * the device language.
     */
    private val geocoder = Geocoder(VtApplication.getInstance(), Locale.getDefault())

    private var locName: String? = null
    private var personalConveyanceLocName: String? = null
    /**
     * Null means not yet checked. The first access to latitude, longitude or getLocName fills it,
     * and it is not re-queried afterwards.
     */
    private var isInPosMalfunction: Boolean? = null

    private companion object {
        /**
         * Returns true only when a vehicle is selected and the malfunction DAO reports an active
         * record for it. With no selected vehicle the result is false.
         */
        private fun getIsInPosMalfunction(): Boolean {

            val appComponent = VtApplication.getInstance().appComponent
            val selectedVehicleId = appComponent.applicationState.selectedVehicleId
            val eldMalfunctionDao = appComponent.eldMalfunctionDao

            if (selectedVehicleId != null) {
                // Active positioning malfunction ("MalPos") recorded for the selected vehicle
                if (eldMalfunctionDao.hasActiveMalfunction("MalPos", selectedVehicleId)) {
                    return true
                }
            }

            return false
        }
    }

    /**
     * Either check alone lets the cached result be returned: it is at most five minutes old, or it
     * lies within 50 metres of this position. For example, a result cached 20 minutes ago but 30 m
     * away is returned, while one cached 20 minutes ago and 400 m away triggers a new lookup.
     */
    suspend fun getELDReverseGeocode(session: UserSession): ReverseGeocodeLocation {
        val appComponent = VtApplication.getInstance().appComponent
        val now = RDateTime.now()

        val appState = appComponent.applicationState
        val lastLoc = appState.lastReverseGeocodeLocation

        if (lastLoc != null) {
            val duration = KotlinxDuration(lastLoc.timestamp, now)
            val fiveMinutes = 5.minutes
            if (duration <= fiveMinutes) {
                return lastLoc
            }

            // distanceBetween writes the distance in metres into index 0. The comparison uses this
            // class's latitude and longitude getters rather than gpsFix directly.
            val distanceResults = FloatArray(1)
            Location.distanceBetween(
                lastLoc.latitude,
                lastLoc.longitude,
                latitude,
                longitude,
                distanceResults
            )

            if (distanceResults[0] <= 50) {
                return lastLoc
            }
        }

        return withContext(dispatcherProvider.io) {

            try {
                // This is a blocking lookup, hence the IO dispatcher, and it asks for at most one
                // address. An IllegalArgumentException, for example from out-of-range coordinates,
                // is caught below and falls through to the fallback record.
                val addresses = geocoder.getFromLocation(latitude, longitude, 1)

                if (!addresses.isNullOrEmpty()) {
                    val city = addresses[0].locality ?: ""

                    // Country is derived from the state, so when RStateCountry.from yields null,
                    // both the state and the country stay null.
                    val rState = RStateCountry.from(addresses[0].adminArea)
                    val geocodeAddress = addresses[0].getAddressLine(0) ?: ""
                    val geocodeCountry = rState?.country

                    val reverseGeocodeLocation = ReverseGeocodeLocation(
                        city,
                        geocodeCountry,
                        geocodeAddress,
                        latitude,
                        longitude,
                        rState,
                        now
                    )

                    // Only successful lookups are cached application-wide. The fallback record
                    // built below is returned but never stored.
                    appComponent.applicationState.lastReverseGeocodeLocation = reverseGeocodeLocation

                    return@withContext reverseGeocodeLocation
                }
            } catch (e: IOException) {
                Timber.tag(this.TAG)
                    .w(e, "Service not available")
            } catch (e: IllegalArgumentException) {
                Timber.tag(this.TAG)
                    .w(e, "Invalid position. Latitude = ${latitude}, Longitude = ${longitude}")
            }

            // Reached on an empty result or a caught exception. City, country and state are blank,
            // and the address field holds getLocName's coordinate text with short names
            // prettified.
            val devicePrefs = appComponent.devicePrefs
            return@withContext ReverseGeocodeLocation(
                "",
                null,
                getLocName(devicePrefs, session, true, false),
                latitude,
                longitude,
                null,
                now
            )
        }
    }

    /**
     * The matched place supplies city, state and address. The stored coordinates, however, are
     * this fix's latitude and longitude, not the geocoded point's.
     */
    suspend fun getLocationFromName(
        eldLocation: String,
        devicePrefs: VtDevicePreferences,
        session: UserSession,
    ): ReverseGeocodeLocation = withContext(dispatcherProvider.io) {
        try {
            val geocodeLocations = geocoder.getFromLocationName(eldLocation, 1)

            if (!geocodeLocations.isNullOrEmpty()) {
                val geoLocation = geocodeLocations[0]
                val city = geoLocation.locality ?: ""
                val rState = RStateCountry.from(geoLocation.adminArea)
                val address = geoLocation.getAddressLine(0) ?: ""

                return@withContext ReverseGeocodeLocation(
                    city,
                    rState?.country,
                    address,
                    latitude,
                    longitude,
                    rState,
                    RDateTime.now()
                )
            }
        } catch (e: IOException) {
            Timber.tag(this.TAG)
                .w(e, "Service not available")
        } catch (e: IllegalArgumentException) {
            Timber.tag(this.TAG)
                .w(e, "Invalid position. Latitude = $eldLocation")
        }

        // The fallback asks getLocName not to prettify short names, unlike the fallback in
        // getELDReverseGeocode.
        ReverseGeocodeLocation(
            "",
            null,
            getLocName(devicePrefs, session, false, false),
            latitude,
            longitude,
            null,
            RDateTime.now()
        )
    }

    /**
     * The malfunction sentinel takes precedence over the compliance-fault sentinel. The
     * compliance-fault sentinel applies only after at least 8 km since the last fix: a fault with
     * 5 km still gives the real latitude.
     */
    val latitude: Double get() {
        if (isInPosMalfunction == null) isInPosMalfunction = getIsInPosMalfunction()

        // Sentinel value reported while a positioning malfunction is active
        if (isInPosMalfunction == true) {
            return 1002.0
        }

        // Sentinel value reported for a positioning compliance fault
        if (isInPosComplianceFault && distanceKmSinceLastGpsFix >= 8) {
            return 1000.0
        }

        return gpsFix.latitude
    }

    /**
     * Builds the name from the raw fix, not the sentinel-adjusted getters. It returns empty under
     * a malfunction, an exact 0,0 fix, or any compliance fault regardless of distance.
     * Personal-conveyance names round to 1 decimal and never prettify; other names round to 2
     * decimals. Each kind is cached separately, so the first call's prettifyShortNames choice
     * sticks for later calls.
     */
    fun getLocName(devicePrefs: VtDevicePreferences, userSession: UserSession, prettifyShortNames: Boolean = true, isPC: Boolean = false): String {
        if (isInPosMalfunction == null) isInPosMalfunction = getIsInPosMalfunction()

        if (isInPosMalfunction == true || isInPosComplianceFault) {
            return ""
        }

        val latitude = gpsFix.latitude
        val longitude = gpsFix.longitude

        if (OdometerUtil.isZero(latitude) && OdometerUtil.isZero(longitude)) {
            return ""
        }

        val odometerUnits = userSession.userPrefs.odometerUnits
        // Unidentified-driver sessions take the country from device preferences; all other
        // sessions take it from the user's preferences.
        val country = if (userSession.isUnidentifiedDriver) devicePrefs.currentCountry else userSession.userPrefs.country

        if (isPC) {
            if (personalConveyanceLocName == null) {
                personalConveyanceLocName = GeoLocationsUtil.getGeolocationText(latitude.roundTo(1), longitude.roundTo(1), odometerUnits, country, prettifyShortName = false)
            }

            return personalConveyanceLocName ?: ""

        } else {
            if (locName == null) {
                locName = GeoLocationsUtil.getGeolocationText(latitude.roundTo(2), longitude.roundTo(2), odometerUnits, country, prettifyShortName = prettifyShortNames)
            }

            return locName ?: ""
        }
    }

    /**
     * Uses the same conditions as latitude, so both coordinates always switch to the same sentinel
     * together.
     */
    val longitude: Double get() {
        if (isInPosMalfunction == null) isInPosMalfunction = getIsInPosMalfunction()

        // Sentinel value reported while a positioning malfunction is active
        if (isInPosMalfunction == true) {
            return 1002.0
        }

        // Sentinel value reported for a positioning compliance fault
        if (isInPosComplianceFault && distanceKmSinceLastGpsFix >= 8) {
            return 1000.0
        }

        return gpsFix.longitude
    }
}
