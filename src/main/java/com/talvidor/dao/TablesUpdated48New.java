/*
 * Holds fixed SQL statements, one per method, that bring the tables up to script 48; nothing runs
 * here, since the caller executes each returned string itself. The class has no state, so any
 * instance and any call order give the same strings. The order in which the caller runs the
 * statements still matters wherever two of them touch the same column. Most statements change an
 * existing column's type, width, nullability or default rather than adding one. The rest are one
 * foreign key and two indexes.
 */
package com.talvidor.dao;

/**
 * The script 48 changes to the tables (column types, indexes, and the foreign key from the jobs
 * to their user that the Dao drops right after). Each statement also runs on a new database, whose
 * tables Tables created in their latest form.
 */
public class TablesUpdated48New {

    /**
     * "timestamp NULL" keeps the date column nullable, so rows never modified or deleted can keep
     * no value in DT_MODIF and DT_SUPPR.
     */
    public String getAlter_T_ATTRIB_MESSAGES_OPER_1() {
        return "ALTER TABLE T_ATTRIB_MESSAGES_OPER ALTER DT_MODIF timestamp NULL";
    }

    public String getAlter_T_ATTRIB_MESSAGES_OPER_2() {
        return "ALTER TABLE T_ATTRIB_MESSAGES_OPER ALTER DT_SUPPR timestamp NULL";
    }

    public String getAlter_T_ATTRIB_MODULES_1() {
        return "ALTER TABLE T_ATTRIB_MODULES ALTER DT_MODIF timestamp NULL";
    }

    public String getAlter_T_ATTRIB_MODULES_2() {
        return "ALTER TABLE T_ATTRIB_MODULES ALTER DT_SUPPR timestamp NULL";
    }

    /**
     * PUBLIC_LINK gets the same 512-character width here and in T_EQUIPEMENTS_CLIENTS,
     * T_INTERVENTIONS and T_SITES_CLIENTS. Changing one width alone would leave the tables unlike.
     */
    public String getAlter_T_CLIENTS_1() {
        return "ALTER TABLE T_CLIENTS ALTER PUBLIC_LINK varchar(512)";
    }

    public String getAlter_T_EQUIPEMENTS_CLIENTS_1() {
        return "ALTER TABLE T_EQUIPEMENTS_CLIENTS ALTER PUBLIC_LINK varchar(512)";
    }

    /**
     * From here on the method names drop the get prefix, so callers have to call each one by its
     * exact name.
     */
    public String alter_T_EQUIPEMENTS_CLIENTS_2() {
        return "ALTER TABLE T_EQUIPEMENTS_CLIENTS ALTER JSON_CF long varchar";
    }

    /**
     * Adding the key checks the rows already in T_INTERVENTIONS, so any ID_USER with no matching
     * T_USERS row makes this statement fail.
     */
    public String alter_T_INTERVENTIONS_1() {
        return "ALTER TABLE T_INTERVENTIONS ADD CONSTRAINT FK_T_INTERV_REF_T_USERS"
                + " FOREIGN KEY (ID_USER) REFERENCES T_USERS (ID_USER)";
    }

    public String alter_T_INTERVENTIONS_2() {
        return "ALTER TABLE T_INTERVENTIONS ALTER PUBLIC_LINK varchar(512)";
    }

    public String alter_T_INTERVENTIONS_3() {
        return "ALTER TABLE T_INTERVENTIONS ALTER JSON_CF long varchar";
    }

    public String alter_T_INTERVENTIONS_4() {
        return "ALTER TABLE T_INTERVENTIONS ALTER DT_MEETING timestamp NULL";
    }

    public String alter_T_INTERVENTIONS_5() {
        return "ALTER TABLE T_INTERVENTIONS ALTER REF_CUSTOMER varchar(255)";
    }

    public String alter_T_INTERVENTIONS_8() {
        return "ALTER TABLE T_INTERVENTIONS ALTER ID_INTERVENTION_MERE varchar(64)";
    }

    public String alter_T_SAISIE_RAPPORT_1() {
        return "ALTER TABLE T_SAISIE_RAPPORT ALTER NM_MODELE_ITEM varchar(255)";
    }

    public String alter_T_SITES_CLIENTS_1() {
        return "ALTER TABLE T_SITES_CLIENTS ALTER PUBLIC_LINK varchar(512)";
    }

    public String alter_T_SITES_CLIENTS_2() {
        return "ALTER TABLE T_SITES_CLIENTS ALTER JSON_CF long varchar";
    }

    /**
     * The default only fills rows inserted later without a value; rows already stored keep what
     * they hold.
     */
    public String alter_T_TEMPS_INTERV_1() {
        return "ALTER TABLE T_TEMPS_INTERV ALTER FL_SCHEDULED integer DEFAULT 0";
    }

    public String alter_T_USERS_1() {
        return "ALTER TABLE T_USERS ALTER APP_VERSION varchar(32)";
    }

    public String alter_T_USERS_2() {
        return "ALTER TABLE T_USERS ALTER DT_VERIF_PWD date NULL";
    }

    public String alter_TREF_MODELE_ITEM_1() {
        return "ALTER TABLE TREF_MODELE_ITEM ALTER IMAGE varchar(512)";
    }

    /**
     * Unlike the other flag columns here, which default to 0, FL_PUBLIE defaults to 1.
     */
    public String alter_TREF_MODELE_RAPPORT_1() {
        return "ALTER TABLE TREF_MODELE_RAPPORT ALTER FL_PUBLIE integer DEFAULT 1";
    }

    public String alter_TREF_MODELE_VALUE_ITEM_1() {
        return "ALTER TABLE TREF_MODELE_VALUE_ITEM ALTER DT_MODIF timestamp NULL";
    }

    public String alter_TREF_TRADUCTIONS_CUST_1() {
        return "ALTER TABLE TREF_TRADUCTIONS_CUST ALTER TXT_TRADUCTION varchar(255)";
    }

    public String alter_TREF_TYPE_INTERVENTION_1() {
        return "ALTER TABLE TREF_TYPE_INTERVENTION ALTER HR_DUREE_INTERVENTION varchar(8)";
    }

    public String alter_TREF_TYPINT_RAPPORT_1() {
        return "ALTER TABLE TREF_TYPINT_RAPPORT ALTER DT_MODIF timestamp NULL";
    }

    public String alter_TREF_TYPINT_RAPPORT_2() {
        return "ALTER TABLE TREF_TYPINT_RAPPORT ALTER DT_SUPPR timestamp NULL";
    }

    public String alter_T_ATTACHMENTS_1() {
        return "ALTER TABLE T_ATTACHMENTS ALTER URL_ATTACHMENT varchar(1024)";
    }

    public String alter_T_PIECE_DEMANDE_2() {
        return "ALTER TABLE T_PIECE_DEMANDE ALTER FL_URGENT integer DEFAULT 0";
    }

    public String alter_T_PIECE_DEMANDE_3() {
        return "ALTER TABLE T_PIECE_DEMANDE ALTER FL_TRANSFER integer DEFAULT 0";
    }

    public String alter_T_PIECE_DEMANDE_4() {
        return "ALTER TABLE T_PIECE_DEMANDE ALTER DT_COMPLETED timestamp NULL";
    }

    public String alter_T_SAISIE_BLOC_1() {
        return "ALTER TABLE T_SAISIE_BLOC ALTER OBLIGATOIRE integer DEFAULT 0";
    }

    public String alter_T_SAISIE_BLOC_2() {
        return "ALTER TABLE T_SAISIE_BLOC ALTER ID_EQUIPEMENT_CLIENT integer DEFAULT 0";
    }

    public String alter_T_SAISIE_BLOC_3() {
        return "ALTER TABLE T_SAISIE_BLOC ALTER POS integer DEFAULT 0";
    }

    public String alter_TREF_MODELE_BLOC_1() {
        return "ALTER TABLE TREF_MODELE_BLOC ALTER MIN integer DEFAULT 0";
    }

    public String alter_TREF_MODELE_BLOC_2() {
        return "ALTER TABLE TREF_MODELE_BLOC ALTER MAX integer DEFAULT 0";
    }

    public String alter_TREF_MODELE_BLOC_3() {
        return "ALTER TABLE TREF_MODELE_BLOC ALTER POS integer DEFAULT 0";
    }

    public String alter_T_STOCK_PIECES_1() {
        return "ALTER TABLE T_STOCK_PIECES ALTER QUANTITY integer DEFAULT 0";
    }

    public String alter_T_STOCK_PIECES_2() {
        return "ALTER TABLE T_STOCK_PIECES ALTER ID_STOCK varchar(64)";
    }

    /**
     * numeric(30,6) keeps 30 digits with 6 after the point; for example 12.5 is stored as
     * 12.500000.
     */
    public String alter_T_PAYMENTS_LOG_1() {
        return "ALTER TABLE T_PAYMENTS_LOG ALTER AMOUNT numeric(30,6)";
    }

    public String getTref_pieces_index() {
        return "CREATE INDEX IX_TREF_PIECES_ID_CATEGORIE_PIECE ON TREF_PIECES (ID_CATEGORIE_PIECE)";
    }

    /**
     * The index is on NM_CATEGORIE_PIECE, the same column that alter_TREF_CATEGORIE_PIECE_1 widens
     * to 512.
     */
    public String getTref_categorie_piece_index() {
        return "CREATE INDEX IX_TREF_CATEGORIE_PIECE_NM ON TREF_CATEGORIE_PIECE (NM_CATEGORIE_PIECE)";
    }

    /**
     * TablesUpdated49.getAlter_T_SORTIE_PIECE_3 returns the same statement, so both scripts leave
     * SERIAL_SORTIE as long varchar.
     */
    public String alter_T_SORTIE_PIECE_1() {
        return "ALTER TABLE T_SORTIE_PIECE ALTER SERIAL_SORTIE long varchar";
    }

    public String alter_TREF_CATEGORIE_PIECE_1() {
        return "ALTER TABLE TREF_CATEGORIE_PIECE ALTER NM_CATEGORIE_PIECE varchar(512)";
    }

    public String alter_TREF_PIECES_1() {
        return "ALTER TABLE TREF_PIECES ALTER DESCRIPTION long varchar";
    }

    public String alter_T_STOCKS_1() {
        return "ALTER TABLE T_STOCKS ALTER NM_STOCK varchar(255)";
    }

    /**
     * TablesUpdated49 adds this column, so the statement needs it to exist already, as it does on
     * a new database that Tables built.
     */
    public String alter_T_PIECE_SERIALS_1() {
        return "ALTER TABLE T_PIECE_SERIALS ALTER ID_EQUIPEMENT_CLIENT integer";
    }

    public String alter_T_PIECE_SERIALS_2() {
        return "ALTER TABLE T_PIECE_SERIALS ALTER DT_USED timestamp NULL";
    }

    /**
     * No default is given here, while QUANTITY in T_STOCK_PIECES defaults to 0.
     */
    public String alter_T_PIECE_DEMANDE_1() {
        return "ALTER TABLE T_PIECE_DEMANDE ALTER QUANTITY integer";
    }
}
