/*
 * Carries the index of that section's group, fixed when the event is built and read back through
 * getGroupIndex.
 */
package com.talvidor.events;

/**
 * Posted when a section of the job report is being refreshed after an edit.
 */
public class ReportFamilyUpdateEvent {
    private final int groupIndex;

    public ReportFamilyUpdateEvent(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getGroupIndex() {
        return groupIndex;
    }
}
