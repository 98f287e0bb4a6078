/*
 * Pairs an int category id with its name, filled through setters after the empty constructor; they
 * start as 0 and null.
 */
package com.talvidor.beans;

public class InvoicingCatalogCategoryBeans {
    private int idCategory;
    private String nameCategory;

    public InvoicingCatalogCategoryBeans() {
    }

    public void setIdCategory(int idCategory) {
        this.idCategory = idCategory;
    }

    public void setNameCategory(String nameCategory) {
        this.nameCategory = nameCategory;
    }
}
