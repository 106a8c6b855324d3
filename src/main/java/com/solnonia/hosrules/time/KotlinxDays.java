/*
 * Holds a whole number of days as an RDays value; the count doubles as its hash and its printed
 * form.
 */
package com.solnonia.hosrules.time;

/**
 * Wraps an int; only equals, hashCode and toString are defined here.
 */
public final class KotlinxDays implements RDays {
    public final int inner;

    public KotlinxDays(int days) {
        this.inner = days;
    }

    @Override
    public int getDays() {
        return this.inner;
    }

    @Override
    public final boolean equals(Object obj) {
        // Any other RDays type, even one with the same count, is never equal, since only a
        // KotlinxDays passes this check.
        if (obj instanceof KotlinxDays) {
            if (this.inner == ((KotlinxDays) obj).inner) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.inner;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.inner);
    }
}
