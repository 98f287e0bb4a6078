package com.talvidor.utils;

/**
 * Names of the keys the app passes values under: JSON fields, maps and intent extras.
 */
public class KEYS {

    /** Fields of the custom-field JSON held in the JSON_CF columns. */
    public static class CustomField {
        public static final String ID_CUSTOM_FIELD = "id";
        public static final String LABEL_CUSTOM_FIELD = "label";
        public static final String VALUE_CUSTOM_FIELD = "value";
    }

    public static class CurrentJobs {
        public static final String LAT = "lat";
        public static final String LON = "lon";
    }
}
