/*
 * Stores one channel's decode setup: its index, display name, whether it may be left out, and two
 * threshold values. Values are fixed once built and read through getters.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;

public class SerialDecodingSetup implements Serializable {

    private int index;

    public int getIndex() {
        return index;
    }

    private boolean optional;

    public boolean getOptional() {
        return optional;
    }

    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    private float threshold1;

    public float getThreshold1() {
        return threshold1;
    }

    private float threshold2;

    public float getThreshold2() {
        return threshold2;
    }

    public SerialDecodingSetup(int index, String displayName, boolean optional, float threshold1, float threshold2) {
        this.index = index;
        this.displayName = displayName;
        this.optional = optional;
        this.threshold1 = threshold1;
        this.threshold2 = threshold2;
    }

    /**
     * Copy constructor that copies each field in turn, so the copy shares the same displayName
     * String reference. A null argument throws NullPointerException on the first field read.
     */
    public SerialDecodingSetup(SerialDecodingSetup serialDecodingSettings) {
        this.index = serialDecodingSettings.index;
        this.displayName = serialDecodingSettings.displayName;
        this.optional = serialDecodingSettings.optional;

        this.threshold1 = serialDecodingSettings.threshold1;
        this.threshold2 = serialDecodingSettings.threshold2;
    }
}
