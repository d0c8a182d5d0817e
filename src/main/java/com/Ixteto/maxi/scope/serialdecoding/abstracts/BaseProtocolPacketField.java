/*
 * Holds the definition of one field inside a protocol packet: its name, its width in bits, the
 * packets it belongs to, how its length, repetition, validity and spacing are determined, and how
 * it maps to table columns and the advanced settings. One constructor sets every value and getters
 * read them back. There are no setters, so after construction only subclasses can change a value,
 * through the protected fields. The class is Serializable, so any non-null object stored in its
 * fields must also be serializable for a definition to be written out.
 */
package com.Ixteto.maxi.scope.serialdecoding.abstracts;

import com.Ixteto.maxi.scope.serialdecoding.entity.PacketFieldEndDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketFieldInterspaceDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketFieldValidityDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketFieldVariableLengthRecogniser;

import java.io.Serializable;
import java.util.List;

public abstract class BaseProtocolPacketField implements Serializable{

	/**
	 * Instances serialized under one value cannot be read back once this value changes.
	 */
	private static final long serialVersionUID = 2236540827471752209L;
	protected String fieldName;
	protected int bitCount; // bitCount to be negative value to indicate loop till the end condition
	protected boolean isInvolvedinStuffing;
	protected boolean displayInGraph;
	protected List<String> packetRecognisers; // packet recognisers for this field (could be multiple packets)
	/**
	 * Name of another field, kept as a plain String; no lookup or check is done here.
	 */
	protected String lengthDependsOnField;
	
	protected PacketFieldEndDefinition endCondition;  // for repeat field
	// the following entries map columns to particular fields
	protected List<String> mappedColumns;
	protected String mappedField;
	protected PacketFieldInterspaceDefinition interspaceDefinition; // for repeat field
	protected PacketFieldValidityDefinition validityDefinition;
	protected PacketFieldVariableLengthRecogniser variableLengthRecogniser;
	protected int showInAdvSetupResID; // resource ID of Components to show in the advanced settings (could be disabled if not required)
	
	public String getFieldName() {
		return fieldName;
	}
	
	public int getBitCount() {
		return bitCount;
	}
	
	public boolean isInvolvedinStuffing() {
		return isInvolvedinStuffing;
	}
	
	public boolean isDisplayInGraph() {
		return displayInGraph;
	}
	
	/**
	 * Returns the same list instance given to the constructor, not a copy, so a caller's changes
	 * alter this definition.
	 */
	public List<String> getPacketRecognisers() {
		return packetRecognisers;
	}
	
	public String getLengthDependsOnField() {
		return lengthDependsOnField;
	}
	
	public String getMappedField() {
		return mappedField;
	}
	
	public List<String> getMappedColumns() {
		return mappedColumns;
	}
	
	public PacketFieldEndDefinition getEndCondition() {
		return endCondition;
	}
	
	public PacketFieldInterspaceDefinition getInterspaceDefinition() {
		return interspaceDefinition;
	}
	
	public PacketFieldValidityDefinition getValidityDefinition() {
		return validityDefinition;
	}
	
	/**
	 * The getter name differs from the field it reads; it returns the stored advanced-setup
	 * resource ID unchanged.
	 */
	public int getShowInAdvancedSettings() {
		return showInAdvSetupResID;
	}
	
	public PacketFieldVariableLengthRecogniser getVariableLengthRecogniser() {
		return variableLengthRecogniser;
	}


	/**
	 * Stores every argument as given, with no validation, so null is accepted for any reference
	 * and lists are kept by reference. A few parameter names differ from their fields: recognisers
	 * fills packetRecognisers, lenDependsOn fills lengthDependsOnField and variableRecogniser
	 * fills variableLengthRecogniser.
	 */
	public BaseProtocolPacketField(String fieldName, int bitCount, boolean isInvolvedinStuffing, boolean displayInGraph, List<String> recognisers,
			String lenDependsOn, List<String> mappedColumns, String mappedField, PacketFieldEndDefinition endCondition, PacketFieldInterspaceDefinition interspaceDefinition, 
			PacketFieldValidityDefinition validityDefinition, PacketFieldVariableLengthRecogniser variableRecogniser, int showInAdvSetupResID) {
		this.fieldName = fieldName;
		// Stored as-is, so a negative count survives into getBitCount unchanged.
		this.bitCount = bitCount;
		this.isInvolvedinStuffing = isInvolvedinStuffing;
		this.displayInGraph = displayInGraph;
		this.packetRecognisers = recognisers;
		this.lengthDependsOnField = lenDependsOn;
		
		this.endCondition = endCondition;
		this.mappedColumns = mappedColumns;
		this.mappedField = mappedField;
		
		this.interspaceDefinition = interspaceDefinition;
		this.validityDefinition = validityDefinition;
		this.variableLengthRecogniser = variableRecogniser;
		
		this.showInAdvSetupResID = showInAdvSetupResID;
	}
	
}
