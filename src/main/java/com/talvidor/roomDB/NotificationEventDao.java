/*
 * Room access to the queued events: insert one, read all, delete one by id or all at once.
 */
package com.talvidor.roomDB;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.talvidor.roomDB.entity.NotificationEventModels;

import java.util.List;

/**
 * The queue of job-status events waiting to be sent.
 */
@Dao
public interface NotificationEventDao {

    /**
     * Room's default abort strategy applies, so an event whose id is already queued makes the
     * insert fail.
     */
    @Insert
    void insertNotificationEventModels(NotificationEventModels event);

    /**
     * No ORDER BY, so rows come back in whatever order SQLite yields.
     */
    @Query("SELECT * FROM NotificationEventModels")
    List<NotificationEventModels> getAllNotificationEventModels();

    @Query("DELETE FROM NotificationEventModels")
    void deteteAllNotificationEventModels();

    @Query("DELETE FROM NotificationEventModels WHERE id = :id")
    void deteteIDNotificationEventModels(String id);
}
