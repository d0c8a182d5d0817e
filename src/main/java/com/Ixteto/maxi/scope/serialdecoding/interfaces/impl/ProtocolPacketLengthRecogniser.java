/*
 * Stores the bit width used to recognise a packet length, plus an optional advanced-settings
 * string; both are set once in a constructor and read back through getters.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolPacketLengthRecogniser;

import java.io.Serializable;

public class ProtocolPacketLengthRecogniser implements IProtocolPacketLengthRecogniser, Serializable {
    @Override
    public int getBitCount() {
        return this.bitCount;
    }

    @Override
    public String getShowInAdvancedSettings() {
        return this.showInAdvancedSettings;
    }

    private int bitCount;
    private String showInAdvancedSettings;

    /**
     * Leaves the advanced-settings string null, the same result as passing null to the
     * two-argument constructor.
     */
    public ProtocolPacketLengthRecogniser(int BitCount) {
        bitCount = BitCount;
        showInAdvancedSettings = null;
    }

    public ProtocolPacketLengthRecogniser(int BitCount, String ShowInAdvancedSettings) {
        bitCount = BitCount;
        showInAdvancedSettings = ShowInAdvancedSettings;
    }

}
