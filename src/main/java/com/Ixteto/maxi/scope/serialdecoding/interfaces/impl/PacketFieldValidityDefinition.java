/*
 * Holds a field validity rule in two public mutable fields: the after-every-bit-set count and the
 * list of ignored bit positions.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketFieldValidityDefinition;

import java.io.Serializable;
import java.util.List;

public class PacketFieldValidityDefinition implements IPacketFieldValidityDefinition, Serializable {

    public int afterEveryBitSet;
    public List<Integer> ignoreBits;

    public PacketFieldValidityDefinition(int afterEveryBitSet, List<Integer> ignoreBits) {
        this.afterEveryBitSet = afterEveryBitSet;
        // The ignore list is kept by reference, so later changes made through the caller's list
        // show through getIgnoreBits. A null list is stored as is.
        this.ignoreBits = ignoreBits;
    }


    @Override
    public int getAfterEveryBitSet() {
        return afterEveryBitSet;
    }

    @Override
    public List<Integer> getIgnoreBits() {
        return ignoreBits;
    }
}
