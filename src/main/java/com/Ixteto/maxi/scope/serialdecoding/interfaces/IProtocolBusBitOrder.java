/*
 * Gives a protocol's bus bit order together with the string tied to showing that order in advanced
 * settings.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitOrder;

public interface IProtocolBusBitOrder {
    SerialBitOrder getBitOrder();

    String getShowInAdvancedSettings();
}
