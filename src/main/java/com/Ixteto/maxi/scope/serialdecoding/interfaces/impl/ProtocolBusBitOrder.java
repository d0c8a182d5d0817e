/*
 * Immutable pairing of a bus bit order with its advanced-settings string, both set in the
 * constructor.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitOrder;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBusBitOrder;

import java.io.Serializable;

public class ProtocolBusBitOrder implements IProtocolBusBitOrder, Serializable {
    @Override
    public SerialBitOrder getBitOrder() {
        return bitOrder;
    }

    private SerialBitOrder bitOrder;

    @Override
    public String getShowInAdvancedSettings() {
        return showInAdvancedSettings;
    }

    private String showInAdvancedSettings;

    /**
     * Neither argument is checked, so a null bit order or string is stored and later returned as
     * null.
     */
    public ProtocolBusBitOrder(SerialBitOrder bitOrder, String showInAdvancedSettings) {
        this.bitOrder = bitOrder;
        this.showInAdvancedSettings = showInAdvancedSettings;
    }

}
