package com.talvidor.beans;

public class TravelActivity {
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
}
