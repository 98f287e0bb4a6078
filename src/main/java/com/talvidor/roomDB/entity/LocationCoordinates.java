/*
 * A Room row with one latitude and longitude per point.
 */
package com.talvidor.roomDB.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A point of the trip under way, kept so a reopened driving screen resumes its distance.
 */
@Entity
public class LocationCoordinates {
    /**
     * Left at 0 on a new point, Room treats it as unset and assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Prints as a pair: latitude 48.5 and longitude 2.25 give (48.5, 2.25).
        return "(" + latitude + ", " + longitude + ")";
    }
}
