package com.talvidor.events;

/**
 * Posted when a trip or a clock-in started or ended.
 */
public class DrivingModeUpdateEvent {
}
