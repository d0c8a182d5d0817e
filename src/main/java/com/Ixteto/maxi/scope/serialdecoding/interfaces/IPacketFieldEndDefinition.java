/*
 * Describes how a packet field ends: pattern strings, a maximum fixed length, and whether the
 * matched pattern belongs to the field.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

import java.util.List;

public interface IPacketFieldEndDefinition {
    List<String> getPatterns();

    int getMaxFixedLength();

    boolean isIncludePatternInField();
}
