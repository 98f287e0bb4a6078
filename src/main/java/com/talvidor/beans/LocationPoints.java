/*
 * Holds one latitude and longitude pair as doubles, fixed at construction because there are no
 * setters.
 */
package com.talvidor.beans;

/**
 * A point of a trip.
 */
public class LocationPoints {
    private double latitude;
    private double longitude;

    public LocationPoints(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
