/*
 * Holds one customer site with its address, GPS position and contact fields. Three constructors
 * take different amounts of data, and the other two chain to the ten-argument one. Any field a
 * given constructor does not take stays 0 or null, and only the site name can be read back.
 */
package com.talvidor.beans;

public class Site {
    private int idSite;
    private int idClient;
    private String nmSite;
    private String adrSiteRue;
    private String adrSiteVille;
    private String adrSiteGlobale;
    private String adrSiteComplement;
    /**
     * GPS positions are Strings, so they must be parsed before being used as numbers.
     */
    private String gpsPosX;
    private String gpsPosY;
    private String adrSiteCp;
    private String adrSitePays;
    private String telContact;
    private String prenomContact;
    private String nmContact;
    private String emailContact;
    private String publicLink;
    private String mobileContact;

    /**
     * Sets the address and position but leaves idClient at 0 and every contact field null.
     */
    public Site(int idSite, String nmSite, String adrSiteRue, String adrSiteVille, String adrSiteGlobale, String adrSiteComplement, String gpsPosX, String gpsPosY, String adrSiteCp, String adrSitePays) {
        this.idSite = idSite;
        this.nmSite = nmSite;
        this.adrSiteRue = adrSiteRue;
        this.adrSiteVille = adrSiteVille;
        this.adrSiteGlobale = adrSiteGlobale;
        this.adrSiteComplement = adrSiteComplement;
        this.gpsPosX = gpsPosX;
        this.gpsPosY = gpsPosY;
        this.adrSiteCp = adrSiteCp;
        this.adrSitePays = adrSitePays;
    }

    /**
     * Chains to the ten-argument constructor and then sets idClient; the contact fields stay null.
     */
    public Site(int idSite, int idClient, String nmSite, String adrSiteRue, String adrSiteVille, String adrSiteGlobale, String adrSiteComplement, String gpsPosX, String gpsPosY, String adrSiteCp, String adrSitePays) {
        this(idSite, nmSite, adrSiteRue, adrSiteVille, adrSiteGlobale, adrSiteComplement, gpsPosX, gpsPosY, adrSiteCp, adrSitePays);
        this.idClient = idClient;
    }

    /**
     * Here the contact fields come before adrSiteCp and adrSitePays, which close the list. Every
     * parameter is a String, so a misplaced argument still compiles. idClient stays 0.
     */
    public Site(int idSite, String nmSite, String adrSiteRue, String adrSiteVille, String adrSiteGlobale, String adrSiteComplement, String gpsPosX, String gpsPosY, String telContact, String prenomContact, String nmContact, String emailContact, String publicLink, String mobileContact, String adrSiteCp, String adrSitePays) {
        this(idSite, nmSite, adrSiteRue, adrSiteVille, adrSiteGlobale, adrSiteComplement, gpsPosX, gpsPosY, adrSiteCp, adrSitePays);
        this.telContact = telContact;
        this.prenomContact = prenomContact;
        this.nmContact = nmContact;
        this.emailContact = emailContact;
        this.publicLink = publicLink;
        this.mobileContact = mobileContact;
    }

    public String getNmSite() {
        return nmSite;
    }
}
