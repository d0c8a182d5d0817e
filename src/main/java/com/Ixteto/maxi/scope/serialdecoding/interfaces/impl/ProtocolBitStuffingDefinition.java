/*
 * Immutable bit stuffing rule with three values set once: the bit count after which stuffing
 * applies, how many bits to skip, and whether a pattern match is needed.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBitStuffingDefinition;

import java.io.Serializable;

public class ProtocolBitStuffingDefinition implements IProtocolBitStuffingDefinition,Serializable {
    @Override
    public int getAfterEveryBitCount() {
        return afterEveryBitCount;
    }

    private int afterEveryBitCount;

    @Override
    public int getSkipBitCount() {
        return skipBitCount;
    }

    private int skipBitCount;

    @Override
    public boolean getNeedsPatternMatch() {
        return needsPatternMatch;
    }

    private boolean needsPatternMatch;


    /**
     * Values are stored as given with no range check, so zero or negative counts pass through
     * unchanged to the getters.
     */
    public ProtocolBitStuffingDefinition(int afterEveryBitCount, int skipBitCount, boolean needsPatternMatch) {
        this.afterEveryBitCount = afterEveryBitCount;
        this.skipBitCount = skipBitCount;
        this.needsPatternMatch = needsPatternMatch;
    }
}
