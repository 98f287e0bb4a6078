/*
 * Plain holder filled through setters and read through getters, with no checks on the values.
 */
package com.talvidor.beans;

/**
 * A travel activity type, or a travel under way (its T_CONGE id).
 */
public class TravelActivity {
    /**
     * A String because T_CONGE rows are keyed by the varchar(64) ID_REMOTE column.
     */
    private String idTravel;
    private int idType;
    private String travelName;

    public TravelActivity() {
    }

    public void setIdTravel(String idTravel) {
        this.idTravel = idTravel;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setTravelName(String travelName) {
        this.travelName = travelName;
    }

    public String getIdTravel() {
        return idTravel;
    }

    public int getIdType() {
        return idType;
    }

    public String getTravelName() {
        return travelName;
    }
}
