/*
 * Client record; the three constructors fill nothing, only the id, name, address and GPS, or those
 * plus the contact fields.
 */
package com.talvidor.beans;

public class Client {
    private int idClient;
    private String nmClient;
    private String adrClientRue;
    private String adrClientVille;
    private String adrClientGlobale;
    private String adrClientComplement;
    /**
     * GPS coordinates are kept as strings; nothing here parses them.
     */
    private String gpsPosX;
    private String gpsPosY;
    private String nomContact;
    private String telContact;
    private String publicLink;
    private String emailContact;
    private String mobileContact;
    private String prenomContact;

    /**
     * Leaves every String null and idClient 0.
     */
    public Client() {
    }

    /**
     * Contact fields stay null with this constructor.
     */
    public Client(int idClient, String nmClient, String adrClientRue, String adrClientVille, String adrClientGlobale, String adrClientComplement, String gpsPosX, String gpsPosY) {
        this.idClient = idClient;
        this.nmClient = nmClient;
        this.adrClientRue = adrClientRue;
        this.adrClientVille = adrClientVille;
        this.adrClientGlobale = adrClientGlobale;
        this.adrClientComplement = adrClientComplement;
        this.gpsPosX = gpsPosX;
        this.gpsPosY = gpsPosY;
    }

    public Client(int idClient, String nmClient, String adrClientRue, String adrClientVille, String adrClientGlobale, String adrClientComplement, String gpsPosX, String gpsPosY, String nomContact, String telContact, String publicLink, String emailContact, String mobileContact, String prenomContact) {
        // Chains to the eight-argument constructor first, so the address and GPS assignments live
        // in one place; the contact fields are set after it.
        this(idClient, nmClient, adrClientRue, adrClientVille, adrClientGlobale, adrClientComplement, gpsPosX, gpsPosY);
        this.nomContact = nomContact;
        this.telContact = telContact;
        this.publicLink = publicLink;
        this.emailContact = emailContact;
        this.mobileContact = mobileContact;
        this.prenomContact = prenomContact;
    }

    /**
     * Returns 0 when the empty constructor was used.
     */
    public int getIdClient() {
        return idClient;
    }

    public String getNmClient() {
        return nmClient;
    }
}
