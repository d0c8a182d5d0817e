/*
 * A protocol's bit stuffing rule: the bit count after which stuffing applies, how many bits to
 * skip, and whether a pattern match is needed.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

public interface IProtocolBitStuffingDefinition {
    int getAfterEveryBitCount();

    int getSkipBitCount();

    boolean getNeedsPatternMatch();
}
