/*
 * Holds a site row joined with its client's name and id, fixed at construction since the class has
 * no setters.
 */
package com.talvidor.beans;

/**
 * A site with the name of its client, as the site lists show it.
 */
public class Client_Site_Bean {
    private int idSite;
    private String nmSite;
    private String adrSiteRue;
    /**
     * city and adrSiteVille are separate fields filled from separate parameters; the constructor
     * never makes one from the other.
     */
    private String city;
    private String adrSiteGlobale;
    private String adrSiteComplement;
    private String gpsPosX;
    private String gpsPosY;
    private String nmClient;
    private String adrSiteVille;
    private int idClient;

    /**
     * Eleven positional arguments, mostly strings; a wrong order still compiles, so callers must
     * follow this exact sequence.
     */
    public Client_Site_Bean(int idSite, String nmSite, String adrSiteRue, String city, String adrSiteGlobale, String adrSiteComplement, String gpsPosX, String gpsPosY, String nmClient, String adrSiteVille, int idClient) {
        this.idSite = idSite;
        this.nmSite = nmSite;
        this.adrSiteRue = adrSiteRue;
        this.city = city;
        this.adrSiteGlobale = adrSiteGlobale;
        this.adrSiteComplement = adrSiteComplement;
        this.gpsPosX = gpsPosX;
        this.gpsPosY = gpsPosY;
        this.nmClient = nmClient;
        this.adrSiteVille = adrSiteVille;
        this.idClient = idClient;
    }
}
