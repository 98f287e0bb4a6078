/*
 * Holds one catalogue subcategory entry whose five fields are all Strings, filled through setters
 * after the empty constructor.
 */
package com.talvidor.beans;

public class InvoicingCatalogSubCategoryBeans {
    private String id;
    private String nameSubcategory;
    private String itemName;
    /**
     * The price is a String, so it must be parsed before any arithmetic, and it can hold text that
     * is not a number.
     */
    private String priceSubcategory;
    private String idTaxRate;

    public InvoicingCatalogSubCategoryBeans() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNameSubcategory(String nameSubcategory) {
        this.nameSubcategory = nameSubcategory;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setPriceSubcategory(String priceSubcategory) {
        this.priceSubcategory = priceSubcategory;
    }

    public void setIdTaxRate(String idTaxRate) {
        this.idTaxRate = idTaxRate;
    }
}
