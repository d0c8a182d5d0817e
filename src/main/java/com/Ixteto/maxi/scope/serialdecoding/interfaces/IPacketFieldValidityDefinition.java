/*
 * A field validity rule made of a list of bit positions to ignore and an after-every-bit-set
 * count.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

import java.util.List;

public interface IPacketFieldValidityDefinition {
    List<Integer> getIgnoreBits();

    int getAfterEveryBitSet();
}
