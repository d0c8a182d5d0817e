/*
 * Holds the definition of one protocol packet field: its name, its width in bits, flags for bit
 * stuffing and graph display, recogniser strings, the field its length depends on, mapping
 * targets, and four helper definitions for end, interspace, validity and variable length. Values
 * are set only in the constructor, and each getter returns its field as stored. Lists and
 * definition objects are kept by reference, so a caller who changes a list after construction also
 * changes what the getters return. Java serialization of an instance needs every object held in
 * these fields to be serializable too.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketFieldEndDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketFieldInterspaceDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketFieldValidityDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketFieldVariableLengthRecogniser;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolPacketField;

import java.io.Serializable;
import java.util.List;

public class ProtocolPacketField implements IProtocolPacketField, Serializable {
    @Override
    public String getFieldName() {
        return fieldName;
    }

    @Override
    public int getBitCount() {
        return bitCount;
    }

    @Override
    public boolean isInvolvedinStuffing(){
        return isInvolvedinStuffing;
    }

    @Override
    public boolean getDisplayInGraph() {
        return displayInGraph;
    }

    @Override
    public List<String> getPacketRecognisers() {
        return packetRecognisers;
    }

    @Override
    public String getLengthDependsOnField() {
        return lengthDependsOnField;
    }

    @Override
    public String getMappedField() {
        return mappedField;
    }

    @Override
    public List<String> getMappedColumns() {
        return mappedColumns;
    }

    @Override
    public IPacketFieldEndDefinition getEndCondition() {
        return endCondition;
    }

    @Override
    public IPacketFieldInterspaceDefinition getInterspaceDefinition() {
        return interspaceDefinition;
    }

    @Override
    public IPacketFieldValidityDefinition getValidityDefinition() {
        return validityDefinition;
    }

    @Override
    public IPacketFieldVariableLengthRecogniser getVariableLengthRecogniser() {
        return variableLengthRecogniser;
    }

    @Override
    public String getShowInAdvancedSettings() {
        return showInAdvancedSettings;
    }

    /**
     * Nothing in this class writes these fields after the constructor has run.
     */
    private String fieldName;
    private int bitCount;
    private boolean isInvolvedinStuffing;
    private boolean displayInGraph;
    private List<String> packetRecognisers;
    private String lengthDependsOnField;
    private IPacketFieldEndDefinition endCondition;
    private List<String> mappedColumns;
    private String mappedField;
    private IPacketFieldInterspaceDefinition interspaceDefinition;
    private IPacketFieldValidityDefinition validityDefinition;
    private IPacketFieldVariableLengthRecogniser variableLengthRecogniser;
    private String showInAdvancedSettings;

    /**
     * The parameter order differs from the field declarations: MappedColumns and MappedField come
     * before EndCondition here. Callers must follow this order, and swapping two String arguments
     * such as LengthDependsOnField and MappedField still compiles.
     */
    public ProtocolPacketField(String FieldName,
                               int BitCount,
                               boolean isInvolvedinStuffing,
                               boolean DisplayInGraph,
                               List<String> PacketRecognisers,
                               String LengthDependsOnField,
                               List<String> MappedColumns,
                               String MappedField,
                               IPacketFieldEndDefinition EndCondition,
                               IPacketFieldInterspaceDefinition InterspaceDefinition,
                               IPacketFieldValidityDefinition ValidityDefinition,
                               IPacketFieldVariableLengthRecogniser VariableLengthRecogniser,
                               String ShowInAdvancedSettings)
    {
        // The capitalised parameter names differ from the field names, so these plain assignments
        // reach the fields without this.
        fieldName = FieldName;
        bitCount = BitCount;
        // The parameter has the same name as the field, so this. is required; without it the
        // parameter would be assigned to itself and the field would stay false.
        this.isInvolvedinStuffing = isInvolvedinStuffing;
        this.displayInGraph = DisplayInGraph;
        this.packetRecognisers = PacketRecognisers;
        this.lengthDependsOnField = LengthDependsOnField;
        this.endCondition = EndCondition;
        this.mappedColumns = MappedColumns;
        this.mappedField = MappedField;
        this.interspaceDefinition = InterspaceDefinition;
        this.validityDefinition = ValidityDefinition;
        this.variableLengthRecogniser = VariableLengthRecogniser;
        this.showInAdvancedSettings = ShowInAdvancedSettings;
    }
}
