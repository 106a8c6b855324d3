/*
 * Holds the result of a reverse geocode lookup: city, state, country, full address, coordinates
 * and a timestamp. Instances are immutable, and equals, hashCode and toString each cover all seven
 * fields, so two results with the same place, coordinates and time compare equal and hash alike.
 */
package com.solnonia.geospatial;

import com.solnonia.hosrules.model.RCountry;
import com.solnonia.hosrules.model.RStateCountry;
import com.solnonia.hosrules.time.KotlinxDateTime;

public final class ReverseGeocodeLocation
{
    public final String city;

    public final RCountry country;

    /**
     * String representation of this address. This will be the entire address.
     */
    public final String fullAddress;

    public final double latitude;

    public final double longitude;

    public final RStateCountry state;

    public final KotlinxDateTime timestamp;

    public ReverseGeocodeLocation(String city, RCountry country, String fullAddress, double latitude, double longitude, RStateCountry state, KotlinxDateTime timestamp) {
        this.city = city;
        this.country = country;
        this.fullAddress = fullAddress;
        this.latitude = latitude;
        this.longitude = longitude;
        this.state = state;
        this.timestamp = timestamp;
    }

    /**
     * Country and state are compared by identity, the other objects by equals; Double.compare
     * makes NaN equal to NaN but 0.0 unequal to -0.0.
     */
    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ReverseGeocodeLocation) {
                ReverseGeocodeLocation location = (ReverseGeocodeLocation) other;

                if (this.city.equals(location.city) && this.country == location.country
                    && this.fullAddress.equals(location.fullAddress)
                    && Double.compare(this.latitude, location.latitude) == 0
                    && Double.compare(this.longitude, location.longitude) == 0
                    && this.state == location.state
                    && this.timestamp.equals(location.timestamp)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Follows the usual 31-multiplier chain over the fields in declaration order; a null
        // country or state adds 0.
        int result = city.hashCode() * 31;
        RCountry country = this.country;
        int latitudeHash = ((result + (country == null ? 0 : country.hashCode())) * 31 + fullAddress.hashCode()) * 31;
        // Each double's raw bits are folded by XORing the high and low halves, as Double.hashCode
        // does; for example -0.0 has bits 0x8000000000000000, which folds to Integer.MIN_VALUE,
        // while 0.0 folds to 0.
        long latBits = Double.doubleToLongBits(latitude);
        long longBits = Double.doubleToLongBits(longitude);
        RStateCountry state = this.state;

        return ((((latitudeHash + (int) (latBits ^ (latBits >>> 32))) * 31 + (int) (longBits ^ (longBits >>> 32)))
            * 31 + (state != null ? state.hashCode() : 0)) * 31) + timestamp.hashCode();
    }

    @Override
    public final String toString() {
        String city = this.city;
        RCountry country = this.country;
        String address = this.fullAddress;
        double latitude = this.latitude;
        double longitude = this.longitude;
        RStateCountry state = this.state;
        KotlinxDateTime timestamp = this.timestamp;

        // Produces a data-class style string such as ReverseGeocodeLocation(city=..., country=...,
        // ...), with null fields printed as null.
        return "ReverseGeocodeLocation(city=" + city + ", country=" + country + ", fullAddress=" + address + ", latitude=" + latitude
            + ", longitude=" + longitude + ", state=" + state + ", timestamp=" + timestamp + ")";
    }
}
