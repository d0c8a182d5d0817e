/*
 * A channel definition holding a display name, an optional flag and two threshold values, all set
 * in the constructor and read through the interface getters.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolChannelDefinition;

import java.io.Serializable;

public class ProtocolChannelDefinition implements IProtocolChannelDefinition, Serializable {

    @Override
    public String getDisplayName() {
        return displayName;
    }

    private String displayName;

    @Override
    public boolean isOptional() {
        return isOptional;
    }

    /**
     * Unlike the other fields this one is public, so it can be changed after construction, and
     * isOptional() then returns the new value.
     */
    public boolean isOptional;

    @Override
    public float getThreshold1() {
        return threshold1;
    }

    private float threshold1;

    @Override
    public float getThreshold2() {
        return threshold2;
    }

    private float threshold2;

    public ProtocolChannelDefinition(String displayName, boolean isOptional, float threshold1, float threshold2) {
        this.displayName = displayName;
        this.isOptional = isOptional;
        this.threshold1 = threshold1;
        this.threshold2 = threshold2;
    }
}
