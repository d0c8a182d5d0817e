/*
 * Describes one field of a packet type: name and bit count, end, interspace, validity and
 * variable-length rules, stuffing and graph flags, the field its length depends on, and mapped
 * columns, field and packet recognisers.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

import java.util.List;

public interface IProtocolPacketField {
    String getFieldName();

    int getBitCount();

    IPacketFieldEndDefinition getEndCondition();

    boolean getDisplayInGraph();

    boolean isInvolvedinStuffing();

    String getLengthDependsOnField();

    List<String> getMappedColumns();

    IPacketFieldValidityDefinition getValidityDefinition();

    IPacketFieldInterspaceDefinition getInterspaceDefinition();

    IPacketFieldVariableLengthRecogniser getVariableLengthRecogniser();

    String getMappedField();

    List<String> getPacketRecognisers();

    String getShowInAdvancedSettings();
}
