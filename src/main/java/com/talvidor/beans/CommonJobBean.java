/*
 * Holds one job row for the job lists: identifiers, dates, address, client, contact, site,
 * equipment and signer names, all as plain strings or ints. The 35-argument constructor fills the
 * core fields in one call, while the empty constructor plus setters builds the same object field
 * by field. Five fields (dt_deb_real, dt_fin_real, jobPool, datePref and idJobWindow) are never
 * set by the constructor and keep null, false or 0 until their setters run. No method parses,
 * validates or links the values to each other.
 */
package com.talvidor.beans;

/**
 * A job as the job lists show it; the header date ("yyyy-MM-dd") groups the jobs by day.
 */
public class CommonJobBean implements CommonListBean {
    /**
     * The job id is a String, while idClient, idSite, idEquipement and idUser are ints.
     */
    private String id;
    private String desc;
    /**
     * priorite and cd_status_interv are ints whose meaning is set by callers; 0 is also what an
     * unset bean holds.
     */
    private int priorite;
    /**
     * All dates and times below are strings; comparing or sorting them is left to callers.
     */
    private String dt_deb_prev;
    private String dt_fin_prev;
    private String adr_interv_rue;
    private String adr_interv_cp;
    private String adr_interv_ville;
    private String adr_interv_pays;
    private int cd_status_interv;
    private String nom_client_interv;
    /**
     * nom_contact, tel_contact and mobileContact are independent strings; no formatting is applied
     * to the numbers.
     */
    private String nom_contact;
    private String tel_contact;
    private String nom_site_interv;
    private String type_Interv;
    private int id_model_rapport;
    private int idUser;
    /**
     * Coordinates are strings too, so an empty or non-numeric value passes through unchanged.
     */
    private String lat;
    private String lon;
    private String adr_interv_globale;
    private String adr_interv_complement;
    /**
     * no_interv is an int kept apart from the String id; neither is derived from the other.
     */
    private int no_interv;
    private String nom_client_sign;
    private String nom_tech_sign;
    private String nom_facture_sign;
    /**
     * The equipment name and the client, site and equipment ids are kept together but never
     * checked against each other.
     */
    private String nom_equipement;
    private int idClient;
    private int idSite;
    private int idEquipement;
    private String mobileContact;
    private String dt_meeting;
    private String ref_customer;
    private String id_interv_mere;
    private String headerDate;
    private String dtCreated;
    private String dt_deb_real;
    private String dt_fin_real;
    private boolean jobPool;
    private String datePref;
    private int idJobWindow;

    public CommonJobBean() {
    }

    /**
     * Arguments are assigned in the order of the field declarations up to dtCreated; many
     * neighbours share a type (adr_interv_rue, adr_interv_cp, adr_interv_ville, adr_interv_pays),
     * so a misordered call compiles and silently puts values in the wrong fields.
     */
    public CommonJobBean(String id, String desc, int priorite, String dt_deb_prev, String dt_fin_prev, String adr_interv_rue, String adr_interv_cp, String adr_interv_ville, String adr_interv_pays, int cd_status_interv, String nom_client_interv, String nom_contact, String tel_contact, String nom_site_interv, String type_Interv, int id_model_rapport, int idUser, String lat, String lon, String adr_interv_globale, String adr_interv_complement, int no_interv, String nom_client_sign, String nom_tech_sign, String nom_facture_sign, String nom_equipement, int idClient, int idSite, int idEquipement, String mobileContact, String dt_meeting, String ref_customer, String id_interv_mere, String headerDate, String dtCreated) {
        this.id = id;
        this.desc = desc;
        this.priorite = priorite;
        this.dt_deb_prev = dt_deb_prev;
        this.dt_fin_prev = dt_fin_prev;
        this.adr_interv_rue = adr_interv_rue;
        this.adr_interv_cp = adr_interv_cp;
        this.adr_interv_ville = adr_interv_ville;
        this.adr_interv_pays = adr_interv_pays;
        this.cd_status_interv = cd_status_interv;
        this.nom_client_interv = nom_client_interv;
        this.nom_contact = nom_contact;
        this.tel_contact = tel_contact;
        this.nom_site_interv = nom_site_interv;
        this.type_Interv = type_Interv;
        this.id_model_rapport = id_model_rapport;
        this.idUser = idUser;
        this.lat = lat;
        this.lon = lon;
        this.adr_interv_globale = adr_interv_globale;
        this.adr_interv_complement = adr_interv_complement;
        this.no_interv = no_interv;
        this.nom_client_sign = nom_client_sign;
        this.nom_tech_sign = nom_tech_sign;
        this.nom_facture_sign = nom_facture_sign;
        this.nom_equipement = nom_equipement;
        this.idClient = idClient;
        this.idSite = idSite;
        this.idEquipement = idEquipement;
        this.mobileContact = mobileContact;
        this.dt_meeting = dt_meeting;
        this.ref_customer = ref_customer;
        this.id_interv_mere = id_interv_mere;
        this.headerDate = headerDate;
        this.dtCreated = dtCreated;
    }

    /**
     * Each setter overwrites its field without checks; null and empty strings are stored as given.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPriorite(int priorite) {
        this.priorite = priorite;
    }

    public void setDt_deb_prev(String dt_deb_prev) {
        this.dt_deb_prev = dt_deb_prev;
    }

    public void setDt_fin_prev(String dt_fin_prev) {
        this.dt_fin_prev = dt_fin_prev;
    }

    public void setAdr_interv_rue(String adr_interv_rue) {
        this.adr_interv_rue = adr_interv_rue;
    }

    public void setAdr_interv_cp(String adr_interv_cp) {
        this.adr_interv_cp = adr_interv_cp;
    }

    public void setAdr_interv_ville(String adr_interv_ville) {
        this.adr_interv_ville = adr_interv_ville;
    }

    public void setAdr_interv_pays(String adr_interv_pays) {
        this.adr_interv_pays = adr_interv_pays;
    }

    /**
     * Any int is accepted; no range is enforced for the status code.
     */
    public void setCd_status_interv(int cd_status_interv) {
        this.cd_status_interv = cd_status_interv;
    }

    public void setNom_client_interv(String nom_client_interv) {
        this.nom_client_interv = nom_client_interv;
    }

    public void setNom_contact(String nom_contact) {
        this.nom_contact = nom_contact;
    }

    public void setTel_contact(String tel_contact) {
        this.tel_contact = tel_contact;
    }

    public void setNom_site_interv(String nom_site_interv) {
        this.nom_site_interv = nom_site_interv;
    }

    public void setType_Interv(String type_Interv) {
        this.type_Interv = type_Interv;
    }

    public void setId_model_rapport(int id_model_rapport) {
        this.id_model_rapport = id_model_rapport;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    /**
     * Setting lat without lon is allowed; the pair is not kept consistent.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setAdr_interv_globale(String adr_interv_globale) {
        this.adr_interv_globale = adr_interv_globale;
    }

    public void setAdr_interv_complement(String adr_interv_complement) {
        this.adr_interv_complement = adr_interv_complement;
    }

    public void setNo_interv(int no_interv) {
        this.no_interv = no_interv;
    }

    public void setNom_client_sign(String nom_client_sign) {
        this.nom_client_sign = nom_client_sign;
    }

    public void setNom_tech_sign(String nom_tech_sign) {
        this.nom_tech_sign = nom_tech_sign;
    }

    public void setNom_facture_sign(String nom_facture_sign) {
        this.nom_facture_sign = nom_facture_sign;
    }

    public void setNom_equipement(String nom_equipement) {
        this.nom_equipement = nom_equipement;
    }

    /**
     * Setting idClient does not change nom_client_interv; the caller must update both together.
     */
    public void setIdClient(int idClient) {
        this.idClient = idClient;
    }

    public void setIdSite(int idSite) {
        this.idSite = idSite;
    }

    public void setIdEquipement(int idEquipement) {
        this.idEquipement = idEquipement;
    }

    public void setMobileContact(String mobileContact) {
        this.mobileContact = mobileContact;
    }

    public void setDt_meeting(String dt_meeting) {
        this.dt_meeting = dt_meeting;
    }

    public void setRef_customer(String ref_customer) {
        this.ref_customer = ref_customer;
    }

    public void setId_interv_mere(String id_interv_mere) {
        this.id_interv_mere = id_interv_mere;
    }

    /**
     * Stored unchanged; nothing here derives it from dt_deb_prev or any other date, so callers
     * must keep it in step when they change a job's dates.
     */
    public void setHeaderDate(String headerDate) {
        this.headerDate = headerDate;
    }

    public void setDtCreated(String dtCreated) {
        this.dtCreated = dtCreated;
    }

    /**
     * The only way to give the real dates a value, as the constructor leaves them null.
     */
    public void setDt_deb_real(String dt_deb_real) {
        this.dt_deb_real = dt_deb_real;
    }

    public void setDt_fin_real(String dt_fin_real) {
        this.dt_fin_real = dt_fin_real;
    }

    /**
     * jobPool is false until this runs.
     */
    public void setJobPool(boolean jobPool) {
        this.jobPool = jobPool;
    }

    public void setDatePref(String datePref) {
        this.datePref = datePref;
    }

    /**
     * idJobWindow stays 0 until this runs.
     */
    public void setIdJobWindow(int idJobWindow) {
        this.idJobWindow = idJobWindow;
    }

    /**
     * Getters return the stored references directly; a null field returns null.
     */
    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public int getPriorite() {
        return priorite;
    }

    public String getDt_deb_prev() {
        return dt_deb_prev;
    }

    public String getDt_fin_prev() {
        return dt_fin_prev;
    }

    public String getAdr_interv_rue() {
        return adr_interv_rue;
    }

    public String getAdr_interv_cp() {
        return adr_interv_cp;
    }

    public String getAdr_interv_ville() {
        return adr_interv_ville;
    }

    public String getAdr_interv_pays() {
        return adr_interv_pays;
    }

    /**
     * Returns 0 for a bean whose status was never set, the same as an explicit 0.
     */
    public int getCd_status_interv() {
        return cd_status_interv;
    }

    public String getNom_client_interv() {
        return nom_client_interv;
    }

    public String getNom_contact() {
        return nom_contact;
    }

    public String getTel_contact() {
        return tel_contact;
    }

    public String getNom_site_interv() {
        return nom_site_interv;
    }

    public String getType_Interv() {
        return type_Interv;
    }

    public int getId_model_rapport() {
        return id_model_rapport;
    }

    public int getIdUser() {
        return idUser;
    }

    /**
     * Returned as strings; callers must parse them before any numeric use.
     */
    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getAdr_interv_globale() {
        return adr_interv_globale;
    }

    public String getAdr_interv_complement() {
        return adr_interv_complement;
    }

    /**
     * Returns 0 when never set, as the field is a primitive int.
     */
    public int getNo_interv() {
        return no_interv;
    }

    public String getNom_equipement() {
        return nom_equipement;
    }

    public int getIdClient() {
        return idClient;
    }

    public int getIdSite() {
        return idSite;
    }

    public int getIdEquipement() {
        return idEquipement;
    }

    /**
     * mobileContact may be null even when tel_contact is set; each is returned as stored.
     */
    public String getMobileContact() {
        return mobileContact;
    }

    public String getDt_meeting() {
        return dt_meeting;
    }

    public String getRef_customer() {
        return ref_customer;
    }

    /**
     * Null for a bean built by the empty constructor until setHeaderDate is called.
     */
    public String getHeaderDate() {
        return headerDate;
    }

    /**
     * Null for every bean made by the full constructor until setDt_deb_real runs.
     */
    public String getDt_deb_real() {
        return dt_deb_real;
    }

    public String getDt_fin_real() {
        return dt_fin_real;
    }
}
