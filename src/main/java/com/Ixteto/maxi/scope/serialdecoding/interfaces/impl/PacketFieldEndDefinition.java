/*
 * Plain holder for a field end rule, storing the pattern list, maximum fixed length and
 * include-pattern flag exactly as given.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketFieldEndDefinition;

import java.io.Serializable;
import java.util.List;

public class PacketFieldEndDefinition implements IPacketFieldEndDefinition, Serializable {

    /**
     * These fields are public and mutable, so callers can change them after construction and the
     * getters return whatever is current. The list is kept by reference, so later changes to it
     * show through getPatterns.
     */
    public List<String> patterns;
    public int maxFixedLength;
    public boolean includePatternInField;

    public PacketFieldEndDefinition(List<String> patterns, int maxFixedLength, boolean includePatternInField) {
        this.patterns = patterns;
        this.maxFixedLength = maxFixedLength;
        this.includePatternInField = includePatternInField;
    }


    @Override
    public List<String> getPatterns() {
        return patterns;
    }

    @Override
    public int getMaxFixedLength() {
        return maxFixedLength;
    }

    @Override
    public boolean isIncludePatternInField() {
        return includePatternInField;
    }
}
