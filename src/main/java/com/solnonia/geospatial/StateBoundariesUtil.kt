/*
 * Resolves a latitude and longitude to a US, Canadian or Mexican state, province or territory by
 * testing the point against boundary polygons. Construction fills a fixed index-to-state table and
 * starts a background task that appends WKB geometries from three raw resources to a shared list,
 * so list position N belongs to table key N. getState first rechecks the last matched geometry,
 * then scans the list in order. It only switches its cached state once the point is more than 0.55
 * miles from the previous state's boundary, and before loading completes it sees a partial or
 * empty list.
 */
package com.solnonia.geospatial

import android.content.res.Resources
import android.util.SparseArray

import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.rxjava.DefaultSchedulerProvider
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.io.InputStreamInStream
import com.vividsolutions.jts.io.ParseException
import com.vividsolutions.jts.io.WKBReader
import com.vividsolutions.jts.operation.distance.DistanceOp

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.io.use

class StateBoundariesUtil(schedulerProvider: DefaultSchedulerProvider, resources: Resources) {

    /**
     * Capacity 101 matches the keys 0 to 100 put below; lookups with an absent key return null.
     */
    val indexToStateMap = SparseArray<RStateCountry>(101)

    /**
     * Appended on an io thread while getState may read from other threads; the copy-on-write list
     * lets reads run during those appends.
     */
    val stateGeometryCollection = CopyOnWriteArrayList<Geometry>()

    init {
        // Maps each index in stateGeometryCollection to its state, province or territory.
        indexToStateMap.put(0, RStateCountry.AL)
        indexToStateMap.put(1, RStateCountry.AK)
        indexToStateMap.put(2, RStateCountry.AZ)
        indexToStateMap.put(3, RStateCountry.AR)
        indexToStateMap.put(4, RStateCountry.CA)
        indexToStateMap.put(5, RStateCountry.CO)
        indexToStateMap.put(6, RStateCountry.CT)
        indexToStateMap.put(7, RStateCountry.DE)
        indexToStateMap.put(8, RStateCountry.DC)
        indexToStateMap.put(9, RStateCountry.GA)
        indexToStateMap.put(10, RStateCountry.HI)
        indexToStateMap.put(11, RStateCountry.ID)
        indexToStateMap.put(12, RStateCountry.IL)
        indexToStateMap.put(13, RStateCountry.IN)
        indexToStateMap.put(14, RStateCountry.IA)
        indexToStateMap.put(15, RStateCountry.KS)
        indexToStateMap.put(16, RStateCountry.MD)
        indexToStateMap.put(17, RStateCountry.MN)
        indexToStateMap.put(18, RStateCountry.MS)
        indexToStateMap.put(19, RStateCountry.MT)
        indexToStateMap.put(20, RStateCountry.NV)
        indexToStateMap.put(21, RStateCountry.NJ)
        indexToStateMap.put(22, RStateCountry.NM)
        indexToStateMap.put(23, RStateCountry.ND)
        indexToStateMap.put(24, RStateCountry.OK)
        indexToStateMap.put(25, RStateCountry.PA)
        indexToStateMap.put(26, RStateCountry.SC)
        indexToStateMap.put(27, RStateCountry.SD)
        indexToStateMap.put(28, RStateCountry.UT)
        indexToStateMap.put(29, RStateCountry.VT)
        indexToStateMap.put(30, RStateCountry.WV)
        indexToStateMap.put(31, RStateCountry.WY)
        indexToStateMap.put(32, RStateCountry.AS) // American Samoa
        indexToStateMap.put(33, RStateCountry.PR) // Puerto Rico
        indexToStateMap.put(34, RStateCountry.FL)
        indexToStateMap.put(35, RStateCountry.KY)
        indexToStateMap.put(36, RStateCountry.LA)
        indexToStateMap.put(37, RStateCountry.ME)
        indexToStateMap.put(38, RStateCountry.MA)
        indexToStateMap.put(39, RStateCountry.MI)
        indexToStateMap.put(40, RStateCountry.MO)
        indexToStateMap.put(41, RStateCountry.NE)
        indexToStateMap.put(42, RStateCountry.NH)
        indexToStateMap.put(43, RStateCountry.NY)
        indexToStateMap.put(44, RStateCountry.NC)
        indexToStateMap.put(45, RStateCountry.OH)
        indexToStateMap.put(46, RStateCountry.OR)
        indexToStateMap.put(47, RStateCountry.RI)
        indexToStateMap.put(48, RStateCountry.TN)
        indexToStateMap.put(49, RStateCountry.TX)
        indexToStateMap.put(50, RStateCountry.VA)
        indexToStateMap.put(51, RStateCountry.WA)
        indexToStateMap.put(52, RStateCountry.WI)
        indexToStateMap.put(53, RStateCountry.GU)
        indexToStateMap.put(54, RStateCountry.MP)
        indexToStateMap.put(55, RStateCountry.VI)
        indexToStateMap.put(56, RStateCountry.AB)
        indexToStateMap.put(57, RStateCountry.NU)
        indexToStateMap.put(58, RStateCountry.QC)
        indexToStateMap.put(59, RStateCountry.NS)
        indexToStateMap.put(60, RStateCountry.YT)
        indexToStateMap.put(61, RStateCountry.NB)
        indexToStateMap.put(62, RStateCountry.NT)
        indexToStateMap.put(63, RStateCountry.MB)
        indexToStateMap.put(64, RStateCountry.BC)
        indexToStateMap.put(65, RStateCountry.PE)
        indexToStateMap.put(66, RStateCountry.NL)
        indexToStateMap.put(67, RStateCountry.SK)
        indexToStateMap.put(68, RStateCountry.ON)
        indexToStateMap.put(69, RStateCountry.MEX_BN)
        indexToStateMap.put(70, RStateCountry.MEX_BS)
        indexToStateMap.put(71, RStateCountry.MEX_NA)
        indexToStateMap.put(72, RStateCountry.MEX_JA)
        indexToStateMap.put(73, RStateCountry.MEX_AG)
        indexToStateMap.put(74, RStateCountry.MEX_GJ)
        indexToStateMap.put(75, RStateCountry.MEX_QE)
        indexToStateMap.put(76, RStateCountry.MEX_HD)
        indexToStateMap.put(77, RStateCountry.MEX_MC)
        indexToStateMap.put(78, RStateCountry.MEX_MX)
        indexToStateMap.put(79, RStateCountry.MEX_DF)
        indexToStateMap.put(80, RStateCountry.MEX_CL)
        indexToStateMap.put(81, RStateCountry.MEX_MR)
        indexToStateMap.put(82, RStateCountry.MEX_YU)
        indexToStateMap.put(83, RStateCountry.MEX_CP)
        indexToStateMap.put(84, RStateCountry.MEX_PU)
        indexToStateMap.put(85, RStateCountry.MEX_QI)
        indexToStateMap.put(86, RStateCountry.MEX_TL)
        indexToStateMap.put(87, RStateCountry.MEX_GE)
        indexToStateMap.put(88, RStateCountry.MEX_OA)
        indexToStateMap.put(89, RStateCountry.MEX_TB)
        indexToStateMap.put(90, RStateCountry.MEX_CS)
        indexToStateMap.put(91, RStateCountry.MEX_SO)
        indexToStateMap.put(92, RStateCountry.MEX_CI)
        indexToStateMap.put(93, RStateCountry.MEX_CH)
        indexToStateMap.put(94, RStateCountry.MEX_SI)
        indexToStateMap.put(95, RStateCountry.MEX_DG)
        indexToStateMap.put(96, RStateCountry.MEX_ZA)
        indexToStateMap.put(97, RStateCountry.MEX_SL)
        indexToStateMap.put(98, RStateCountry.MEX_NL)
        indexToStateMap.put(99, RStateCountry.MEX_TA)
        indexToStateMap.put(100, RStateCountry.MEX_VC)

        // Geometries are appended in file order (US, then Canada, then Mexico). Each geometry's
        // position must match its key in indexToStateMap: 56 + 13 + 32 = 101 entries, indices 0 to
        // 100.
        Observable.fromCallable {
            // The three reads run in sequence on one io thread, which keeps list positions in step
            // with the table keys.
            resources.openRawResource(R.raw.boundaries_usa)
                .addGeometriesToList(56)
            resources.openRawResource(R.raw.boundaries_canada_revised)
                .addGeometriesToList(13)
            resources.openRawResource(R.raw.boundaries_mexico)
                .addGeometriesToList(32)
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Reads numberOfStates consecutive WKB geometries from one stream, each read consuming one
     * geometry's bytes, and appends them. use closes the stream even if a read throws, in which
     * case the geometries read so far stay in the list and later indices are missing.
     */
    @Throws(ParseException::class, IOException::class)
    fun InputStream.addGeometriesToList(numberOfStates: Int) {
        use {
            val inStream = InputStreamInStream(it)
            val reader = WKBReader()

            for (index in 0 until numberOfStates) {
                stateGeometryCollection.add(reader.read(inStream))
            }
        }
    }
    
    /**
     * Geometry of the state last returned by getState; volatile so a write on one caller thread is
     * visible to others.
     */
    @Volatile
    var lastStateGeometry: Geometry? = null

    /**
     * Kept paired with lastStateGeometry; both are always assigned together in getState.
     */
    @Volatile
    var lastState: RStateCountry? = null
    
    fun getState(lat: Double, lon: Double): RStateCountry? {
        // Either coordinate equal to 1000.0 short-circuits to null before any geometry is built.
        if (lat == 1000.0 || lon == 1000.0) return null
    
        val geomFactory = GeometryFactory()
        // JTS coordinates are x then y, so longitude comes first and latitude second.
        val point = geomFactory.createPoint(Coordinate(lon, lat))
    
        // Fast path: a point still inside the cached geometry skips the full scan. JTS within is
        // false for a point exactly on a boundary, so such points fall through to the scan.
        if (lastStateGeometry != null && point.within(lastStateGeometry)) return lastState
    
        // The size is read once when the range is built; the first containing geometry wins, so
        // list order decides overlaps.
        for (index in 0 until stateGeometryCollection.size) {
            val currentGeometry = stateGeometryCollection[index]
            if (point.within(currentGeometry)) {

                // Reached only when the point left the cached geometry; the lambda parameter
                // shadows the property of the same name.
                lastStateGeometry?.let { lastStateGeometry ->
                    // nearest point on the previous state's boundary to the current position
                    val nearestCoordinate = DistanceOp(lastStateGeometry, point).nearestPoints()[0]
                    // Arguments are passed as latitude then longitude, so y (latitude) precedes x
                    // (longitude) of the nearest boundary point.
                    val shortestDistance = GeoLocationsUtil.calculateDistanceInKilometers(
                        lat, lon, nearestCoordinate.y, nearestCoordinate.x
                    )
                    // Converts kilometres to statute miles.
                    val distanceInMiles = shortestDistance * 0.62137119223733

                    // Example: the point is 0.8 km from the old boundary, about 0.497 miles, so
                    // the old state is kept; at 1.0 km, about 0.621 miles, the cache moves to the
                    // new geometry. The threshold is roughly 0.885 km.
                    if (distanceInMiles > .55) {
                        this.lastStateGeometry = currentGeometry
                        this.lastState = indexToStateMap[index]
                    }
                } ?: kotlin.run {
                    // With no previous state there is nothing to hold on to, so the first
                    // containing geometry is cached immediately.
                    this.lastStateGeometry = currentGeometry
                    this.lastState = indexToStateMap[index]
                }

                // Can return the previous state rather than the one containing the point when the
                // 0.55 mile threshold was not exceeded.
                return lastState
            }
        }
    
        // No loaded geometry contains the point: it is outside all regions, on a boundary, or
        // loading has not reached its region yet.
        return null
    }
    
}
