/*
 * Says whether packet bits are inverted, plus the string tied to showing this setting in advanced
 * settings.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

public interface IProtocolInvertPacketSettings {
    boolean isInvert();

    String getShowInAdvancedSettings();
}
