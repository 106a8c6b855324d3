/*
 * Holds a named, described parameter together with the value ranges it can report. Each range is a
 * nested ValueProperties of name, minimum, maximum and unit. Callers build the object with a
 * constructor or the setters, then append ranges one at a time. The range list is created on the
 * first append and returned as is, so it stays null for a parameter that never gets a range.
 */
package com.evvivan.btaddon.utils;

import java.util.ArrayList;

public class PidProperties
{
    private String name;
    private String desc;
    /**
     * Null until addValueProperties is first called; the list then starts with room for two
     * entries and grows as needed.
     */
    private ArrayList<ValueProperties> valueProperties;

    public PidProperties()
    {

    }

    public PidProperties( String name, String desc )
    {
        this.name = name;
        this.desc = desc;
    }

    public void addValueProperties( ValueProperties valueProperty )
    {
        if ( valueProperties == null )
        {
            valueProperties = new ArrayList<>( 2 );
        }
        valueProperties.add( valueProperty );
    }

    public String getDesc()
    {
        return desc;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns the internal list itself, so a caller's changes show up here; returns null when no
     * range was ever added.
     */
    public ArrayList<ValueProperties> getValueProperties()
    {
        return valueProperties;
    }

    public void setDesc( String desc )
    {
        this.desc = desc;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return "PidProperties{" +
                "name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", valueProperties=" + valueProperties +
                '}';
    }

    public static class ValueProperties
    {
        private String name;
        private double minValue;
        private double maxValue;
        private String unit;

        public ValueProperties( String name, double minValue, double maxValue, String unit )
        {
            this.name = name;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.unit = unit;
        }

        /**
         * Leaves name null, so toString prints name='null' for ranges built this way.
         */
        public ValueProperties( double minValue, double maxValue, String unit )
        {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.unit = unit;
        }

        public double getMaxValue()
        {
            return maxValue;
        }

        public double getMinValue()
        {
            return minValue;
        }

        public String getName()
        {
            return name;
        }

        public String getUnit()
        {
            return unit;
        }

        @Override
        public String toString()
        {
            return "ValueProperty{" +
                    "name='" + name + '\'' +
                    ", minValue=" + minValue +
                    ", maxValue=" + maxValue +
                    ", unit='" + unit + '\'' +
                    '}';
        }
    }
}
