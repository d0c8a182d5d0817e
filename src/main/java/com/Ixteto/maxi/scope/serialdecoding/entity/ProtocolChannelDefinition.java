/*
 * Serializable description of one protocol channel, holding a display name, an optional flag and
 * two float thresholds, set by the constructor and read through getters.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;

public class ProtocolChannelDefinition implements Serializable {

    private static final long serialVersionUID = 4152474136472399149L;


    private String displayName;

    /**
     * Public unlike the other fields, so code can change the optional flag directly after
     * construction.
     */
    public boolean isOptional;

    private float threshold1;

    private float threshold2;

    public String getDisplayName() {
        return displayName;
    }

    public boolean isOptional() {
        return isOptional;
    }

    public float getThreshold1() {
        return threshold1;
    }

    public float getThreshold2() {
        return threshold2;
    }

    /**
     * @Description: 构造方法
     */
    public ProtocolChannelDefinition(String displayName, boolean isOptional, float threshold1,
                                     float threshold2) {
        this.displayName = displayName;
        this.isOptional = isOptional;
        this.threshold1 = threshold1;
        this.threshold2 = threshold2;
    }
}
