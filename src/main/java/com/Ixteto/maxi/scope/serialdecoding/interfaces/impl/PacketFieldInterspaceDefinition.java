/*
 * Holds a field interspace rule set once in the constructor: a bit type, a fixed length and a
 * check interval in bits.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketFieldInterspaceDefinition;

import java.io.Serializable;

public class PacketFieldInterspaceDefinition implements IPacketFieldInterspaceDefinition, Serializable {
    private short bitType;
    private int fixedLength;
    private int checkEveryNumBits;

    public PacketFieldInterspaceDefinition(int bitType, int fixedLength, int checkEveryNumBits) {
        // The int argument is cast to short, keeping only its low 16 bits: 1 stays 1, but 65537
        // would become 1 as well.
        this.bitType = (short) bitType;
        this.fixedLength = fixedLength;
        this.checkEveryNumBits = checkEveryNumBits;
    }

    @Override
    public short getBitType() {
        return bitType;
    }

    @Override
    public int getFixedLength() {
        return fixedLength;
    }

    @Override
    public int getCheckEveryNumBits() {
        return checkEveryNumBits;
    }
}
