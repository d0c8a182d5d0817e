/*
 * Describes interspace bits for a packet field: a bit type as a short, a fixed length, and a check
 * interval in bits.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

public interface IPacketFieldInterspaceDefinition {
    short getBitType();

    int getFixedLength();

    int getCheckEveryNumBits();
}
