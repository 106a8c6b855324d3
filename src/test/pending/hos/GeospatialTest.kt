package com.solnonia.geospatial

import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.rxjava.DefaultSchedulerProvider
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Nearest city and state for a position, on the app's raw data (raw/cities_*, raw/boundaries_*).
 * Runs only once the knot compiles (pending).
 */
@RunWith(RobolectricTestRunner::class)
class GeospatialTest {
    private val resources get() = RuntimeEnvironment.getApplication().resources

    @Test
    fun locationTextNamesNearestCityWithDistanceAndBearing() {
        GeoLocationsUtil.setup(GlobalScope, resources, R.raw.cities_usa, R.raw.cities_canada, R.raw.cities_mexico)
        // Small towns count only on the high-resolution map.
        assertEquals("4mi N Limon, CO", GeoLocationsUtil.getGeolocationText(39.32, -103.69, OdometerUnits.MILES, RCountry.USA, hiResMap = true))
        assertEquals("69mi ENE Colorado Springs, CO", GeoLocationsUtil.getGeolocationText(39.32, -103.69, OdometerUnits.MILES, RCountry.USA))
        // Canada is always in kilometres.
        assertEquals("6km NNE Regina, SK", GeoLocationsUtil.getGeolocationText(50.5, -104.6, OdometerUnits.MILES, RCountry.Canada, hiResMap = true))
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
        assertEquals(RStateCountry.CO, util.getState(39.0, -102.0365))
        assertEquals(RStateCountry.KS, util.getState(39.0, -101.9))
        assertEquals(RStateCountry.SK, loaded().getState(50.5, -104.6))
        assertNull(util.getState(45.0, -80.0))
    }
}
