package com.solnonia.geospatial

import android.content.res.Resources
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.hvat.utility.CSVReader
import com.solnonia.vtlib.model.impl.GeoLocation
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.index.strtree.STRtree
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import timber.log.Timber

object GeoLocationsUtil {
    private val citiesCanHighRez = STRtree()
    private val citiesCan5000 = STRtree()
    private val citiesMexHighRez = STRtree()
    private val citiesMex5000 = STRtree()
    private val citiesUsaHighRez = STRtree()
    private val citiesUsa5000 = STRtree()

    /**
     * Must be set before setup runs, because addCities reads it while inserting. When true the
     * 5000 trees stay empty, so findNearestNeighbor always searches the high resolution trees.
     */
    var isLowMemoryDevice: Boolean = false

    // Define an array of compass directions, for more readable bearing data.
    private val COMPASS_NAMES =
        arrayOf("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW", "N")

    /**
     * Assigned by setup; calling findNearestNeighbor before setup throws
     * UninitializedPropertyAccessException, and await rethrows any failure from loading or
     * building.
     */
    lateinit var deferred: Deferred<*>

    // Find the nearest neighbor for a given latitude and longitude using the STRtree search
    fun findNearestNeighbor(lat: Double, lon: Double, isHighRezMap: Boolean, country: RCountry): GeoLocation {
        // Wait until the city trees have been loaded and built.
        runBlocking { deferred.await() }

        val geometryFactory = GeometryFactory()
        val targetPoint = geometryFactory.createPoint(Coordinate(lon, lat))

        // HighRezMap indicates that cities with fewer than 5000 people are included as well.
        return if (isHighRezMap || this.isLowMemoryDevice) {
            // NOTE that the coordinates are x=longitude, y=latitude
            when (country) {
                RCountry.Canada -> citiesCanHighRez.nearestNeighbour(targetPoint.envelopeInternal, targetPoint, EnvelopePointDistance()) as GeoLocation
                RCountry.Mexico -> citiesMexHighRez.nearestNeighbour(targetPoint.envelopeInternal, targetPoint, EnvelopePointDistance()) as GeoLocation
                RCountry.USA -> citiesUsaHighRez.nearestNeighbour(targetPoint.envelopeInternal, targetPoint, EnvelopePointDistance()) as GeoLocation
            }
        } else {
            // NOTE that the coordinates are x=longitude, y=latitude
            when (country) {
                RCountry.Canada -> citiesCan5000.nearestNeighbour(targetPoint.envelopeInternal, targetPoint, EnvelopePointDistance()) as GeoLocation
                RCountry.Mexico -> citiesMex5000.nearestNeighbour(targetPoint.envelopeInternal, targetPoint, EnvelopePointDistance()) as GeoLocation
                RCountry.USA -> citiesUsa5000.nearestNeighbour(targetPoint.envelopeInternal, targetPoint, EnvelopePointDistance()) as GeoLocation
            }
        }
    }

    // Read GeoLocations from a CSV raw stream and return them as a list
    fun getCitiesFromCsvStream(inputStreamResId: Int, localResources: Resources, defaultPopulation: Int): ArrayList<GeoLocation> {
        val citiesList = ArrayList<GeoLocation>()

        // Open the raw CSV resource and read in the values.
        val inputStream = localResources.openRawResource(inputStreamResId)

        InputStreamReader(inputStream).use { isr ->
            val csvReader = CSVReader()
            csvReader.hasNext = true
            csvReader.br = BufferedReader(isr)
            csvReader.separator = ','
            csvReader.quotechar = '"'

            csvReader.let {
                var nextLine: Array<String>
                while (true) {
                    // readNext returns null at end of stream, which ends the loop.
                    nextLine = it.readNext() ?: break
                    // The population column is optional; fall back to the default when it is missing.
                    var cityPopulation = defaultPopulation
                    // A population column that is not numeric throws NumberFormatException. A row
                    // with fewer than four columns throws an index error, and either one aborts
                    // the whole load. Canada's default of 5000 puts its population-less rows into
                    // the 5000 tree, while the US and Mexico default of 0 keeps them out of it.
                    if (nextLine.size >= 5) {
                        cityPopulation = nextLine[4].toInt()
                    }
                    val cityName = nextLine[0]
                    val cityState = nextLine[1]
                    val cityLatitude = nextLine[2].toDouble()
                    val cityLongitude = nextLine[3].toDouble()
                    // Add this item to the location data array.
                    citiesList.add(GeoLocation(cityName, cityState, cityLatitude, cityLongitude, cityPopulation))
                }
            }
        }
        return citiesList
    }

    // Load the city files and build the search trees; findNearestNeighbor waits for this to finish.
    fun setup(scope: CoroutineScope, resources: Resources?, usFile: Int, canFile: Int, mexFile: Int) {
        deferred = scope.async { loadCities(resources, usFile, canFile, mexFile) }
    }

    /**
     * Loads the app's own city files (raw/cities_usa, cities_canada, cities_mexico) on the IO
     * dispatcher; the caller keeps the Deferred in [deferred].
     */
    suspend fun loadGeoLocations(dispatcherProvider: CoroutineDispatcherProvider, resources: Resources) =
        withContext(dispatcherProvider.io) {
            loadCities(resources, R.raw.cities_usa, R.raw.cities_canada, R.raw.cities_mexico)
        }

    private suspend fun loadCities(resources: Resources?, usFile: Int, canFile: Int, mexFile: Int) {
        // The six build launches are children of this scope, so it completes only after every
        // tree is built, not just after the inserts.
        coroutineScope {
            val usCities = async {
                addCities(getCitiesFromCsvStream(usFile, resources!!, 0), citiesUsa5000, citiesUsaHighRez)
            }
            val canCities = async {
                addCities(getCitiesFromCsvStream(canFile, resources!!, 5000), citiesCan5000, citiesCanHighRez)
            }
            val mexCities = async {
                addCities(getCitiesFromCsvStream(mexFile, resources!!, 0), citiesMex5000, citiesMexHighRez)
            }

            // All inserts must finish before any build, because an STRtree accepts no inserts once
            // built.
            awaitAll(usCities, canCities, mexCities)

            // The trees can only be built once all their cities have been inserted.
            launch { citiesCanHighRez.build() }
            launch { citiesMexHighRez.build() }
            launch { citiesUsaHighRez.build() }
            launch { citiesCan5000.build() }
            launch { citiesMex5000.build() }
            launch { citiesUsa5000.build() }
        }
    }

    // Add the cities of one country to that country's trees
    private fun addCities(cities: ArrayList<GeoLocation>, cities5000: STRtree, citiesHighRez: STRtree) {
        // The three country loaders may run at once on a multi-threaded dispatcher, so inserts are
        // serialized on this object.
        synchronized(this@GeoLocationsUtil) {
            for (city in cities) {
                // Every city goes into the high resolution tree.
                // Cities with 5000 people or more also go into the smaller tree, unless this is a low memory device.
                if (city.isNull == false) {
                    citiesHighRez.insert(city, city)
                }
                if (this.isLowMemoryDevice == true) {
                    /*no-op*/
                } else if (city.population >= 5000 && city.isNull == false) {
                    cities5000.insert(city, city)
                }
            }
        }
    }

    // Compute the distance and return kilometers
    fun calculateDistanceInKilometers(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Convert lat/long to radians
        val lat1Rad = lat1 * (Math.PI / 180)
        val lat2Rad = lat2 * (Math.PI / 180)
        val dLon = lon2 * (Math.PI / 180) - lon1 * (Math.PI / 180)

        // Cosine law
        val eRadius = 6371.01 // Earth's mean radius in km
        return Math.acos((Math.sin(lat1Rad) * Math.sin(lat2Rad) + Math.cos(lat1Rad) * Math.cos(lat2Rad) * Math.cos(dLon)).coerceIn(-1.0, 1.0)) * eRadius
    }

    /**
     * Returns an empty string when either coordinate is NaN or any step throws. Otherwise it
     * returns distance, unit label, compass point, city name and state.
     */
    fun getGeolocationText(
        latitude: Double,
        longitude: Double,
        unit: OdometerUnits,
        country: RCountry,
        hiResMap: Boolean = false,
        prettifyShortName: Boolean = false
    ): String {
        var units = unit

        var geolocationText = ""

        // Check to see if we have latitude and longitude. If we do, populate the string, and update the text.
        if (latitude.isNaN() == false && longitude.isNaN() == false) {
            // Search the city tree for nearest city.
            try {
                // Blocks the calling thread until setup has finished building the trees.
                val searchPoint = this.findNearestNeighbor(latitude, longitude, hiResMap, country)

                // We have a Nearest Neighbor match, build the text showing distance, bearing and city.
                // Canada always uses kilometers.
                if (country.isCanada()) {
                    units = OdometerUnits.KILOMETERS
                }

                // Calculate the distance.
                val distanceInKm: Double = this.calculateDistanceInKilometers(
                    latitude,
                    longitude,
                    searchPoint.latitude,
                    searchPoint.longitude
                )
                // The factor converts kilometers to miles, for example 10 km becomes 6.21, which
                // rounds to 6.
                val distance = if (units == OdometerUnits.MILES) {
                    (distanceInKm * 0.62137119223733).roundToInt()
                } else {
                    distanceInKm.roundToInt()
                }

                // Calculate the bearing.
                val lat1 = (searchPoint.latitude) * (Math.PI / 180)
                val lat2 = latitude * (Math.PI / 180)
                val y = sin(((longitude) * (Math.PI / 180)) - ((searchPoint.longitude) * (Math.PI / 180))) * cos(lat2)
                val x = (cos(lat1) * sin(lat2)) - (sin(lat1) * cos(lat2) * cos(((longitude) * (Math.PI / 180)) - ((searchPoint.longitude) * (Math.PI / 180))))
                val brng = (atan2(y, x)) * 180 / Math.PI

                // Find the best text based on brng and the map (N, NNE, NE, etc).
                val compassIndexForBearing = (((brng + 360) % 360) / 22.5)
                        .roundToLong()
                // If the result returned as negative, change to positive to access the array.
                compassIndexForBearing.let {
                    if (it < 0) {
                        compassIndexForBearing + 16
                    } else {
                        compassIndexForBearing
                    }
                        .let {
                            val cityName = if (prettifyShortName) prettify(searchPoint.name) else searchPoint.name
                            geolocationText = "$distance${units.label} ${COMPASS_NAMES[it.toInt()]} $cityName, ${searchPoint.state}"
                        }
                }
            } catch (e: Exception) {
                // Errors are only logged at debug level, and the caller gets the empty string.
                Timber.tag("GeoLocationsUtil").d(e, "Error while getGeolocationText.")
            }
        }

        return geolocationText
    }

    /** "SAINT-JEAN-SUR-RICHELIEU" or "new york" becomes "Saint-Jean-Sur-Richelieu", "New York". */
    private fun prettify(name: String?): String? = name?.lowercase()
        ?.split(' ')
        ?.joinToString(" ") { word ->
            word.split('-').joinToString("-") { part -> part.replaceFirstChar { c -> c.titlecase() } }
        }
}
