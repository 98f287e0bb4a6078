/*
 * Holds a part with its category, or a category alone. The two-argument constructor fills only
 * idCategorie and nmCategorie, leaving idPiece at 0 and nmPiece and cdProduit null.
 */
package com.talvidor.beans;

public class PartCategoryNameBeans {
    private int idPiece;
    private int idCategorie;
    private String nmPiece;
    private String cdProduit;
    private String nmCategorie;

    public PartCategoryNameBeans(int idPiece, int idCategorie, String nmPiece, String cdProduit, String nmCategorie) {
        this.idPiece = idPiece;
        this.idCategorie = idCategorie;
        this.nmPiece = nmPiece;
        this.cdProduit = cdProduit;
        this.nmCategorie = nmCategorie;
    }

    public PartCategoryNameBeans(int idCategorie, String nmCategorie) {
        this.idCategorie = idCategorie;
        this.nmCategorie = nmCategorie;
    }
}
