package com.talvidor.beans;

/**
 * An equipment with its site, client and the client's town, as the equipment list shows it.
 */
public class Client_Site_EquipmnentBean {
    private int idEquipement;
    private String nmEquipement;
    private String nmSite;
    private String nmClient;
    private String city;
    private int idClient;
    private int idSite;
    private String publicLink;

    public Client_Site_EquipmnentBean(int idEquipement, String nmEquipement, String nmSite, String nmClient, String city, int idClient, int idSite, String publicLink) {
        this.idEquipement = idEquipement;
        this.nmEquipement = nmEquipement;
        this.nmSite = nmSite;
        this.nmClient = nmClient;
        this.city = city;
        this.idClient = idClient;
        this.idSite = idSite;
        this.publicLink = publicLink;
    }
}
