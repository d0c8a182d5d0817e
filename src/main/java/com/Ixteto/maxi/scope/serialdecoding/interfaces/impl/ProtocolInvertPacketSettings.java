/*
 * Holds whether packet bits are inverted and an advanced-settings string that may be absent.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolInvertPacketSettings;

import java.io.Serializable;

public class ProtocolInvertPacketSettings implements IProtocolInvertPacketSettings, Serializable {

    private boolean invert;
    private String showInAdvancedSettings;

    /**
     * The one-argument form leaves the settings string null, so getShowInAdvancedSettings returns
     * null for objects built this way.
     */
    public ProtocolInvertPacketSettings(boolean invert) {
        this.invert = invert;
        this.showInAdvancedSettings = null;
    }

    public ProtocolInvertPacketSettings(boolean invert, String showInAdvancedSettings) {
        this.invert = invert;
        this.showInAdvancedSettings = showInAdvancedSettings;
    }

    @Override
    public boolean isInvert() {
        return invert;
    }

    @Override
    public String getShowInAdvancedSettings() {
        return showInAdvancedSettings;
    }
}
