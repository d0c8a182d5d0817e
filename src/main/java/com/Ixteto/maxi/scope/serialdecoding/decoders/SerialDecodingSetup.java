/*
 * Holds one channel's setup as read from a plugin's channel definitions: its channel key, display
 * name, whether it is optional, and two thresholds.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import java.io.Serializable;

public class SerialDecodingSetup implements Serializable {
    private static final long serialVersionUID = -4382213554884706820L;
    /**
     * The plugin's own channel key, which can differ from the sequential position under which
     * SerialDecodingDefaultParameter stores this setup.
     */
    private int index;
    private String displayName;
    private boolean optional;
    private float threshold1;
    private float threshold2;

    public int getIndex() {
        return index;
    }

    public boolean getOptional() {
        return optional;
    }

    public String getDisplayName() {
        return displayName;
    }

    public float getThreshold1() {
        return threshold1;
    }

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
     * Copies every field, so the new object matches the source; with only getters exposed, neither
     * can change afterwards.
     */
    public SerialDecodingSetup(SerialDecodingSetup copyInstance) {
        this.index = copyInstance.index;
        this.displayName = copyInstance.displayName;
        this.optional = copyInstance.optional;
        this.threshold1 = copyInstance.threshold1;
        this.threshold2 = copyInstance.threshold2;
    }
}
