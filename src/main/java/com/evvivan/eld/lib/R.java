package com.evvivan.eld.lib;

public final class R
{
    private R()
    {

    }

    public static final class xml
    {
        public static final int backup_rules = 2132082690;

        public static final int data_extraction_rules = 2132082691;

        private xml()
        {

        }
    }
}
