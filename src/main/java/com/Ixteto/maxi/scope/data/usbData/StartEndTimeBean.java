/*
 * Holds one displayed time window as four plain fields with getters and setters and no checks, so
 * start may exceed end; the fields match the arguments of
 * ScopeOriDataManager.setSmapleConfigToScope: start and end in ns, sample width and change type.
 */
package com.Ixteto.maxi.scope.data.usbData;

/**
 * The time window the screen shows after a zoom or pan, handed to the worker thread.
 */
public class StartEndTimeBean {

    private long startTimeNs;
    private long endTimeNs;
    private int sampleWidth;
    private int changeType;

    public long getStartTimeNs() {
        return startTimeNs;
    }

    public void setStartTimeNs(long startTimeNs) {
        this.startTimeNs = startTimeNs;
    }

    public long getEndTimeNs() {
        return endTimeNs;
    }

    public void setEndTimeNs(long endTimeNs) {
        this.endTimeNs = endTimeNs;
    }

    public int getSampleWidth() {
        return sampleWidth;
    }

    public void setSampleWidth(int sampleWidth) {
        this.sampleWidth = sampleWidth;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }
}
