/*
 * Holds the single Room database with the event queue and the trip points, and hands out their
 * Daos.
 */
package com.talvidor.roomDB;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.talvidor.roomDB.entity.LocationCoordinates;
import com.talvidor.roomDB.entity.NotificationEventModels;

/**
 * The app's Room database, opened once on the application context.
 */
@Database(entities = {NotificationEventModels.class, LocationCoordinates.class}, version = 1, exportSchema = false)
public abstract class RoomDBSingleTone extends RoomDatabase {
    private static RoomDBSingleTone instance;

    public abstract NotificationEventDao roomDao();

    public abstract LocationCoordinatesDao LocationCoordinatesDao();

    // Synchronized lazy creation keeps one instance per process, and the application context is
    // used so no caller's activity is held by it.
    public static synchronized RoomDBSingleTone instance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), RoomDBSingleTone.class, "talvidor_room.db").build();
        }
        return instance;
    }
}
