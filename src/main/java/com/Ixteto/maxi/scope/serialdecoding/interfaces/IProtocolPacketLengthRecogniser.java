/*
 * Gives the bit count used to split packets by length, together with its advanced-settings string.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

public interface IProtocolPacketLengthRecogniser {
    int getBitCount();

    String getShowInAdvancedSettings();
}
