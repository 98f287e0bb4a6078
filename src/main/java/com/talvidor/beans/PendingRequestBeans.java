/*
 * Holds one pending stock request, built empty and filled through setters with source and
 * destination stock ids, a quantity, the request id and an urgency flag.
 */
package com.talvidor.beans;

/**
 * A stock request not yet completed (T_PIECE_DEMANDE).
 */
public class PendingRequestBeans {
    private String idStock;
    private String idStockDest;
    private int qty;
    private String idPieceDemande;
    /**
     * An int flag stored exactly as given; it is 0 until setFlUrgent is called.
     */
    private int flUrgent;

    public PendingRequestBeans() {
    }

    public void setIdStock(String idStock) {
        this.idStock = idStock;
    }

    public void setIdStockDest(String idStockDest) {
        this.idStockDest = idStockDest;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setIdPieceDemande(String idPieceDemande) {
        this.idPieceDemande = idPieceDemande;
    }

    public void setFlUrgent(int flUrgent) {
        this.flUrgent = flUrgent;
    }
}
