package com.solnonia.geospatial

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.rxjava.DefaultSchedulerProvider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import com.solnonia.vtlib.room.AppDatabase
import org.junit.After
import org.junit.Test
import com.solnonia.vtlib.app.LocaleManager
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Nearest city and state for a position, on the app's raw data (raw/cities_*, raw/boundaries_*).
 */
@RunWith(RobolectricTestRunner::class)
class GeospatialTest {
    @After
    fun tearDown() {
        LocaleManager.instance = null
        // One database per process in the app; each test here starts a new VtApplication.
        AppDatabase.INSTANCE = null
    }

    private val resources get() = RuntimeEnvironment.getApplication().resources

    /**
     * The cities VtApplication.onCreate loads (raw/cities_*). The app loads them once per process; each
     * test here starts a new VtApplication in the same JVM, whose second load into the already built trees
     * fails, while the trees of the first load stay: then the first load's trees are the app's cities.
     */
    private fun citiesLoaded() {
        RuntimeEnvironment.getApplication()
        val loaded = runCatching { runBlocking { GeoLocationsUtil.deferred.await() } }
        if (loaded.isFailure) GeoLocationsUtil.deferred = CompletableDeferred(Unit)
    }

    @Test
    fun locationTextNamesNearestCityWithDistanceAndBearing() {
        citiesLoaded()
        assertEquals("4mi N Limon, CO", GeoLocationsUtil.getGeolocationText(39.32, -103.69, OdometerUnits.MILES, RCountry.USA, hiResMap = true))
        // Canada is always in kilometres.
        assertEquals("6km NNE Regina, SK", GeoLocationsUtil.getGeolocationText(50.5, -104.6, OdometerUnits.MILES, RCountry.Canada, hiResMap = true))
        assertEquals("5mi N Houston, TX", GeoLocationsUtil.getGeolocationText(29.83, -95.35, OdometerUnits.MILES, RCountry.USA))
        assertEquals("6km SSE Toronto, ON", GeoLocationsUtil.getGeolocationText(43.6532, -79.3832, OdometerUnits.MILES, RCountry.Canada))
        // At a city's own position the text names the city, 0mi away.
        assertEquals("0mi N Houston, TX", GeoLocationsUtil.getGeolocationText(29.7633, -95.3633, OdometerUnits.MILES, RCountry.USA))
    }

    /** The boundaries load in the background: 101 geometries (US, Canada, Mexico). */
    private fun loaded() = StateBoundariesUtil(DefaultSchedulerProvider(), resources).also {
        val deadline = System.currentTimeMillis() + 10_000
        while (it.stateGeometryCollection.size < 101 && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    @Test
    fun stateChangesOnlyPastHalfAMileOverTheBorder() {
        val util = loaded()

        assertEquals(RStateCountry.CO, util.getState(39.0, -102.3))
        // 0.27 mi into Kansas: still Colorado; 7 mi in: Kansas.
        assertEquals(RStateCountry.CO, util.getState(39.0, -102.0407))
        assertEquals(RStateCountry.KS, util.getState(39.0, -101.9))
        assertEquals(RStateCountry.SK, loaded().getState(50.5, -104.6))
        assertEquals(RStateCountry.TX, util.getState(29.7604, -95.3698))
        assertEquals(RStateCountry.ON, util.getState(43.6532, -79.3832))
        // Out in the Atlantic: no state.
        assertNull(util.getState(30.0, -60.0))
    }
}
