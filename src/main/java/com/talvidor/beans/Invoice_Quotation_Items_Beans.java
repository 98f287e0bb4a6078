/*
 * Holds one invoice or quotation line, built empty and filled through setters, with price,
 * quantity, discount, tax and totals as doubles. No amount is computed here: total, taxValue and
 * totalWIthTax are stored exactly as passed. The caller must keep them consistent with unitPrice,
 * quantity and discount, since nothing in this class recalculates them.
 */
package com.talvidor.beans;

/**
 * A line of an invoice or quotation (T_LIGNES_FACTURE).
 */
public class Invoice_Quotation_Items_Beans {
    private String item;
    private String description;
    private double unitPrice;
    private double quantity;
    /**
     * tax and taxValue are separate fields with separate setters, and neither is derived from the
     * other.
     */
    private double tax;
    private int order;
    private double discount;
    private double total;
    private double taxValue;
    private double totalWIthTax;
    private String id;
    private String descriptionItem;
    private String taxName;
    /**
     * A plain flag stored as given; it is false until setPercent is called.
     */
    private boolean percent;
    /**
     * A String here, unlike the int idTaxRate of InventoryItemBeans, so values moving between the
     * two need converting.
     */
    private String idTaxRate;

    public Invoice_Quotation_Items_Beans() {
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setTaxValue(double taxValue) {
        this.taxValue = taxValue;
    }

    public void setTotalWIthTax(double totalWIthTax) {
        this.totalWIthTax = totalWIthTax;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDescriptionItem(String descriptionItem) {
        this.descriptionItem = descriptionItem;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public void setPercent(boolean percent) {
        this.percent = percent;
    }

    public void setIdTaxRate(String idTaxRate) {
        this.idTaxRate = idTaxRate;
    }
}
