/*
 * Carries one part row of a job, set once through the constructor and never changed: the part's
 * own data, what was used (quantity and serials) and what was taken back.
 */
package com.talvidor.beans;

/**
 * A part used on a job (T_SORTIE_PIECE) or taken back from it (T_REPRISE_PIECE).
 */
public class SortiePiece {
    private int idPiece;
    private String nmPiece;
    private double prixPiece;
    private int flSerializable;
    /**
     * A double because QUANTITE_SORTIE is numeric(30,6) and allows fractions such as 2.5, while
     * quantiteReprise below is a whole number, as its integer column is.
     */
    private double quantiteSortie;
    private String nmCategorie;
    private int flFacturable;
    private String serialReprise;
    private int quantiteReprise;
    private String serialSortie;

    public SortiePiece(int idPiece, String nmPiece, double prixPiece, int flSerializable, double quantiteSortie, String nmCategorie, int flFacturable, String serialReprise, int quantiteReprise, String serialSortie) {
        this.idPiece = idPiece;
        this.nmPiece = nmPiece;
        this.prixPiece = prixPiece;
        this.flSerializable = flSerializable;
        this.quantiteSortie = quantiteSortie;
        this.nmCategorie = nmCategorie;
        this.flFacturable = flFacturable;
        this.serialReprise = serialReprise;
        this.quantiteReprise = quantiteReprise;
        this.serialSortie = serialSortie;
    }
}
