/*
 * Defines one protocol channel: its display name, whether it is optional, and two threshold values
 * as floats.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

public interface IProtocolChannelDefinition {
    String getDisplayName();

    boolean isOptional();

    float getThreshold1();

    float getThreshold2();
}
