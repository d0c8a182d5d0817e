/*
 * A packet condition set by a signal edge. getType always reports SignalEdge.class, so callers can
 * cast the result of getValue to SignalEdge when it was set by the constructor.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdge;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketCondition;

import java.io.Serializable;

public class PacketSignalEdgeCondition implements IPacketCondition ,Serializable{
    /**
     * Typed Object to fit IPacketCondition.getValue. The constructor only stores a SignalEdge
     * here.
     */
    public Object mConditionValue;
    private String mShowInAdvancedSettings;

    public PacketSignalEdgeCondition(SignalEdge conditionValue, String showInAdvancedSettings)
    {
        mConditionValue = conditionValue;
        mShowInAdvancedSettings = showInAdvancedSettings;
    }

    @Override
    public Class getType() {
        return SignalEdge.class;
    }

    @Override
    public Object getValue() {
        return mConditionValue;
    }

    @Override
    public String getShowInAdvancedSettings() {
        return mShowInAdvancedSettings;
    }
}
