/*
 * Holds one planning row of the leave kind, fixed at construction, with only its id and end date
 * readable.
 */
package com.talvidor.beans;

/**
 * A leave, unavailability or driving record of the planning (T_CONGE).
 */
public class Conge implements CommonListBean {
    /**
     * getIdConge returns this idRemote value; there is no separate idConge field.
     */
    private String idRemote;
    private int idTypeConge;
    private String dtDebut;
    private String dtFin;
    private String notes;
    private String nomTypeConge;
    private String couleurConge;
    private String headerDate;
    /**
     * idUser and idGroupe are strings here, unlike the int idUser of CommonJobBean; either may be
     * null as passed.
     */
    private String idUser;
    private String idGroupe;
    /**
     * Two int flags; nothing here limits them to 0 or 1.
     */
    private int flUnavailable;
    private int flPayable;

    /**
     * Twelve positional arguments with several adjacent strings; a misordered call compiles and
     * swaps values silently.
     */
    public Conge(String idRemote, int idTypeConge, String dtDebut, String dtFin, String notes, String nomTypeConge, String couleurConge, String headerDate, String idUser, String idGroupe, int flUnavailable, int flPayable) {
        this.idRemote = idRemote;
        this.idTypeConge = idTypeConge;
        this.dtDebut = dtDebut;
        this.dtFin = dtFin;
        this.notes = notes;
        this.nomTypeConge = nomTypeConge;
        this.couleurConge = couleurConge;
        this.headerDate = headerDate;
        this.idUser = idUser;
        this.idGroupe = idGroupe;
        this.flUnavailable = flUnavailable;
        this.flPayable = flPayable;
    }

    public String getIdConge() {
        return idRemote;
    }

    public String getDtFin() {
        return dtFin;
    }
}
