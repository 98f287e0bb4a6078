/*
 * Collects the header values of one job, set once through one of two constructors and not changed
 * afterwards, since the class has no setters.
 */
package com.talvidor.beans;

/**
 * The header of one job: its client, address, contact, dates and type.
 */
public class Description {
    private String nomClient;
    private String adrRue;
    private String adrCp;
    private String adrVille;
    private String adrPays;
    private String nomContact;
    private String telContact;
    /**
     * Dates are kept as passed, without parsing.
     */
    private String dtDebPrev;
    private String dtFinPrev;
    private String typeIntervention;
    private String descrIntervention;
    private String adrGlobale;
    private String adrComplement;
    /**
     * noIntCust is the only int; every other value, dates included, is a String.
     */
    private int noIntCust;
    private String mobileContact;
    private String refCustomer;
    /**
     * interventionPublicLink and clientPublicLink are the only fields the short constructor fills.
     */
    private String interventionPublicLink;
    private String prenomContact;
    private String emailContact;
    private String clientPublicLink;

    /**
     * Twenty positional arguments, nearly all strings; a misordered call compiles and stores
     * values in the wrong fields.
     */
    public Description(String nomClient, String adrRue, String adrCp, String adrVille, String adrPays, String nomContact, String telContact, String dtDebPrev, String dtFinPrev, String typeIntervention, String descrIntervention, String adrGlobale, String adrComplement, int noIntCust, String mobileContact, String refCustomer, String interventionPublicLink, String prenomContact, String emailContact, String clientPublicLink) {
        this.nomClient = nomClient;
        this.adrRue = adrRue;
        this.adrCp = adrCp;
        this.adrVille = adrVille;
        this.adrPays = adrPays;
        this.nomContact = nomContact;
        this.telContact = telContact;
        this.dtDebPrev = dtDebPrev;
        this.dtFinPrev = dtFinPrev;
        this.typeIntervention = typeIntervention;
        this.descrIntervention = descrIntervention;
        this.adrGlobale = adrGlobale;
        this.adrComplement = adrComplement;
        this.noIntCust = noIntCust;
        this.mobileContact = mobileContact;
        this.refCustomer = refCustomer;
        this.interventionPublicLink = interventionPublicLink;
        this.prenomContact = prenomContact;
        this.emailContact = emailContact;
        this.clientPublicLink = clientPublicLink;
    }

    /**
     * Leaves every other String null and noIntCust 0; the two strings are taken in this order,
     * intervention link first.
     */
    public Description(String interventionPublicLink, String clientPublicLink) {
        this.interventionPublicLink = interventionPublicLink;
        this.clientPublicLink = clientPublicLink;
    }
}
