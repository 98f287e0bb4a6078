/*
 * Room access to the stored trip points: add them, read them back in order, clear them all.
 */
package com.talvidor.roomDB;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.talvidor.roomDB.entity.LocationCoordinates;

import java.util.List;

/**
 * The points of the trip under way.
 */
@Dao
public interface LocationCoordinatesDao {

    /**
     * Generated ids only rise, so points come back in the order they were inserted.
     */
    @Query("SELECT * FROM LocationCoordinates ORDER BY id")
    List<LocationCoordinates> getAllLocationCoordinatesModels();

    @Insert
    void insertAll(LocationCoordinates... points);

    @Query("DELETE FROM LocationCoordinates")
    void deteteAllLocationCoordinatesModels();
}
