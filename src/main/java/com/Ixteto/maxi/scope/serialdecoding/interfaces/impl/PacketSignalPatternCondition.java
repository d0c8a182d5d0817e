/*
 * A packet condition given by a pattern string. getType reports String.class, so getValue can be
 * cast to String. Unlike the pattern and the settings string, the include-pattern flag can still
 * be changed after construction.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketCondition;

import java.io.Serializable;

public class PacketSignalPatternCondition implements IPacketCondition ,Serializable {
    private Object mConditionValue;//原始值
    private boolean mIncludePatternInPacket;
    private String mShowInAdvancedSettings;

    /**
     * The parameter named includePatternInField sets the packet-level flag that
     * isIncludePatternInPacket returns.
     */
    public PacketSignalPatternCondition(String conditionValue, boolean includePatternInField, String showInAdvancedSettings) {
        mConditionValue = conditionValue;//模式字符串
        mIncludePatternInPacket = includePatternInField;
        mShowInAdvancedSettings = showInAdvancedSettings;
    }

    @Override
    public Class getType() {
        return String.class;
    }

    /**
     * Replaces the flag that isIncludePatternInPacket reads. The pattern and the settings string
     * have no setters.
     */
    public void setIncludePatternInPacket(boolean flag) {
        mIncludePatternInPacket = flag;
    }

    public boolean isIncludePatternInPacket() {
        return mIncludePatternInPacket;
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
