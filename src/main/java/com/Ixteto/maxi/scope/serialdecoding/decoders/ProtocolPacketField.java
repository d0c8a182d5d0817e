/*
 * Describes one field of a decoded protocol packet: its name, length, bit location, display and
 * tooltip flags, recogniser strings, column mappings and optional end, interspace and validity
 * definitions. Apart from the length, which the advanced-setup path can change through setValue,
 * every value is fixed once constructed. The full constructor keeps the lists and definitions it
 * is handed, while the copy constructor builds new lists and new definition objects so a copy can
 * be edited without touching its source.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.listener.ISerialDecodingAdvancedSetupSetterValue;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketFieldEndDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketFieldInterspaceDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketFieldValidityDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProtocolPacketField implements ISerialDecodingAdvancedSetupSetterValue, Serializable{
	private static final long serialVersionUID = -2378072869844194152L;
	private String _fieldName;
    /**
     * The only field with a setter; setValue writes it as well.
     */
    private int _fieldLen;
    private boolean _isUsedInStuffing;
    private boolean _displayInGraph;
    /**
     * May be null when built by the full constructor; a copied field always holds a non-null list.
     */
    private List<String> _packetRecognisers;
    private String _fieldLink;
    private List<String> _mappedColumns;
    private String _mappedField;
    private int _bitLocation;
    private PacketFieldEndDefinition _endCondition;
    private PacketFieldInterspaceDefinition _interspaceDefinition;
    private PacketFieldValidityDefinition _validityDefinition;
    private boolean _visibleInTooltip;

    public String getFieldName() {
        return _fieldName;
    }

    public int getFieldLength() {
        return _fieldLen;
    }
    public void setFieldLength(int fieldLen) {
        _fieldLen = fieldLen;
    }
    public boolean isUsedInStuffing() {
        return _isUsedInStuffing;
    }

    public boolean isDisplayInGraph() {
        return _displayInGraph;
    }

    /**
     * Returns the stored list itself, so changes made by a caller alter this field's recognisers.
     */
    public List<String> getPacketRecognisers() {
        return _packetRecognisers;
    }

    public String getFieldLink() {
        return _fieldLink;
    }

    public List<String> getMappedColumns() {
        return _mappedColumns;
    }

    public String getMappedField() {
        return _mappedField;
    }

    public int getBitLocation() {
        return _bitLocation;
    }

    public PacketFieldEndDefinition getEndCondition() {
        return _endCondition;
    }

    public PacketFieldInterspaceDefinition getInterspaceDefinition() {
        return _interspaceDefinition;
    }

    public PacketFieldValidityDefinition getValidityDefinition() {
        return _validityDefinition;
    }

    public boolean getVisibleInTooltip() {
        return _visibleInTooltip;
    }


    /**
     * Stores every argument as given, including the list and definition references, so later
     * changes made through those references show up here.
     */
    public ProtocolPacketField(String fieldName, int fieldLen, boolean isUsedInStuffing,
                        boolean displayInGraph, List<String> packetRecognisers, String fieldLink,
                        List<String> mappedColumns, String mappedField, int bitLocation,
                        PacketFieldEndDefinition endCondition, PacketFieldInterspaceDefinition interspaceDefinition,
                        PacketFieldValidityDefinition validityDefinition, boolean visibleInTooltip) {
        this._fieldName = fieldName;
        this._fieldLen = fieldLen;
        this._isUsedInStuffing = isUsedInStuffing;
        this._displayInGraph = displayInGraph;
        this._packetRecognisers = packetRecognisers;
        this._fieldLink = fieldLink;
        this._mappedColumns = mappedColumns;
        this._mappedField = mappedField;
        this._bitLocation = bitLocation;
        this._endCondition = endCondition;
        this._interspaceDefinition = interspaceDefinition;
        this._validityDefinition = validityDefinition;
        this._visibleInTooltip = visibleInTooltip;
    }

    /**
     * Copies a field so that its lists and definitions are separate objects, while strings are
     * shared since they are immutable. A null recogniser or mapped-column list in the source
     * becomes an empty list here, whereas a null definition stays null.
     */
    public ProtocolPacketField(ProtocolPacketField packetField) {
        this._fieldName = packetField._fieldName;
        this._fieldLen = packetField._fieldLen;
        this._isUsedInStuffing = packetField._isUsedInStuffing;
        this._displayInGraph = packetField._displayInGraph;
        this._packetRecognisers=new ArrayList<String>();
        if (packetField._packetRecognisers != null) {
            for (String packetRecogniser : packetField._packetRecognisers) {
                this._packetRecognisers.add(packetRecogniser);
            }
        }
        this._fieldLink = packetField._fieldLink;
        this._mappedColumns=new ArrayList<String>();
        if (packetField._mappedColumns != null) {
            for (String mappedColumn : packetField._mappedColumns) {
                this._mappedColumns.add(mappedColumn);
            }
        }
        this._mappedField = packetField._mappedField;
        this._bitLocation = packetField._bitLocation;
        // The end definition is rebuilt with its own pattern list, keeping the source's maximum
        // fixed length and include-pattern flag.
        if (packetField._endCondition != null) {
            List<String> patterns = new ArrayList<String>();
            if (packetField._endCondition.getPatterns() != null) {
                for (String pattern : packetField._endCondition.getPatterns()) {
                    patterns.add(pattern);
                }
            }
            this._endCondition = new PacketFieldEndDefinition(patterns,
                    packetField._endCondition.getMaxFixedLength(),
                    packetField._endCondition.isIncludePatternInField());
        }
        // The interspace definition is rebuilt from its three getters, which return only scalar
        // values, so nothing is shared with the source.
        if (packetField._interspaceDefinition != null) {
            this._interspaceDefinition = new PacketFieldInterspaceDefinition(
                    packetField._interspaceDefinition.getBitType(),
                    packetField._interspaceDefinition.getFixedLength(),
                    packetField._interspaceDefinition.getCheckEveryNumBits());
        }
        if (packetField._validityDefinition != null) {
            // Ignore bits are copied element by element into a new list; each Integer is unboxed
            // and boxed again on the way.
            List<Integer> ignoreBits = new ArrayList<Integer>();
            if (packetField._validityDefinition.getIgnoreBits() != null) {
                for (int bit : packetField._validityDefinition.getIgnoreBits()) {
                    ignoreBits.add(bit);
                }
            }
            this._validityDefinition = new PacketFieldValidityDefinition(
                    packetField._validityDefinition.getAfterEveryBitSet(),
                    ignoreBits);
        }
        this._visibleInTooltip = packetField._visibleInTooltip;
    }

    /**
     * Only the key FieldLength with a non-null value changes anything; other keys, a null field or
     * a null value leave the object as it was, and position plays no part beyond the outer test.
     * The value must be an Integer, otherwise the cast throws ClassCastException.
     */
    @Override
    public void setValue(SerialAdvancedSettingInfo field, Object value,
            int position) {
        if (value != null || position > 0) {
            if (field != null && field.getObjField() != null
                    && field.getObjField().equals("FieldLength") && value != null) {
                setFieldLength((Integer) value);
            }
        }
    }
}
