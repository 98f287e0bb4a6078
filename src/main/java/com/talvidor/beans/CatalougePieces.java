/*
 * One catalogue part row; price and quantity are held as strings, so any arithmetic on them needs
 * parsing by the caller.
 */
package com.talvidor.beans;

public class CatalougePieces {
    private String idPiece;
    private String nmPiece;
    private String prix;
    private String quantiteSortie;

    public CatalougePieces(String idPiece, String nmPiece, String prix, String quantiteSortie) {
        this.idPiece = idPiece;
        this.nmPiece = nmPiece;
        this.prix = prix;
        this.quantiteSortie = quantiteSortie;
    }
}
