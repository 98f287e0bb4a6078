/*
 * Read-only row for equipment lists: all values come from the constructor and are exposed through
 * getters, with no setters to change them.
 */
package com.talvidor.beans;

/**
 * An equipment with its site, client and the client's town, as the equipment list shows it.
 */
public class Client_Site_EquipmnentBean {
    private int idEquipement;
    private String nmEquipement;
    private String nmSite;
    private String nmClient;
    /**
     * clientCity belongs to the client, not to the site or the equipment.
     */
    private String clientCity;
    private int idClient;
    private int idSite;
    /**
     * Returned by getPublickLink as given, null included.
     */
    private String publickLink;

    /**
     * idClient and idSite are adjacent ints after the name strings; swapping them compiles, so the
     * order here must be kept.
     */
    public Client_Site_EquipmnentBean(int idEquipement, String nmEquipement, String nmSite, String nmClient, String clientCity, int idClient, int idSite, String publickLink) {
        this.idEquipement = idEquipement;
        this.nmEquipement = nmEquipement;
        this.nmSite = nmSite;
        this.nmClient = nmClient;
        this.clientCity = clientCity;
        this.idClient = idClient;
        this.idSite = idSite;
        this.publickLink = publickLink;
    }

    public String getNmClient() {
        return nmClient;
    }

    public String getClientCity() {
        return clientCity;
    }

    public String getNmSite() {
        return nmSite;
    }

    public String getNmEquipement() {
        return nmEquipement;
    }

    public String getPublickLink() {
        return publickLink;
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
}
