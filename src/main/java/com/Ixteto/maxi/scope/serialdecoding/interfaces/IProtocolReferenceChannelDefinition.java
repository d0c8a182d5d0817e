/*
 * Names a protocol's reference channel by index and says whether that channel is a clock.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

public interface IProtocolReferenceChannelDefinition {
    int getReferenceChannelIndex();

    boolean isClock();
}
