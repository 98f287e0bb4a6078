/*
 * Holds no state: each getter builds and returns the text of one CREATE TABLE, CREATE INDEX or
 * ALTER TABLE statement for the caller to run. Server-side reference data is keyed by integer ids,
 * while jobs, invoices, payments and similar rows use varchar(64) ids. Most tables end with
 * DT_MODIF and DT_SUPPR timestamps. No statement declares a foreign key, and the index and ALTER
 * statements name tables built by other getters, so they must run after those getters' statements.
 */
package com.talvidor.dao;

/**
 * The UltraLite DDL of the local database: one statement a getter, run in this order when the
 * database is created. The tables are created in their latest form; where the Dao reads a table
 * with SELECT * or inserts into it without a column list, the column order below is the one it
 * relies on.
 */
public class Tables {

    /**
     * Keyed by ID_MESSAGE alone, so a message has one row here with one ID_USER and one FL_LU,
     * which is 0 when an insert leaves it out.
     */
    public String getT_attrib_messsages_oper() {
        return "CREATE TABLE T_ATTRIB_MESSAGES_OPER ("
                + "ID_MESSAGE integer NOT NULL, ID_USER integer, FL_LU integer DEFAULT 0, DT_MODIF timestamp, "
                + "DT_SUPPR timestamp, PRIMARY KEY (ID_MESSAGE)"
                + ")";
    }

    /**
     * Keyed by ID_MODULE alone, so a module can be recorded here for one ID_CUSTOMER only.
     */
    public String getT_attrib_modules() {
        return "CREATE TABLE T_ATTRIB_MODULES ("
                + "ID_MODULE integer NOT NULL, ID_CUSTOMER integer, FL_ACTIF integer, DT_MODIF timestamp, "
                + "DT_SUPPR timestamp, PRIMARY KEY (ID_MODULE)"
                + ")";
    }

    /**
     * GPS positions are varchar(32) text rather than numbers, so any comparison or sort on them is
     * textual; JSON_CF holds JSON of any length as long varchar.
     */
    public String getT_clients() {
        return "CREATE TABLE T_CLIENTS ("
                + "ID_CLIENT integer NOT NULL, NM_CLIENT varchar(255), ADR_CLIENT_RUE varchar(255), "
                + "ADR_CLIENT_VILLE varchar(255), ADR_CLIENT_CP varchar(20), ADR_CLIENT_GLOBALE varchar(512), "
                + "ADR_CLIENT_COMPLEMENT varchar(255), GPS_POSX_CLIENT varchar(32), "
                + "GPS_POSY_CLIENT varchar(32), NOM_CONTACT_CLIENT varchar(255), "
                + "PRENOM_CONTACT_CLIENT varchar(255), TEL_CONTACT_CLIENT varchar(64), "
                + "MOBILE_CONTACT_CLIENT varchar(64), EMAIL_CONTACT_CLIENT varchar(255), "
                + "PUBLIC_LINK varchar(512), JSON_CF long varchar, DT_MODIF timestamp, DT_SUPPR timestamp, "
                + "PRIMARY KEY (ID_CLIENT)"
                + ")";
    }

    /**
     * NM_DEVISE holds at most 3 characters; the four FL_SYNC_ flags default to 0, and unlike most
     * tables there is no DT_SUPPR column.
     */
    public String getT_customers() {
        return "CREATE TABLE T_CUSTOMERS ("
                + "ID_CUSTOMER integer NOT NULL, NM_CUSTOMER varchar(255), "
                + "FL_HORS_PROGRAMME integer DEFAULT 0, NM_DEVISE varchar(3), FL_SYNC_DEBUT integer DEFAULT 0, "
                + "FL_SYNC_REPRENDRE integer DEFAULT 0, FL_SYNC_SUSPENDRE integer DEFAULT 0, "
                + "FL_SYNC_FIN integer DEFAULT 0, JSON_SETTINGS long varchar, DT_MODIF timestamp, "
                + "PRIMARY KEY (ID_CUSTOMER)"
                + ")";
    }

    /**
     * Holds both ID_SITE_CLIENT and ID_CLIENT, which the compound index further down covers
     * together.
     */
    public String getT_equipements_clients() {
        return "CREATE TABLE T_EQUIPEMENTS_CLIENTS ("
                + "ID_EQUIPEMENT_CLIENT integer NOT NULL, NM_EQUIPEMENT varchar(255), ID_SITE_CLIENT integer, "
                + "ID_CLIENT integer, PUBLIC_LINK varchar(512), JSON_CF long varchar, DT_MODIF timestamp, "
                + "DT_SUPPR timestamp, PRIMARY KEY (ID_EQUIPEMENT_CLIENT)"
                + ")";
    }

    /**
     * Copies client, site and equipment names and the address into the job row beside their ids;
     * ID_INTERVENTION_MERE has the key's varchar(64) width, and DT_CREATE is filled with the
     * current time when an insert omits it.
     */
    public String getT_interventions() {
        return "CREATE TABLE T_INTERVENTIONS ("
                + "ID_INTERVENTION varchar(64) NOT NULL, ID_CUSTOMER integer, ID_TYPE_INTERVENTION integer, "
                + "ID_MODELE_RAPPORT integer, ID_USER integer, NO_INT_CUST integer, "
                + "DESCR_INTERVENTION long varchar, PRIORITE_INTERVENTION integer DEFAULT 0, "
                + "CD_STATUT_INTERV integer DEFAULT 0, DT_DEB_PREV timestamp, DT_FIN_PREV timestamp, "
                + "DT_DEB_REAL timestamp, DT_FIN_REAL timestamp, DT_MEETING timestamp, DT_PREF timestamp, "
                + "ID_CLIENT integer, ID_SITE integer, ID_EQUIPEMENT integer, NOM_CLIENT_INTERV varchar(255), "
                + "NOM_SITE_INTERV varchar(255), NOM_EQUIPEMENT_INTERV varchar(255), "
                + "ADR_INTERV_RUE varchar(255), ADR_INTERV_CP varchar(20), ADR_INTERV_VILLE varchar(255), "
                + "ADR_INTERV_PAYS varchar(255), ADR_INTERV_GLOBALE varchar(512), "
                + "ADR_INTERV_COMPLEMENT varchar(255), GPS_POSX_INTERV varchar(32), "
                + "GPS_POSY_INTERV varchar(32), NOM_CONTACT varchar(255), PRENOM_CONTACT varchar(255), "
                + "TEL_CONTACT varchar(64), MOBILE_CONTACT varchar(64), EMAIL_CONTACT varchar(255), "
                + "REF_CUSTOMER varchar(255), ID_INTERVENTION_MERE varchar(64), NM_CLIENT_SIGN varchar(255), "
                + "NM_TECH_SIGN varchar(255), NM_FACTURE_SIGN varchar(255), SIGN_CLIENT varchar(255), "
                + "SIGN_USER varchar(255), TXT_COMMENTAIRE_INTERV long varchar, ID_USER_VALIDATION integer, "
                + "DT_VALIDATION timestamp, ID_USER_LAST_MODIF integer, PUBLIC_LINK varchar(512), "
                + "JSON_CF long varchar, FL_POOL integer DEFAULT 0, ID_JOB_WINDOW integer, "
                + "DT_CREATE timestamp DEFAULT CURRENT TIMESTAMP, DT_MODIF timestamp, DT_SUPPR timestamp, "
                + "PRIMARY KEY (ID_INTERVENTION)"
                + ")";
    }

    /**
     * Shares its ID_MESSAGE key with T_ATTRIB_MESSAGES_OPER; the message body is long varchar, so
     * its length is not capped.
     */
    public String getT_messages_operateur() {
        return "CREATE TABLE T_MESSAGES_OPERATEUR ("
                + "ID_MESSAGE integer NOT NULL, TITRE_MESSAGE varchar(255), CORP_MESSAGE long varchar, "
                + "PRIORITE_MESSAGE integer DEFAULT 0, DT_MODIF timestamp, DT_SUPPR timestamp, "
                + "PRIMARY KEY (ID_MESSAGE)"
                + ")";
    }

    /**
     * The table is T_PHOTOS_PDA although the getter says photo_pda; the image bytes sit in the row
     * as long binary, ITERATION defaults to 1 and DT_MODIF to the current time.
     */
    public String getT_photo_pda() {
        return "CREATE TABLE T_PHOTOS_PDA ("
                + "ID_PHOTO_PDA varchar(64) NOT NULL, ID_INTERVENTION varchar(64), PHOTO_PDA long binary, "
                + "COMMENTAIRE_PHOTO_PDA varchar(255), EXTENSION varchar(16), ITERATION integer DEFAULT 1, "
                + "DT_MODIF timestamp DEFAULT CURRENT TIMESTAMP, DT_SUPPR timestamp, "
                + "PRIMARY KEY (ID_PHOTO_PDA)"
                + ")";
    }

    /**
     * The key (ID_INTERVENTION, ID_MODELE_ITEM, ITERATION) allows one value per report item per
     * iteration, so a second insert of the same triple fails; a row without an iteration counts as
     * iteration 1.
     */
    public String getT_saisie_rapport() {
        return "CREATE TABLE T_SAISIE_RAPPORT ("
                + "ID_INTERVENTION varchar(64) NOT NULL, ID_MODELE_ITEM integer NOT NULL, "
                + "VALEUR_ITEM varchar(512), COMMENTAIRE_ITEM varchar(3072), DT_MODIF timestamp, "
                + "DT_SUPPR timestamp, FL_RESERVE integer DEFAULT 0, NM_MODELE_ITEM varchar(255), "
                + "ITERATION integer DEFAULT 1 NOT NULL, "
                + "PRIMARY KEY (ID_INTERVENTION, ID_MODELE_ITEM, ITERATION)"
                + ")";
    }

    /**
     * The only lowercase table name here; PORT is stored as varchar(8) text, and like
     * T_STOCK_PIECES it has no DT_MODIF or DT_SUPPR.
     */
    public String getT_session() {
        return "CREATE TABLE t_session_nosync ("
                + "ID varchar(16) NOT NULL, STRT varchar(255), HOST varchar(255), PORT varchar(8), "
                + "SCRIPT varchar(32), DRPSYNCH integer DEFAULT 0, LNG varchar(8), LAST_SYNCH timestamp, "
                + "DOMAIN varchar(255), PRIMARY KEY (ID)"
                + ")";
    }

    /**
     * Links to its client only through ID_CLIENT, indexed below; with no foreign key, nothing in
     * the schema stops a site from naming a missing client.
     */
    public String getT_sites_client() {
        return "CREATE TABLE T_SITES_CLIENTS ("
                + "ID_SITE_CLIENT integer NOT NULL, ID_CLIENT integer, NM_SITE varchar(255), "
                + "ADR_SITE_RUE varchar(255), ADR_SITE_VILLE varchar(255), ADR_SITE_CP varchar(20), "
                + "ADR_SITE_PAYS varchar(255), ADR_SITE_GLOBALE varchar(512), "
                + "ADR_SITE_COMPLEMENT varchar(255), GPS_POSX_SITE varchar(32), GPS_POSY_SITE varchar(32), "
                + "NM_CONTACT_SITE varchar(255), PRENOM_CONTACT_SITE varchar(255), "
                + "TEL_CONTACT_SITE varchar(64), MOBILE_CONTACT_SITE varchar(64), "
                + "EMAIL_CONTACT_SITE varchar(255), PUBLIC_LINK varchar(512), JSON_CF long varchar, "
                + "DT_MODIF timestamp, DT_SUPPR timestamp, PRIMARY KEY (ID_SITE_CLIENT)"
                + ")";
    }

    /**
     * The key (ID_INTERVENTION, ID_PIECE) allows one row per part per job, so using the same part
     * again must update that row; QUANTITE_SORTIE allows six decimals, while QUANTITE_REPRISE is
     * whole units.
     */
    public String getT_sortie_piece() {
        return "CREATE TABLE T_SORTIE_PIECE ("
                + "ID_INTERVENTION varchar(64) NOT NULL, ID_PIECE integer NOT NULL, "
                + "QUANTITE_SORTIE numeric(30,6) DEFAULT 0, FL_FACTURABLE integer DEFAULT 0, "
                + "SERIAL_SORTIE long varchar, QUANTITE_REPRISE integer DEFAULT 0, "
                + "SERIAL_REPRISE long varchar, DT_MODIF timestamp, DT_SUPPR timestamp, "
                + "PRIMARY KEY (ID_INTERVENTION, ID_PIECE)"
                + ")";
    }

    /**
     * Keyed by its own id, so one job can have many time rows; CD_STATUT_INTERV has no default
     * here, unlike the same column in T_INTERVENTIONS.
     */
    public String getT_temps_interv() {
        return "CREATE TABLE T_TEMPS_INTERV ("
                + "ID_TEMPS_INTERV varchar(64) NOT NULL, ID_INTERVENTION varchar(64), ID_USER integer, "
                + "DT_DEPART timestamp, DT_DEBUT timestamp, DT_FIN timestamp, DT_RETOUR timestamp, "
                + "DT_MODIF timestamp, DT_SUPPR timestamp, DT_FIN_PREV timestamp, "
                + "FL_SCHEDULED integer DEFAULT 0, CD_STATUT_INTERV integer, PRIMARY KEY (ID_TEMPS_INTERV)"
                + ")";
    }

    /**
     * AUTH_TOKEN is the credential User carries as its password; DT_VERIF_PWD is a date, so it
     * keeps no time of day.
     */
    public String getT_users() {
        return "CREATE TABLE T_USERS ("
                + "ID_USER integer NOT NULL, LOGIN_USER varchar(255), AUTH_TOKEN varchar(255), "
                + "AUTH_EXPIRY timestamp, NOM_USER varchar(255), PRENOM_USER varchar(255), "
                + "ID_STOCK varchar(64), APP_VERSION varchar(32), DT_VERIF_PWD date, "
                + "ID_PUSH_ANDROID varchar(512), ID_PUSH_IOS varchar(512), FL_TT integer DEFAULT 0, "
                + "DT_MODIF timestamp, PRIMARY KEY (ID_USER)"
                + ")";
    }

    /**
     * Has no parent-category column, so any category hierarchy has to be carried in the
     * varchar(512) name itself.
     */
    public String getTref_categorie_piece() {
        return "CREATE TABLE TREF_CATEGORIE_PIECE ("
                + "ID_CATEGORIE_PIECE integer NOT NULL, ID_CUSTOMER integer, NM_CATEGORIE_PIECE varchar(512), "
                + "DT_MODIF timestamp, DT_SUPPR timestamp, PRIMARY KEY (ID_CATEGORIE_PIECE)"
                + ")";
    }

    /**
     * FL_PUBLIE defaults to 1, whereas most FL_ flags in this schema default to 0.
     */
    public String getTref_modele_famille() {
        return "CREATE TABLE TREF_MODELE_FAMILLE ("
                + "ID_MODELE_FAMILLE integer NOT NULL, ID_MODELE_RAPPORT integer, "
                + "NM_MODELE_FAMILLE varchar(255), TRIE_CONDITION_FAMILLE integer DEFAULT 0, "
                + "FL_SHARED integer DEFAULT 0, FL_PUBLIE integer DEFAULT 1, DT_MODIF timestamp, "
                + "DT_SUPPR timestamp, PRIMARY KEY (ID_MODELE_FAMILLE)"
                + ")";
    }

    /**
     * DT_CREATED is filled with the current time on insert; OBLIGATOIRE, CONDITIONNE_PAR and
     * TRIE_CONDITION_ITEM all default to 0.
     */
    public String getTref_modele_item() {
        return "CREATE TABLE TREF_MODELE_ITEM ("
                + "ID_MODELE_ITEM integer NOT NULL, ID_MODELE_FAMILLE integer, ID_TYPE_ITEM integer, "
                + "NM_MODELE_ITEM varchar(255), OBLIGATOIRE integer DEFAULT 0, "
                + "CONDITIONNE_PAR integer DEFAULT 0, VALEUR_CONDITION varchar(255), "
                + "TRIE_CONDITION_ITEM integer DEFAULT 0, VALEUR_DEFAUT varchar(255), IMAGE varchar(512), "
                + "FL_PRIVATE integer DEFAULT 0, DT_CREATED timestamp DEFAULT CURRENT TIMESTAMP, "
                + "DT_MODIF timestamp, DT_SUPPR timestamp, PRIMARY KEY (ID_MODELE_ITEM)"
                + ")";
    }

    /**
     * FL_DEFAULT defaults to 0 and FL_PUBLIE to 1, matching TREF_MODELE_FAMILLE's FL_PUBLIE.
     */
    public String getTref_modele_rapport() {
        return "CREATE TABLE TREF_MODELE_RAPPORT ("
                + "ID_MODELE_RAPPORT integer NOT NULL, NM_MODELE_RAPPORT varchar(255), "
                + "FL_DEFAULT integer DEFAULT 0, FL_PUBLIE integer DEFAULT 1, DT_MODIF timestamp, "
                + "DT_SUPPR timestamp, PRIMARY KEY (ID_MODELE_RAPPORT)"
                + ")";
    }

    /**
     * Keyed by the value's own id, with ID_MODELE_ITEM repeated across rows, so one item can list
     * many values.
     */
    public String getTref_modele_value_item() {
        return "CREATE TABLE TREF_MODELE_VALUE_ITEM ("
                + "ID_MODELE_VALUE_ITEM integer NOT NULL, ID_MODELE_ITEM integer, NM_VALUE_ITEM varchar(255), "
                + "DT_MODIF timestamp, DT_SUPPR timestamp, PRIMARY KEY (ID_MODELE_VALUE_ITEM)"
                + ")";
    }

    public String getTref_modules() {
        return "CREATE TABLE TREF_MODULES ("
                + "ID_MODULE integer NOT NULL, NM_MODULE varchar(255), DT_MODIF timestamp, DT_SUPPR timestamp, "
                + "PRIMARY KEY (ID_MODULE)"
                + ")";
    }

    /**
     * PRIX_PIECE is a double, unlike the numeric(30,6) amounts on invoice lines; ID_TAXRATE
     * matches the T_TAXRATES key.
     */
    public String getTref_pieces() {
        return "CREATE TABLE TREF_PIECES ("
                + "ID_PIECE integer NOT NULL, ID_CATEGORIE_PIECE integer, CD_PRODUIT varchar(255), "
                + "NM_PIECE varchar(255), PRIX_PIECE double DEFAULT 0, FL_SERIALIZABLE integer DEFAULT 0, "
                + "FL_TRACK_STOCK integer DEFAULT 0, ID_TAXRATE integer, DESCRIPTION long varchar, "
                + "DT_MODIF timestamp, DT_SUPPR timestamp, PRIMARY KEY (ID_PIECE)"
                + ")";
    }

    /**
     * Keyed by the status code itself, the same CD_STATUT_INTERV that T_INTERVENTIONS and
     * T_TEMPS_INTERV store.
     */
    public String getTref_statut_intervention() {
        return "CREATE TABLE TREF_STATUT_INTERVENTION ("
                + "CD_STATUT_INTERV integer NOT NULL, NM_STATUT_INTERV varchar(255), DT_MODIF timestamp, "
                + "PRIMARY KEY (CD_STATUT_INTERV)"
                + ")";
    }

    /**
     * The key leaves out CD_LANGUE and ID_CUSTOMER, so each ID_TRADUCTION holds one text in one
     * language at a time.
     */
    public String getTref_traduction_cust() {
        return "CREATE TABLE TREF_TRADUCTIONS_CUST ("
                + "ID_TRADUCTION integer NOT NULL, ID_CUSTOMER integer, CD_LANGUE varchar(8), "
                + "TXT_TRADUCTION varchar(255), DT_MODIF timestamp, PRIMARY KEY (ID_TRADUCTION)"
                + ")";
    }

    /**
     * As with the customer table above, CD_LANGUE is not part of the key, so one id cannot hold
     * two languages.
     */
    public String getTref_traductions() {
        return "CREATE TABLE TREF_TRADUCTIONS ("
                + "ID_TRADUCTION integer NOT NULL, CD_LANGUE varchar(8), TXT_TRADUCTION varchar(255), "
                + "DT_MODIF timestamp, PRIMARY KEY (ID_TRADUCTION)"
                + ")";
    }

    /**
     * HR_DUREE_INTERVENTION is kept as varchar(8) text, and the table has DT_SUPPR but no
     * DT_MODIF.
     */
    public String getTref_type_intervention() {
        return "CREATE TABLE TREF_TYPE_INTERVENTION ("
                + "ID_TYPE_INTERVENTION integer NOT NULL, NM_TYPE_INTERVENTION varchar(255), "
                + "FL_DEFAULT integer DEFAULT 0, HR_DUREE_INTERVENTION varchar(8), DT_SUPPR timestamp, "
                + "PRIMARY KEY (ID_TYPE_INTERVENTION)"
                + ")";
    }

    /**
     * One row of option flags per customer; every flag defaults to 0, while NUM_DECIMALS defaults
     * to 2.
     */
    public String getTref_gestion_acces() {
        return "CREATE TABLE TREF_GESTION_ACCES ("
                + "ID_CUSTOMER integer NOT NULL, FL_OPTION_TRACKING integer DEFAULT 0, "
                + "FL_OPTION_HELPSURFING integer DEFAULT 0, FL_REPLANIFE_INTERV integer DEFAULT 0, "
                + "FL_DECLINER_INTERV integer DEFAULT 0, FL_COMMENTS_REPORT integer DEFAULT 0, "
                + "FL_MANDATORY_DESCRIPTION integer DEFAULT 0, FL_FORCE_REPORT_TEMPLATE integer DEFAULT 0, "
                + "FL_PAGE_SITES integer DEFAULT 0, FL_CREATE_UPDATE_INVOICE_QUOTATION integer DEFAULT 0, "
                + "FL_MOB_PRICE integer DEFAULT 0, FL_LIST_CUSTOMERS integer DEFAULT 0, "
                + "FL_SECTION_STOCK integer DEFAULT 0, FL_SECTION_DELSIGN integer DEFAULT 0, "
                + "FL_STOCK_TAKEFROM integer DEFAULT 0, FL_STOCK_SENDTO integer DEFAULT 0, "
                + "FL_STOCK_REQUESTFROM integer DEFAULT 0, FL_SIGN_TECH integer DEFAULT 0, "
                + "FL_SIGN_CUST integer DEFAULT 0, NUM_DECIMALS integer DEFAULT 2, DT_MODIF timestamp, "
                + "PRIMARY KEY (ID_CUSTOMER)"
                + ")";
    }

    /**
     * Link table: the two-column key lets each report template and job type pair appear once, and
     * either id many times.
     */
    public String getTref_typint_rapport() {
        return "CREATE TABLE TREF_TYPINT_RAPPORT ("
                + "ID_MODELE_RAPPORT integer NOT NULL, ID_TYPE_INTERVENTION integer NOT NULL, "
                + "DT_MODIF timestamp, DT_SUPPR timestamp, "
                + "PRIMARY KEY (ID_MODELE_RAPPORT, ID_TYPE_INTERVENTION)"
                + ")";
    }

    /**
     * Four flags, FL_CLOCK, FL_DRIVING, FL_UNAVAILABLE and FL_PAYABLE, default to 0; COULEUR_CONGE
     * is stored as varchar(16) text.
     */
    public String getTref_type_conge() {
        return "CREATE TABLE TREF_TYPE_CONGE ("
                + "ID_TYPE_CONGE integer NOT NULL, NOM_TYPE_CONGE varchar(255), COULEUR_CONGE varchar(16), "
                + "DT_MODIF timestamp, ID_CUSTOMER integer, FL_CLOCK integer DEFAULT 0, "
                + "FL_DRIVING integer DEFAULT 0, FL_UNAVAILABLE integer DEFAULT 0, "
                + "FL_PAYABLE integer DEFAULT 0, DT_SUPPR timestamp, PRIMARY KEY (ID_TYPE_CONGE)"
                + ")";
    }

    /**
     * Start and end positions are doubles here, unlike the varchar GPS columns of clients and
     * sites; DISTANCE is a whole number.
     */
    public String getT_conge() {
        return "CREATE TABLE T_CONGE ("
                + "ID_REMOTE varchar(64) NOT NULL, ID_TYPE_CONGE integer, ID_USER integer, ID_GROUPE integer, "
                + "DT_DEBUT timestamp, DT_FIN timestamp, NOTES long varchar, LAT_START double, "
                + "LNG_START double, LAT_END double, LNG_END double, DISTANCE integer, DT_MODIF timestamp, "
                + "DT_SUPPR timestamp, PRIMARY KEY (ID_REMOTE)"
                + ")";
    }

    /**
     * Needs T_CLIENTS to exist first, like every index below needs its own table.
     */
    public String getT_clients_index() {
        return "CREATE INDEX IX_T_CLIENTS_DT_SUPPR ON T_CLIENTS (DT_SUPPR)";
    }

    public String getT_sites_clients_index() {
        return "CREATE INDEX IX_T_SITES_CLIENTS_ID_CLIENT ON T_SITES_CLIENTS (ID_CLIENT)";
    }

    /**
     * A compound index also serves lookups on ID_CLIENT alone, its leading column, but not on
     * ID_SITE_CLIENT alone.
     */
    public String getT_equipment_client_index() {
        return "CREATE INDEX IX_T_EQUIPEMENTS_CLIENTS_ID_SITE ON T_EQUIPEMENTS_CLIENTS (ID_CLIENT, ID_SITE_CLIENT)";
    }

    /**
     * Indexes the planned start, one of the two job dates indexed; the other is DT_FIN_REAL below.
     */
    public String getT_intervention_dt_deb_previndex() {
        return "CREATE INDEX IX_T_INTERVENTIONS_DT_DEB_PREV ON T_INTERVENTIONS (DT_DEB_PREV)";
    }

    public String getT_intervention_dt_fin_realindex() {
        return "CREATE INDEX IX_T_INTERVENTIONS_DT_FIN_REAL ON T_INTERVENTIONS (DT_FIN_REAL)";
    }

    public String getT_attrib_messages_oer_dt_modif_index() {
        return "CREATE INDEX IX_T_ATTRIB_MESSAGES_OPER_DT_MODIF ON T_ATTRIB_MESSAGES_OPER (DT_MODIF)";
    }

    /**
     * A second single-column index on the same table, separate from the DT_MODIF one above.
     */
    public String getT_attrib_messages_oer_fl_lu_index() {
        return "CREATE INDEX IX_T_ATTRIB_MESSAGES_OPER_FL_LU ON T_ATTRIB_MESSAGES_OPER (FL_LU)";
    }

    /**
     * An attachment can point at a job, a client, a site or equipment through four separate
     * nullable columns; ID_CUSTOMER comes before the key in column order.
     */
    public String getT_Attachment() {
        return "CREATE TABLE T_ATTACHMENTS ("
                + "ID_CUSTOMER integer, ID_ATTACHMENT integer NOT NULL, TOKEN_ATTACHMENT varchar(255), "
                + "NM_ATTACHMENT varchar(255), SIZE_ATTACHMENT integer, URL_ATTACHMENT varchar(1024), "
                + "DT_MODIF timestamp, DT_SUPPR timestamp, ID_INTERVENTION varchar(64), ID_CLIENT integer, "
                + "ID_SITE_CLIENT integer, ID_EQUIPEMENT_CLIENT integer, PRIMARY KEY (ID_ATTACHMENT)"
                + ")";
    }

    /**
     * numeric(30,6) allows 30 digits with 6 after the point, so amounts up to 24 whole digits;
     * ID_REMOTE_FACTURE holds the T_FACTURES id a line belongs to.
     */
    public String getT_Lignes_Facture() {
        return "CREATE TABLE T_LIGNES_FACTURE ("
                + "REF_LIGNE varchar(255), DESCR_LIGNE long varchar, PRIX_UNITAIRE numeric(30,6), "
                + "QUANTITE numeric(30,6), VAL_TAXRATE numeric(30,6), ORDRE integer, ID_CUSTOMER integer, "
                + "DISCOUNT numeric(30,6), TOTAL_HT numeric(30,6), VAL_TVA numeric(30,6), "
                + "TOTAL_TTC numeric(30,6), ID_REMOTE varchar(64) NOT NULL, ID_REMOTE_FACTURE varchar(64), "
                + "ID_TAXRATE integer, DT_MODIF timestamp, DESCRIPTION long varchar, DT_SUPPR timestamp, "
                + "DISCOUNTPERCENT bit DEFAULT 0, PRIMARY KEY (ID_REMOTE)"
                + ")";
    }

    /**
     * Keyed by the varchar(64) ID_REMOTE, so NO_FACTURE carries no uniqueness of its own in this
     * schema.
     */
    public String getT_Factures() {
        return "CREATE TABLE T_FACTURES ("
                + "ID_CUSTOMER integer, ID_INTERVENTION varchar(64), NO_FACTURE integer, FL_FACTURE integer, "
                + "DT_CREATE timestamp, DT_MODIF timestamp, ID_CLIENT integer, ID_SITE integer, "
                + "TOTAL_HT numeric(30,6), VAL_TVA numeric(30,6), TOTAL_TTC numeric(30,6), "
                + "ID_REMOTE varchar(64) NOT NULL, DISCOUNT numeric(30,6), DISCOUNTPERCENT bit DEFAULT 0, "
                + "DT_SUPPR timestamp, PRIMARY KEY (ID_REMOTE)"
                + ")";
    }

    /**
     * VAL_TAXRATE is a double here, while copies on invoice lines are numeric(30,6).
     */
    public String getT_Taxrates() {
        return "CREATE TABLE T_TAXRATES ("
                + "ID_TAXRATE integer NOT NULL, ID_CUSTOMER integer, NM_TAXRATE varchar(255), "
                + "VAL_TAXRATE double, DT_MODIF timestamp, DT_SUPPR timestamp, PRIMARY KEY (ID_TAXRATE)"
                + ")";
    }

    /**
     * ID_STOCK is the same varchar(64) id that T_USERS and User carry.
     */
    public String getT_Stocks() {
        return "CREATE TABLE T_STOCKS ("
                + "ID_STOCK varchar(64) NOT NULL, NM_STOCK varchar(255), ID_USER integer, DT_MODIF timestamp, "
                + "DT_SUPPR timestamp, PRIMARY KEY (ID_STOCK)"
                + ")";
    }

    /**
     * One row per serial, recording its stock, job, client and equipment; STATUS is widened by the
     * ALTER statement further down.
     */
    public String getT_Piece_Serials() {
        return "CREATE TABLE T_PIECE_SERIALS ("
                + "ID_PIECE_SERIAL varchar(64) NOT NULL, ID_STOCK varchar(64), ID_PIECE integer, "
                + "SERIAL varchar(255), ID_INTERVENTION varchar(64), DT_USED timestamp, STATUS varchar(32), "
                + "ID_CLIENT integer, ID_EQUIPEMENT_CLIENT integer, DT_MODIF timestamp, DT_SUPPR timestamp, "
                + "PRIMARY KEY (ID_PIECE_SERIAL)"
                + ")";
    }

    /**
     * A request links two stocks by varchar ids; FL_URGENT and FL_TRANSFER default to 0, and
     * QUANTITY is whole units.
     */
    public String getT_Piece_Demande() {
        return "CREATE TABLE T_PIECE_DEMANDE ("
                + "ID_PIECE_DEMANDE varchar(64) NOT NULL, ID_STOCK_SOURCE varchar(64), "
                + "ID_STOCK_DESTINATION varchar(64), ID_PIECE integer, ID_USER integer, QUANTITY integer, "
                + "FL_URGENT integer DEFAULT 0, FL_TRANSFER integer DEFAULT 0, DT_CREATED timestamp, "
                + "DT_COMPLETED timestamp, DT_MODIF timestamp, DT_SUPPR timestamp, "
                + "PRIMARY KEY (ID_PIECE_DEMANDE)"
                + ")";
    }

    /**
     * The key (ID_MODELE_FAMILLE, ID_MODELE_RAPPORT) lets one family appear once per report
     * template; MIN, MAX and POS default to 0.
     */
    public String getTref_modele_bloc() {
        return "CREATE TABLE TREF_MODELE_BLOC ("
                + "ID_MODELE_FAMILLE integer NOT NULL, ID_MODELE_RAPPORT integer NOT NULL, "
                + "MIN integer DEFAULT 0, MAX integer DEFAULT 0, POS integer DEFAULT 0, DT_MODIF timestamp, "
                + "DT_SUPPR timestamp, PRIMARY KEY (ID_MODELE_FAMILLE, ID_MODELE_RAPPORT)"
                + ")";
    }

    /**
     * Keyed by job, family and ITERATION like T_SAISIE_RAPPORT, so a repeated block is told apart
     * by its iteration, which defaults to 1.
     */
    public String getT_saisie_bloc() {
        return "CREATE TABLE T_SAISIE_BLOC ("
                + "ID_USER integer, ID_MODELE_RAPPORT integer, ID_MODELE_FAMILLE integer NOT NULL, "
                + "ID_INTERVENTION varchar(64) NOT NULL, OBLIGATOIRE integer DEFAULT 0, "
                + "ID_EQUIPEMENT_CLIENT integer DEFAULT 0, NM_MODELE_FAMILLE varchar(255), "
                + "ITERATION integer DEFAULT 1 NOT NULL, POS integer DEFAULT 0, "
                + "DT_CREATED timestamp DEFAULT CURRENT TIMESTAMP, DT_SUPPR timestamp, "
                + "PRIMARY KEY (ID_INTERVENTION, ID_MODELE_FAMILLE, ITERATION)"
                + ")";
    }

    /**
     * The key (ID_STOCK, ID_PIECE) holds one quantity per part per stock; the table has no
     * DT_MODIF or DT_SUPPR.
     */
    public String getT_stock_pieces() {
        return "CREATE TABLE T_STOCK_PIECES ("
                + "ID_STOCK varchar(64) NOT NULL, ID_PIECE integer NOT NULL, QUANTITY integer DEFAULT 0, "
                + "PRIMARY KEY (ID_STOCK, ID_PIECE)"
                + ")";
    }

    /**
     * ID_REMOTE has the same varchar(64) width as invoice ids; DT_CREATED is set to the current
     * time on insert.
     */
    public String getT_payments() {
        return "CREATE TABLE T_PAYMENTS ("
                + "ID_PAYMENT varchar(64) NOT NULL, ID_REMOTE varchar(64), MODE varchar(32), "
                + "RECEIVED numeric(30,6), REFUNDED numeric(30,6), CHARGE_ID varchar(255), "
                + "DT_CREATED timestamp DEFAULT CURRENT TIMESTAMP, PRIMARY KEY (ID_PAYMENT)"
                + ")";
    }

    /**
     * Each log row has its own key and points at a payment through ID_PAYMENT, so a payment can
     * have many log rows.
     */
    public String getT_payments_log() {
        return "CREATE TABLE T_PAYMENTS_LOG ("
                + "ID_PAYMENT_LOG varchar(64) NOT NULL, ID_PAYMENT varchar(64), ID_REMOTE varchar(64), "
                + "AMOUNT numeric(30,6), DT_CREATED timestamp DEFAULT CURRENT TIMESTAMP, "
                + "PRIMARY KEY (ID_PAYMENT_LOG)"
                + ")";
    }

    /**
     * FL_ACTIVE is a bit defaulting to 0; both JSON columns are long varchar.
     */
    public String getC_connections() {
        return "CREATE TABLE C_CONNECTIONS ("
                + "ID_CONNECTION integer NOT NULL, JSON_AUTH long varchar, JSON_SETTINGS long varchar, "
                + "FL_ACTIVE bit DEFAULT 0, PRIMARY KEY (ID_CONNECTION)"
                + ")";
    }

    /**
     * Needs T_STOCK_PIECES to exist, so it must run after getT_stock_pieces' statement.
     */
    public String getAlter_T_STOCK_PIECES() {
        return "ALTER TABLE T_STOCK_PIECES ALTER QUANTITY integer DEFAULT 0";
    }

    /**
     * Same two-column key as T_SORTIE_PIECE, so one take-back row per part per job, with
     * whole-unit quantity.
     */
    public String getT_REPRISE_PIECE() {
        return "CREATE TABLE T_REPRISE_PIECE ("
                + "ID_INTERVENTION varchar(64) NOT NULL, ID_PIECE integer NOT NULL, "
                + "SERIAL_REPRISE long varchar, QUANTITE_REPRISE integer DEFAULT 0, DT_MODIF timestamp, "
                + "PRIMARY KEY (ID_INTERVENTION, ID_PIECE)"
                + ")";
    }

    /**
     * TIME_START and TIME_END are time-of-day values with no date; T_INTERVENTIONS refers to these
     * rows through ID_JOB_WINDOW.
     */
    public String getT_JOB_WINDOWS() {
        return "CREATE TABLE T_JOB_WINDOWS ("
                + "ID_JOB_WINDOW integer NOT NULL, NM_JOB_WINDOW varchar(255), TIME_START time, TIME_END time, "
                + "DT_SUPPR timestamp, PRIMARY KEY (ID_JOB_WINDOW)"
                + ")";
    }

    /**
     * Needs T_PIECE_SERIALS to exist, so it must run after getT_Piece_Serials' statement.
     */
    public String getAlter_T_PIECE_SERIALS() {
        return "ALTER TABLE T_PIECE_SERIALS ALTER STATUS varchar(32)";
    }

    /**
     * NM_TABLE with a varchar(64) ID_ELEMENT lets a tag name a row of any table, whether its key
     * is an integer or a varchar.
     */
    public String getT_tref_tags() {
        return "CREATE TABLE TREF_TAGS ("
                + "ID_TAG integer NOT NULL, ID_CUSTOMER integer, NM_TABLE varchar(64), ID_ELEMENT varchar(64), "
                + "NM_TAG varchar(255), COLOR_TAG varchar(16), DT_SUPPR timestamp, PRIMARY KEY (ID_TAG)"
                + ")";
    }

    /**
     * The key (ID_GROUPE, ID_USER) lets a user belong to many groups, each once.
     */
    public String getT_groups_user() {
        return "CREATE TABLE T_GROUPS_USER ("
                + "ID_GROUPE integer NOT NULL, ID_USER integer NOT NULL, NM_GROUPE varchar(255), "
                + "DT_SUPPR timestamp, PRIMARY KEY (ID_GROUPE, ID_USER)"
                + ")";
    }

    /**
     * Tax amounts are doubles here, unlike the numeric(30,6) columns of T_LIGNES_FACTURE and
     * T_FACTURES.
     */
    public String getT_facture_tax() {
        return "CREATE TABLE T_FACTURE_TAX ("
                + "ID_TAXRATE integer, FL_COMPOUND bit DEFAULT 0, VAL_TAXRATE double, VAL_TVA double, "
                + "ID_REMOTE varchar(64) NOT NULL, ID_REMOTE_FACTURE varchar(64), DT_SUPPR timestamp, "
                + "PRIMARY KEY (ID_REMOTE)"
                + ")";
    }

    /**
     * The statement text comes from a new TablesUpdated53 on each call.
     */
    public String getT_incidents() {
        return new TablesUpdated53().getT_incidents();
    }

    public String getT_incidents_log() {
        return new TablesUpdated53().getT_incidents_log();
    }

    /**
     * Adds a name index on top of the DT_SUPPR one above.
     */
    public String getT_clients_index_search() {
        return "CREATE INDEX IX_T_CLIENTS_NM_CLIENT ON T_CLIENTS (NM_CLIENT)";
    }

    /**
     * Adds a name index on top of the ID_CLIENT one above.
     */
    public String getT_sites_clients_index_search() {
        return "CREATE INDEX IX_T_SITES_CLIENTS_NM_SITE ON T_SITES_CLIENTS (NM_SITE)";
    }

    /**
     * NUM_ORDER defaults to 0; NM_TABLE names the table a field applies to.
     */
    public String getTref_custom_fields() {
        return "CREATE TABLE TREF_CUSTOM_FIELDS ("
                + "ID_CUSTOM_FIELD integer NOT NULL, ID_CUSTOMER integer, NM_TABLE varchar(64), NM_CUSTOMS_FIELD varchar(255), "
                + "NUM_ORDER integer DEFAULT 0, DT_MODIF timestamp, DT_SUPPR timestamp, PRIMARY KEY (ID_CUSTOM_FIELD)"
                + ")";
    }

    /**
     * The key (ID_CUSTOM_FIELD, ID_ELEMENT_CONCERNE) holds one value per field per element; the
     * varchar(64) element id can hold integer ids as text.
     */
    public String getT_val_custom_fields() {
        return "CREATE TABLE T_VAL_CUSTOM_FIELDS ("
                + "ID_CUSTOM_FIELD integer NOT NULL, ID_ELEMENT_CONCERNE varchar(64) NOT NULL, VAL_CUSTOM_FIELD long varchar, "
                + "DT_MODIF timestamp, DT_SUPPR timestamp, PRIMARY KEY (ID_CUSTOM_FIELD, ID_ELEMENT_CONCERNE)"
                + ")";
    }

    /**
     * Keyed by ID_INTERVENTION alone, so each job has at most one row here.
     */
    public String getTdalkia_bt_fis() {
        return "CREATE TABLE TDALKIA_BT_FIS ("
                + "ID_INTERVENTION varchar(64) NOT NULL, FIS_No varchar(64), statutFIS varchar(8), DateRefus timestamp, "
                + "Reject_Cause varchar(64), DescRefus long varchar, DT_MODIF timestamp, DT_SUPPR timestamp, "
                + "PRIMARY KEY (ID_INTERVENTION)"
                + ")";
    }

    /**
     * OPERATION_DESCRIPTION is part of the key, so the text itself identifies an operation within
     * a job, and two identical descriptions cannot sit on one job.
     */
    public String getTdalkia_liste_operations() {
        return "CREATE TABLE TDALKIA_LISTE_OPERATIONS ("
                + "ID_INTERVENTION varchar(64) NOT NULL, OPERATION_DESCRIPTION varchar(255) NOT NULL, FL_DONE integer DEFAULT 0, "
                + "DT_SUPPR timestamp, PRIMARY KEY (ID_INTERVENTION, OPERATION_DESCRIPTION)"
                + ")";
    }

    /**
     * Keyed by the text code CODE_REFUS, which is NOT NULL.
     */
    public String getTdalkia_refus() {
        return "CREATE TABLE TDALKIA_REFUS ("
                + "CODE_REFUS varchar(64) NOT NULL, DESCIPTION_REFUS varchar(255), DT_SUPPR timestamp, PRIMARY KEY (CODE_REFUS)"
                + ")";
    }
}
