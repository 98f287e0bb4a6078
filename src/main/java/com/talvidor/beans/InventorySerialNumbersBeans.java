/*
 * Holds one serial number of a serialized part. It is built empty and filled by setters, and only
 * the two String ids, the serial text and the usage date can be read back.
 */
package com.talvidor.beans;

/**
 * A serial number of a serialized part (T_PIECE_SERIALS).
 */
public class InventorySerialNumbersBeans {
    private String idSerialNumber;
    private String serialNumber;
    private String idInterv;
    /**
     * Kept as a String, so its date format is whatever the caller supplies; it is null until
     * setDateUsed is called.
     */
    private String dateUsed;
    /**
     * An int, while idStock and the other ids are Strings; it is 0 when never set.
     */
    private int idPiece;
    private String idStock;
    private String statusName;

    public InventorySerialNumbersBeans() {
    }

    public void setIdSerialNumber(String idSerialNumber) {
        this.idSerialNumber = idSerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setIdInterv(String idInterv) {
        this.idInterv = idInterv;
    }

    public void setDateUsed(String dateUsed) {
        this.dateUsed = dateUsed;
    }

    public void setIdPiece(int idPiece) {
        this.idPiece = idPiece;
    }

    public void setIdStock(String idStock) {
        this.idStock = idStock;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getIdSerialNumber() {
        return idSerialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getIdInterv() {
        return idInterv;
    }

    public String getDateUsed() {
        return dateUsed;
    }
}
