/*
 * Holds the flags as ints, filled either by the 17-argument constructor or by the empty
 * constructor and setters; nothing validates or converts them. The two signature flags,
 * flagSignTech and flagSignCust, are outside the constructor and stay 0 until their setters run.
 * Getters exist for numDecimals, the two signature flags, flSectionDelSign and flMobPrice.
 */
package com.talvidor.beans;

/**
 * The account's feature flags (TREF_GESTION_ACCES).
 */
public class GestionAcces {
    /**
     * The option and fl values are ints, so a caller tests them against a number rather than as
     * booleans.
     */
    private int optionTaracking;
    private int optionHelpSurfing;
    private int optionReplanif;
    private int optionReject;
    private int flCommentsRapport;
    private int flMandatoryDescription;
    private int flForceReportTemplate;
    private int flPageSites;
    private int flCreateUpdateInvoiceQuotation;
    private int flMobPrice;
    private int flListCustomers;
    private int flSectionStock;
    private int flSectionDelSign;
    private int flTakeFrom;
    private int flSendTo;
    private int flRequestFrom;
    /**
     * numDecimals is the seventeenth and last constructor argument; being an int like the flags, a
     * shifted argument list lands on it without error.
     */
    private int numDecimals;
    /**
     * Not among the constructor's parameters; 0 until setFlagSignTech or setFlagSignCust is
     * called.
     */
    private int flagSignTech;
    private int flagSignCust;

    public GestionAcces() {
    }

    /**
     * Seventeen int parameters in a row; any swap compiles and silently moves a flag, so the order
     * must match the field list from optionTaracking to numDecimals.
     */
    public GestionAcces(int optionTaracking, int optionHelpSurfing, int optionReplanif, int optionReject, int flCommentsRapport, int flMandatoryDescription, int flForceReportTemplate, int flPageSites, int flCreateUpdateInvoiceQuotation, int flMobPrice, int flListCustomers, int flSectionStock, int flSectionDelSign, int flTakeFrom, int flSendTo, int flRequestFrom, int numDecimals) {
        this.optionTaracking = optionTaracking;
        this.optionHelpSurfing = optionHelpSurfing;
        this.optionReplanif = optionReplanif;
        this.optionReject = optionReject;
        this.flCommentsRapport = flCommentsRapport;
        this.flMandatoryDescription = flMandatoryDescription;
        this.flForceReportTemplate = flForceReportTemplate;
        this.flPageSites = flPageSites;
        this.flCreateUpdateInvoiceQuotation = flCreateUpdateInvoiceQuotation;
        this.flMobPrice = flMobPrice;
        this.flListCustomers = flListCustomers;
        this.flSectionStock = flSectionStock;
        this.flSectionDelSign = flSectionDelSign;
        this.flTakeFrom = flTakeFrom;
        this.flSendTo = flSendTo;
        this.flRequestFrom = flRequestFrom;
        this.numDecimals = numDecimals;
    }

    /**
     * Setters store any int; no range is enforced.
     */
    public void setOptionTaracking(int optionTaracking) {
        this.optionTaracking = optionTaracking;
    }

    public void setOptionHelpSurfing(int optionHelpSurfing) {
        this.optionHelpSurfing = optionHelpSurfing;
    }

    public void setOptionReplanif(int optionReplanif) {
        this.optionReplanif = optionReplanif;
    }

    public void setOptionReject(int optionReject) {
        this.optionReject = optionReject;
    }

    public void setFlCommentsRapport(int flCommentsRapport) {
        this.flCommentsRapport = flCommentsRapport;
    }

    public void setFlMandatoryDescription(int flMandatoryDescription) {
        this.flMandatoryDescription = flMandatoryDescription;
    }

    public void setFlForceReportTemplate(int flForceReportTemplate) {
        this.flForceReportTemplate = flForceReportTemplate;
    }

    public void setFlPageSites(int flPageSites) {
        this.flPageSites = flPageSites;
    }

    public void setFlCreateUpdateInvoiceQuotation(int flCreateUpdateInvoiceQuotation) {
        this.flCreateUpdateInvoiceQuotation = flCreateUpdateInvoiceQuotation;
    }

    public void setFlMobPrice(int flMobPrice) {
        this.flMobPrice = flMobPrice;
    }

    public void setFlListCustomers(int flListCustomers) {
        this.flListCustomers = flListCustomers;
    }

    public void setFlSectionStock(int flSectionStock) {
        this.flSectionStock = flSectionStock;
    }

    public void setFlSectionDelSign(int flSectionDelSign) {
        this.flSectionDelSign = flSectionDelSign;
    }

    public void setFlTakeFrom(int flTakeFrom) {
        this.flTakeFrom = flTakeFrom;
    }

    public void setFlSendTo(int flSendTo) {
        this.flSendTo = flSendTo;
    }

    public void setFlRequestFrom(int flRequestFrom) {
        this.flRequestFrom = flRequestFrom;
    }

    public void setNumDecimals(int numDecimals) {
        this.numDecimals = numDecimals;
    }

    public void setFlagSignTech(int flagSignTech) {
        this.flagSignTech = flagSignTech;
    }

    public void setFlagSignCust(int flagSignCust) {
        this.flagSignCust = flagSignCust;
    }

    /**
     * Returns 0 for a bean built by the empty constructor until setNumDecimals runs.
     */
    public int getNumDecimals() {
        return numDecimals;
    }

    /**
     * Always 0 for a bean that only went through the 17-argument constructor.
     */
    public int getFlagSignCust() {
        return flagSignCust;
    }

    public int getFlagSignTech() {
        return flagSignTech;
    }

    /**
     * Returns whatever int was stored; callers decide what nonzero means.
     */
    public int getFlSectionDelSign() {
        return flSectionDelSign;
    }

    /**
     * Same for flMobPrice: 0 unless set by the constructor or setFlMobPrice.
     */
    public int getFlMobPrice() {
        return flMobPrice;
    }
}
