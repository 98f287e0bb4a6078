/*
 * Adds no state of its own, and both constructors hand everything to CommonJobBean.
 */
package com.talvidor.beans;

/**
 * A completed job of the reports list: a job without its creation date.
 */
public class ReportsJobBean extends CommonJobBean {

    /**
     * The implicit super() call needs a no-argument constructor in CommonJobBean.
     */
    public ReportsJobBean() {
    }

    /**
     * Forwards the 34 parameters to CommonJobBean in the same order and appends null as the last
     * argument. Many neighbouring parameters share the String type, so a reordering here would
     * compile and silently mix up fields.
     */
    public ReportsJobBean(String id, String desc, int priorite, String dt_deb_prev, String dt_fin_prev, String adr_interv_rue, String adr_interv_cp, String adr_interv_ville, String adr_interv_pays, int cd_status_interv, String nom_client_interv, String nom_contact, String tel_contact, String nom_site_interv, String type_Interv, int id_model_rapport, int idUser, String lat, String lon, String adr_interv_globale, String adr_interv_complement, int no_interv, String nom_client_sign, String nom_tech_sign, String nom_facture_sign, String nom_equipement, int idClient, int idSite, int idEquipement, String mobileContact, String dt_meeting, String ref_customer, String id_interv_mere, String headerDate) {
        super(id, desc, priorite, dt_deb_prev, dt_fin_prev, adr_interv_rue, adr_interv_cp, adr_interv_ville, adr_interv_pays, cd_status_interv, nom_client_interv, nom_contact, tel_contact, nom_site_interv, type_Interv, id_model_rapport, idUser, lat, lon, adr_interv_globale, adr_interv_complement, no_interv, nom_client_sign, nom_tech_sign, nom_facture_sign, nom_equipement, idClient, idSite, idEquipement, mobileContact, dt_meeting, ref_customer, id_interv_mere, headerDate, null);
    }
}
