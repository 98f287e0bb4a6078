/*
 * Holds the SQL statements of script 53: three added columns on the invoices, and the CREATE
 * statements of the incident table and its log table. The caller runs each string; this class
 * keeps no state.
 */
package com.talvidor.dao;

/**
 * The script 53 changes: the discount columns of the invoices, and the tables of the job incidents.
 */
public class TablesUpdated53 {

    public String getAlter_T_FACTURES_1() {
        return "ALTER TABLE T_FACTURES ADD DISCOUNT numeric(30,6)";
    }

    public String getAlter_T_FACTURES_2() {
        // bit DEFAULT 0 gives the flag the value 0 wherever nothing is written.
        return "ALTER TABLE T_FACTURES ADD DISCOUNTPERCENT bit DEFAULT 0";
    }

    public String getAlter_T_FACTURES_3() {
        return "ALTER TABLE T_FACTURES ADD DT_SUPPR timestamp";
    }

    /** The Dao reads this table with SELECT *, in this column order. */
    public String getT_incidents() {
        // Keys are 64-character strings. DT_CREATE takes CURRENT TIMESTAMP when a row is inserted
        // without it, and the flag and freeze counters start at 0.
        return "CREATE TABLE T_INCIDENTS ("
                + "ID_INCIDENT varchar(64) NOT NULL, ID_CUSTOMER integer, NM_INCIDENT varchar(255), ID_INTERVENTION varchar(64), "
                + "STATUS varchar(32), TYPE_INCIDENT varchar(32), DELAY_START integer, DELAY_RESOLVE integer, ID_USER integer, "
                + "ID_CLIENT integer, ID_SITE_CLIENT integer, DT_CREATE timestamp DEFAULT CURRENT TIMESTAMP, FL_FROZEN integer DEFAULT 0, "
                + "DT_START timestamp, DT_RESOLVE timestamp, DT_START_LIMIT timestamp, DT_RESOLVE_LIMIT timestamp, "
                + "DT_MODIF timestamp, DT_SUPPR timestamp, FREEZE_START integer DEFAULT 0, FREEZE_RESOLVE integer DEFAULT 0, "
                + "ID_EQUIPEMENT_CLIENT integer, FL_NOTIFIED integer DEFAULT 0, PRIMARY KEY (ID_INCIDENT)"
                + ")";
    }

    /**
     * Log rows name their incident only through ID_INCIDENT, and no foreign key is declared, so
     * nothing in the database ties or deletes them together.
     */
    public String getT_incidents_log() {
        return "CREATE TABLE T_INCIDENTS_LOG ("
                + "ID_INCIDENT_LOG varchar(64) NOT NULL, ID_INCIDENT varchar(64), ID_CUSTOMER integer, ID_INTERVENTION varchar(64), "
                + "ID_USER integer, ACTION varchar(64), ACTION_DATE timestamp, ACTION_COMMENT long varchar, ACTION_DURATION integer, "
                + "DT_CREATE timestamp DEFAULT CURRENT TIMESTAMP, PRIMARY KEY (ID_INCIDENT_LOG)"
                + ")";
    }
}
