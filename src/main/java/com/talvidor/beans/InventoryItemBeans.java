/*
 * Carries one catalogue part or service with its stock count. It is either filled in one step by
 * the ten-argument constructor or built empty and filled through setters. Getters return the
 * values unchanged, and nothing is checked or converted on the way in.
 */
package com.talvidor.beans;

/**
 * A part or service of the catalogue with its stock, as the parts and inventory lists show it.
 */
public class InventoryItemBeans {
    private String idPiece;
    private String reference;
    private String category;
    private String partsService;
    /**
     * Stored as an int rather than a boolean, so callers test it against a number; it is 0 when
     * never set, as is isTracked.
     */
    private int isSerializable;
    /**
     * Defaults to 0.0 when the empty constructor is used and no setter runs.
     */
    private double costOfItem;
    /**
     * The count is a String, so a caller must parse it before doing arithmetic, and it stays null
     * after the empty constructor.
     */
    private String noOfPieces;
    /**
     * An int here, while the invoice beans keep idTaxRate as a String, so the value needs
     * converting when it moves between them.
     */
    private int idTaxRate;
    private int isTracked;
    private String description;

    public InventoryItemBeans() {
    }

    /**
     * Arguments are assigned in field order, and swapping two ints such as isSerializable and
     * isTracked still compiles, so call sites must keep this exact order.
     */
    public InventoryItemBeans(String idPiece, String reference, String category, String partsService, int isSerializable, double costOfItem, String noOfPieces, int idTaxRate, int isTracked, String description) {
        this.idPiece = idPiece;
        this.reference = reference;
        this.category = category;
        this.partsService = partsService;
        this.isSerializable = isSerializable;
        this.costOfItem = costOfItem;
        this.noOfPieces = noOfPieces;
        this.idTaxRate = idTaxRate;
        this.isTracked = isTracked;
        this.description = description;
    }

    public void setIdPiece(String idPiece) {
        this.idPiece = idPiece;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPartsService(String partsService) {
        this.partsService = partsService;
    }

    public void setIsSerializable(int isSerializable) {
        this.isSerializable = isSerializable;
    }

    public void setCostOfItem(double costOfItem) {
        this.costOfItem = costOfItem;
    }

    public void setNoOfPieces(String noOfPieces) {
        this.noOfPieces = noOfPieces;
    }

    public void setIdTaxRate(int idTaxRate) {
        this.idTaxRate = idTaxRate;
    }

    public void setIsTracked(int isTracked) {
        this.isTracked = isTracked;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIdPiece() {
        return idPiece;
    }

    public String getReference() {
        return reference;
    }

    public String getCategory() {
        return category;
    }

    public String getPartsService() {
        return partsService;
    }

    public int getIsSerializable() {
        return isSerializable;
    }

    public double getCostOfItem() {
        return costOfItem;
    }

    public String getNoOfPieces() {
        return noOfPieces;
    }

    public int getIdTaxRate() {
        return idTaxRate;
    }

    public int getIsTracked() {
        return isTracked;
    }

    public String getDescription() {
        return description;
    }
}
