/*
 * Holds the header of one invoice or quotation, built empty and filled field by field through
 * setters. Ids mix types: id and jobId are Strings, while the customer, client and site ids are
 * ints.
 */
package com.talvidor.beans;

/**
 * An invoice or quotation (T_FACTURES).
 */
public class Invoice_Quotation_Beans {
    private String id;
    private int customerId;
    private String jobId;
    private int numberOfIQ;
    /**
     * An int stored exactly as given and never interpreted here; it is 0 until setFlag is called.
     */
    private int flag;
    private String dateOfCreation;
    private int clientId;
    private int siteId;
    /**
     * The totals and tax are floats, unlike the double amounts of the line items, so values copied
     * from lines keep only about seven significant digits.
     */
    private float totalWithoutTax;
    private float tax;
    private float totalWithTax;

    public Invoice_Quotation_Beans() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setNumberOfIQ(int numberOfIQ) {
        this.numberOfIQ = numberOfIQ;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setDateOfCreation(String dateOfCreation) {
        this.dateOfCreation = dateOfCreation;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setTotalWithoutTax(float totalWithoutTax) {
        this.totalWithoutTax = totalWithoutTax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public void setTotalWithTax(float totalWithTax) {
        this.totalWithTax = totalWithTax;
    }
}
