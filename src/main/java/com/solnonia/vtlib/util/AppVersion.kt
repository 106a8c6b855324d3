/*
 * Parses a dotted version string into major, minor, build and release-date parts, and orders
 * versions by those parts. Equality and hashing use the same four parts.
 */
package com.solnonia.vtlib.util

import android.text.TextUtils

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatterBuilder

class AppVersion(val version: String) : Comparable<AppVersion> {

    private var majorVersion: Int
    private var minorVersion: Int
    private var buildNumber: Int = 0
    private var releaseDate: DateTime

    /**
     * Expects at least four dot-separated parts. For example, "2.5.17.210304-beta" gives major 2,
     * minor 5, build 17 and a date parsed from "210304" with pattern YYMMdd. Fewer parts, or a
     * non-numeric major or minor, throws.
     */
    init {
        val versionSplit = version.split(".")
        majorVersion = Integer.parseInt(versionSplit[0])
        minorVersion = Integer.parseInt(versionSplit[1])
        // A build part containing any non-digit, such as "17b", becomes 0 instead of failing.
        buildNumber = if (TextUtils.isDigitsOnly(versionSplit[2])) Integer.parseInt(versionSplit[2]) else 0
        val date = versionSplit[3].split("-")
        val builder = DateTimeFormatterBuilder()
        builder.append(DateTimeFormat.forPattern("YYMMdd"))
        releaseDate = DateTime.parse(date[0], builder.toFormatter())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (AppVersion::class.java != other?.javaClass) return false

        val that = other as AppVersion?

        if (majorVersion != that?.majorVersion) return false
        if (minorVersion != that.minorVersion) return false
        if (buildNumber != that.buildNumber) return false
        return if (releaseDate != that.releaseDate) false else true
    }

    override fun hashCode(): Int {
        var result = majorVersion
        result = 31 * result + minorVersion
        result = 31 * result + buildNumber
        result = 31 * result + releaseDate.hashCode()
        return result
    }

    /**
     * Release date is compared before build number, so 1.2.9 dated 210101 sorts below 1.2.3 dated
     * 210202. Only the sign of the result is meaningful.
     */
    override fun compareTo(other: AppVersion): Int {
        if (majorVersion != other.majorVersion) {
            return majorVersion - other.majorVersion
        }

        if (minorVersion != other.minorVersion) {
            return minorVersion - other.minorVersion
        }

        return if (releaseDate.millis != other.releaseDate.millis) {
            releaseDate.millis.compareTo(other.releaseDate.millis)
        } else buildNumber - other.buildNumber
    }
}
