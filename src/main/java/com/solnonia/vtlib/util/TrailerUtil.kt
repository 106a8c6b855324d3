package com.solnonia.vtlib.util

import com.solnonia.hosrules.model.RCountry

object TrailerUtil {

    //this will only allow combinations of 2 to 10 unaccented letters or digits
    private const val EQUIPMENT_TRAILER_NAME_REGEX = "^[0-9a-zA-Z]{2,10}\$"

    /**
     * Canada gives "1) A" and "2) B" on separate lines. USA and Mexico give "A, B". An empty list
     * gives "".
     */
    fun formatNames(trailerNames: ArrayList<String>, country: RCountry): String {
        return when (country) {
            RCountry.Canada -> {
                val resultList = ArrayList<String>(trailerNames.size)
                trailerNames.forEachIndexed { idx, name -> resultList.add("${(idx + 1)}) $name") }
                resultList.joinToString("\n")
            }
            RCountry.USA, RCountry.Mexico -> {
                trailerNames.joinToString(", ")
            }
        }
    }

    /** Unlisted trailer numbers are stored joined by commas; blank text gives no trailers. */
    fun parse(trailers: String?): List<String> =
        trailers.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }

    fun serialize(trailers: List<String>): String = trailers.joinToString(",")
}
