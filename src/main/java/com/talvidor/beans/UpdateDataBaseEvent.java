package com.talvidor.beans;

/**
 * Posted when the local data changed: the screens that show it reload.
 */
public class UpdateDataBaseEvent {
}
