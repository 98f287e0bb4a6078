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

    /** Extras of the equipment details. */
    public static class EquipmentDetail {
        public static final String ID_CLIENT = "id_client";
        public static final String ID_SITE = "id_site";
        public static final String EQUIPMENTS_ID = "equipments_id";
        public static final String EQUIPMENTS_NAME = "equipments_name";
        public static final String CLIENT_NAME = "client_name";
        public static final String SITE_NAME = "site_name";
        public static final String PUBLIC_LINK = "public_link";
    }
}
