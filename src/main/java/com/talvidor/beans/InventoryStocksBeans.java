/*
 * Pairs a stock id with its name; both start null and are filled through setters after the empty
 * constructor.
 */
package com.talvidor.beans;

public class InventoryStocksBeans {
    private String idStock;
    private String nameStock;

    public InventoryStocksBeans() {
    }

    public void setIdStock(String idStock) {
        this.idStock = idStock;
    }

    public void setNameStock(String nameStock) {
        this.nameStock = nameStock;
    }
}
