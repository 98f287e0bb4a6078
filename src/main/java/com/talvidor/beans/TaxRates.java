/*
 * Holds one tax rate as three strings, the rate included, although T_TAXRATES stores it as a
 * double; values arrive only through the setters.
 */
package com.talvidor.beans;

public class TaxRates {
    private String idTaxRate;
    private String valTaxRate;
    private String valTaxName;

    public TaxRates() {
    }

    public void setIdTaxRate(String idTaxRate) {
        this.idTaxRate = idTaxRate;
    }

    public void setValTaxRate(String valTaxRate) {
        this.valTaxRate = valTaxRate;
    }

    public void setValTaxName(String valTaxName) {
        this.valTaxName = valTaxName;
    }
}
