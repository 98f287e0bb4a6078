/*
 * Pairs a section name with its id, both fixed by the constructor; implementing ReportsItems lets
 * it share one element type with Item.
 */
package com.talvidor.beans;

import com.talvidor.utils.ReportsItems;

/**
 * The header of one section in the report view.
 */
public class ReportsCategoryItem implements ReportsItems {
    private String nmModeleFamille;
    private int idModeleFamille;

    public ReportsCategoryItem(String nmModeleFamille, int idModeleFamille) {
        this.nmModeleFamille = nmModeleFamille;
        this.idModeleFamille = idModeleFamille;
    }
}
