/*
 * Groups string constants in nested static classes by screen or data area, so that whoever writes
 * an intent extra, row-map entry or JSON field and whoever reads it use the same name. Only the
 * values matter at run time. Some values appear in more than one group, so a constant from either
 * group reads the same entry.
 */
package com.talvidor.utils;

/**
 * Names of the keys the app passes values under: JSON fields, maps and intent extras.
 */
public class KEYS {

    /** Fields of the custom-field JSON held in the JSON_CF columns. */
    public static class CustomField {
        /**
         * These three name the fields of one custom-field object: its id, its label and its value.
         */
        public static final String ID_CUSTOM_FIELD = "id";
        public static final String LABEL_CUSTOM_FIELD = "label";
        public static final String VALUE_CUSTOM_FIELD = "value";
    }

    /** Keys of the row maps of the job lists. */
    public static class CurrentJobs {
        /**
         * lat and lon are the keys under which a job row carries its coordinates.
         */
        public static final String LAT = "lat";
        public static final String LON = "lon";
        public static final String DISPO = "dispo";
        /**
         * Unlike its neighbours, TRUE holds a value, the text "true", rather than a key name.
         */
        public static final String TRUE = "true";
        /**
         * ID is spelled id_job, not id.
         */
        public static final String ID = "id_job";
        public static final String CD_STATUS = "cd_status";
        public static final String ALL_JOB_HEADER = "all_job_header";
        public static final String ID_USER = "id_user";
        public static final String CONTACT = "contact";
        public static final String TEL = "tel";
        public static final String TELCEL = "tel_cel";
        public static final String ADR_VILLE = "adr_ville";
        public static final String ADR_CP = "adr_cp";
        public static final String ADR_PAYS = "adr_pays";
        public static final String ADR_RUE = "adr_rue";
        public static final String ADR_GLOBAL = "adr_global";
        public static final String ADR_COMPLEMENT = "adr_complement";
        public static final String NOM_CLIENT_INTERV = "nom_client_interv";
        public static final String DATE_CREATED_REAL = "date_created_real";
        public static final String DESC = "desc";
        public static final String ID_MODEL = "id_model";
        public static final String TYPE = "type";
        public static final String PRIORITY = "priority";
        public static final String CLTVILLE = "clt_ville";
        /**
         * NOMSITE is the camel-case nomSite, unlike the snake-case keys around it, so nom_site
         * would not match it.
         */
        public static final String NOMSITE = "nomSite";
        public static final String NOMEQUIPMENT = "nom_equipment";
        public static final String IDSITE = "id_site";
        public static final String IDCLIENT = "id_client";
        public static final String IDEQUIPMENT = "id_equipment";
        public static final String DATE_TO_SHOW = "date_to_show";
        public static final String TIME_TO_SHOW = "time_to_show";
        public static final String PLAN = "plan";
        public static final String MDATE1 = "mdate1";
        public static final String MDATE2 = "mdate2";
        public static final String DATEMEETING = "date_meeting";
        public static final String JOB_TYPE = "job_type";
        public static final String FROM_WHERE = "from_where";
        public static final String SYNCROTEAMNAVIGATIONACTIVITY = "syncroteam_navigation_activity";
        public static final String IDSTARTJOB = "id_start_job";
    }

    /** Extras of the equipment details. */
    public static class EquipmentDetail {
        /**
         * ID_CLIENT and ID_SITE have the same values as CurrentJobs.IDCLIENT and IDSITE, so an
         * extra written under one can be read with the other.
         */
        public static final String ID_CLIENT = "id_client";
        public static final String ID_SITE = "id_site";
        public static final String EQUIPMENTS_ID = "equipments_id";
        public static final String EQUIPMENTS_NAME = "equipments_name";
        public static final String CLIENT_NAME = "client_name";
        public static final String SITE_NAME = "site_name";
        public static final String PUBLIC_LINK = "public_link";
    }

    /** Keys of the days of operation; they sort in weekday order, Monday first. */
    public static class TrackingSettings {
        /**
         * The digit prefix sets the order: as plain strings "1_mon" < "2_tue" < … < "7_sun",
         * whereas the bare day names would sort fri, mon, sat.
         */
        public static final String MON = "1_mon";
        public static final String TUE = "2_tue";
        public static final String WED = "3_wed";
        /**
         * The constant is named THRU, but its value is 4_thu.
         */
        public static final String THRU = "4_thu";
        public static final String FRI = "5_fri";
        public static final String SAT = "6_sat";
        public static final String SUN = "7_sun";
    }

    /** Extras of the parts picker and its category browser. */
    public static class Catalouge {
        public static final String NOM_CAT = "nom_cat";
        public static final String IS_STOCK = "is_stock";
        public static final String ID_INTER = "id_inter";
        public static final String IS_INVENTORY = "is_inventory";
        public static final String INDEX = "index";
        public static final String IS_INVOICE = "is_invoice";
        public static final String IS_PARTS_AND_SERVICES = "is_parts_and_services";
    }

    /** Values of a part row, handed to the part details or back to an invoice. */
    public static class InventoryListValues {
        /**
         * The part details read each of these extras under the same name the caller used to write
         * it.
         */
        public static final String IS_SERIALIZABLE = "is_serializable";
        public static final String REFERENCE_NAME = "reference_name";
        public static final String CATEGORY_NAME = "category_name";
        public static final String PARTS_SERVICES_NAME = "parts_services_name";
        public static final String PRICE_VALUE = "price_value";
        public static final String TAX_RATE = "tax_rate";
        public static final String ID_PIECE = "id_piece";
        public static final String QTY = "qty";
    }
}
