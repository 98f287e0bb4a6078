/*
 * Holds one invoice-wide tax as values set once by the constructor and never changed afterwards,
 * since the class has no setters; callers read back the tax, the compounding flag and the remote
 * id.
 */
package com.talvidor.beans;

/**
 * A tax applied to a whole invoice (T_FACTURE_TAX): its rate, amount and whether it compounds.
 */
public class GlobalTaxInvoiceList {
    private double tax;
    private double tva;
    private String taxName;
    private boolean hasCompound;
    private String idTaxRate;
    private String idRemote;

    public GlobalTaxInvoiceList(double tax, double tva, String taxName, boolean hasCompound, String idTaxRate, String idRemote) {
        this.tax = tax;
        this.tva = tva;
        this.taxName = taxName;
        this.hasCompound = hasCompound;
        this.idTaxRate = idTaxRate;
        this.idRemote = idRemote;
    }

    /**
     * Returns the compounding flag exactly as the constructor received it; nothing here applies it
     * to any amount.
     */
    public boolean isHasCompound() {
        return hasCompound;
    }

    public double getTax() {
        return tax;
    }

    public String getIdRemote() {
        return idRemote;
    }
}
