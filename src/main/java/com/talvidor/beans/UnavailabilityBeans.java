/*
 * Holds one type row filled through setters; of its values only the id can be read back.
 */
package com.talvidor.beans;

/**
 * A leave, unavailability or travel type (TREF_TYPE_CONGE).
 */
public class UnavailabilityBeans {
    /**
     * The owning customer, from ID_CUSTOMER.
     */
    private int customerID;
    /**
     * Text from the varchar(16) COULEUR_CONGE column, stored as given.
     */
    private String unavailabilityColorCode;
    private int unavailabilityID;
    private String unavailabilityName;

    public UnavailabilityBeans() {
    }

    public void setCustomerID(int customerID) {
        this.customerID = customerID;
    }

    public void setUnavailabilityColorCode(String unavailabilityColorCode) {
        this.unavailabilityColorCode = unavailabilityColorCode;
    }

    public void setUnavailabilityID(int unavailabilityID) {
        this.unavailabilityID = unavailabilityID;
    }

    public void setUnavailabilityName(String unavailabilityName) {
        this.unavailabilityName = unavailabilityName;
    }

    public int getUnavailabilityID() {
        return unavailabilityID;
    }
}
