/*
 * Provides the shared base for a serial protocol decoder plugin. It holds channel, baud rate, bit
 * encoding, bit order, bit stuffing, start, end and valid-bit conditions, packet types and table
 * columns. Subclasses fill the protected fields and must implement isValid, updateSettings and
 * getPacketFields. Several getters create a default on first call and store it, so they never
 * return null and then return that same object each time. Other getters return null until a
 * subclass sets them. The decode* values are plain user settings read and written through getters
 * and setters.
 */
package com.Ixteto.maxi.scope.serialdecoding.abstracts;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBaudRate;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBusBitOrder;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolDecodedField;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolInvertPacketSettings;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolPacketLengthRecogniser;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolReferenceChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolTableColumn;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Default protocol set-up for the serial decoding
public abstract class BaseProtocolPlugin implements Serializable{
	
	/**
	 * Instances serialized under one value cannot be read back once this value changes.
	 */
	private static final long serialVersionUID = 4296440854572983029L;
	protected String protocol;
	/**
	 * Both encoding indexes start at 0 until a setter changes them.
	 */
	protected int decodeShowInTableEncodingIndex = 0;
	protected int decodeShowInGraphEncodingIndex = 0;
	
	
	protected boolean	decodeProtocolEnabled; // switch to only enable/disable decoding for this particular protocol plugin
	protected float decodeThreshold1;
	protected float decodeThreshold2;
	protected float decodeIo;
	protected float decodeSLK ;
	protected float decodeSel;
	protected float decodeA;
	protected float decodeB ;
	protected float decodeProtocolBaudRateValue;
	

	/**
	 * Channel definitions keyed by an Integer; this class only stores the map and hands it out.
	 */
	protected HashMap<Integer,ProtocolChannelDefinition> channelDetails;
	protected ProtocolReferenceChannelDefinition referenceChannelDefinition;
	protected ProtocolBaudRate baudRate; // baudRate is set globally for the protocol plugin
	protected ProtocolBitEncoding bitEncoding; 
	protected ProtocolBusBitOrder busBitOrder;
	protected ProtocolInvertPacketSettings invertPacketBits;
	protected ProtocolBitStuffingDefinition bitStuffing; 
	protected HashMap<Integer,PacketCondition> bitValidConditions; // hashMap of the possible valid bit conditions when scanning up the packet bits. The hashMap Key indicates the degree of importance of the corresponding valid conditions (1 being most important)
	/**
	 * A HashMap does not iterate in key order, so code that wants the most important condition
	 * first must sort the keys itself.
	 */
	protected HashMap<Integer,PacketCondition> packetStartConditions;
	protected HashMap<Integer,PacketCondition> packetEndConditions;
	protected boolean isBitValidAtStartCondition;  // indicates bit at start condition has to be valid start bit, otherwise do not consider it
	protected int numBitsDelayAfterStart; // indicate number of bits that have to be scanned before packet starts (not including bit stuffing validated after start condition)
	protected ProtocolPacketLengthRecogniser packetLength;
	protected boolean showStartCondition;
	protected boolean showEndCondition;
	protected boolean showPacketNamesInGraph;
	protected List<String> packetTypes;
	protected List<String> packetsFollowingStartCondition; // packets that follow immediately after the start condition
	/**
	 * Columns are kept twice, by name here and in order in the list below. Nothing in this class
	 * keeps the two in step, so a subclass must fill both.
	 */
	protected HashMap<String,ProtocolTableColumn> tableColumns;
	protected ArrayList<ProtocolTableColumn> tableColumnsList;
	
	
	/**
	 * Each subclass judges a packet from its decoded fields, which are keyed by field name.
	 */
	public abstract PacketValidity isValid(HashMap<String, ProtocolDecodedField> decodedFields);
	/**
	 * Passes one flag for table settings and one for graph settings for the subclass to act on.
	 */
	public abstract void updateSettings(boolean savedTableSettings, boolean savedGraphSettings);
	
	// Getters & Setters
	public String getProtocol() {
		return protocol;
	}
	
	public ProtocolBaudRate getBaudRate() {
		return baudRate;
	}
	
	public ProtocolBusBitOrder getBusBitOrder() {
		// The first call stores an MSB default. An instance serialized before this call holds null
		// and gets the default on its first call after being read back.
		if (busBitOrder==null) {
			busBitOrder = new ProtocolBusBitOrder( SerialBitOrder.MSB , R.string.serialDecoding_tag_busBitOrder );
		}
		return busBitOrder;
	}

	public ProtocolBitEncoding getBitEncoding() {
		return bitEncoding;
	}

	public ProtocolInvertPacketSettings getInvertPacketBits() {
		// Defaults to not inverting packet bits, and stores the default so later calls return the
		// same object.
		if (invertPacketBits==null) {
			invertPacketBits = new ProtocolInvertPacketSettings(false);
		}
		return invertPacketBits;
	}
	
	
	public ProtocolBitStuffingDefinition getBitStuffing() {
		return bitStuffing;
	}
	
	public HashMap<Integer,ProtocolChannelDefinition> getChannelDetails() {
		return channelDetails;
	}
	
	public ProtocolReferenceChannelDefinition getReferenceChannelDefinition() {
		return referenceChannelDefinition;
	}

	
	public HashMap<Integer,PacketCondition> getBitValidConditions() {
		// The lazily created map is stored, so entries a caller adds to the returned map stay with
		// this plugin. The two condition getters below work the same way.
		if (bitValidConditions==null) {
			bitValidConditions = new HashMap<Integer,PacketCondition>();
		}
		return bitValidConditions;
	}
	
	public HashMap<Integer,PacketCondition> getPacketStartConditions() {
		if (packetStartConditions==null) {
			packetStartConditions = new HashMap<Integer,PacketCondition>();
		}
		
		return packetStartConditions;
	}
	
	
	public HashMap<Integer,PacketCondition> getPacketEndConditions() {
		if (packetEndConditions==null) {
			packetEndConditions = new HashMap<Integer,PacketCondition>();
		}
		
		return packetEndConditions;
	}

	public boolean isBitValidAtStartCondition() {
		return isBitValidAtStartCondition;
	}

	public ProtocolPacketLengthRecogniser getPacketLength() {
		if (packetLength==null) {
			// Defaults to a recogniser built with 0 when no subclass has set one.
			packetLength = new ProtocolPacketLengthRecogniser(0);
		}
		return packetLength;
	}
	
	
	
	public boolean isShowStartCondition() {
		return showStartCondition;
	}

	public boolean isShowEndCondition() {
		return showEndCondition;
	}


	public boolean isShowPacketNamesInGraph() {
		return showPacketNamesInGraph;
	}



	public int getNumBitsDelayAfterStart() {
		return numBitsDelayAfterStart;
	}

	public List<String> getPacketTypes() {
		return packetTypes;
	}
	
	public List<String> getPacketsFollowingStartCondition() {
		// Returns an empty list rather than null when unset. Items a caller adds to it are kept.
		if (packetsFollowingStartCondition==null){
			packetsFollowingStartCondition = new ArrayList<String>();
		}
		return packetsFollowingStartCondition;
	}
	
	public HashMap<String,ProtocolTableColumn> getTableColumnsHashMap() {
		return tableColumns;
	}
	public ArrayList<ProtocolTableColumn> getTableColumns() {
		return tableColumnsList;
	}
	
	/**
	 * The base version builds a new empty list on each call, so no packet has a successor unless a
	 * subclass overrides this.
	 */
	public List<String> getPossibleNextPacketTypes(String packetName){
		return new ArrayList<String>();
	}
	
	public abstract List<BaseProtocolPacketField> getPacketFields(String packetName);
	/**
	 * The base version returns 0 for any field; subclasses override it to work out a length from a
	 * reference field.
	 */
	public int getPacketFieldLength(String refFieldName, ProtocolDecodedField refField) {
		return 0;
	}
	
	/**
	 * Does nothing here; it is a hook for subclasses to override.
	 */
	public void initialize(){
		
	}

	public boolean isDecodeProtocolEnabled() {
		return decodeProtocolEnabled;
	}
	/**
	 * The setters below store values as given, with no range or sign checks.
	 */
	public void setDecodeProtocolEnabled(boolean decodeProtocolEnabled) {
		this.decodeProtocolEnabled = decodeProtocolEnabled;
	}
	public float getDecodeThreshold1() {
		return decodeThreshold1;
	}
	public void setDecodeThreshold1(float decodeThreshold1) {
		this.decodeThreshold1 = decodeThreshold1;
	}
	public float getDecodeThreshold2() {
		return decodeThreshold2;
	}
	public void setDecodeThreshold2(float decodeThreshold2) {
		this.decodeThreshold2 = decodeThreshold2;
	}
	public float getDecodeIo() {
		return decodeIo;
	}
	public void setDecodeIo(float decodeIo) {
		this.decodeIo = decodeIo;
	}
	public float getDecodeSLK() {
		return decodeSLK;
	}
	public void setDecodeSLK(float decodeSLK) {
		this.decodeSLK = decodeSLK;
	}
	public float getDecodeSel() {
		return decodeSel;
	}
	public void setDecodeSel(float decodeSel) {
		this.decodeSel = decodeSel;
	}
	public float getDecodeA() {
		return decodeA;
	}
	public void setDecodeA(float decodeA) {
		this.decodeA = decodeA;
	}
	public float getDecodeB() {
		return decodeB;
	}
	public void setDecodeB(float decodeB) {
		this.decodeB = decodeB;
	}
	public int getDecodeShowInTableEncodingIndex() {
		return decodeShowInTableEncodingIndex;
	}
	public void setDecodeShowInTableEncodingIndex(int decodeShowInTableEncodingIndex) {
		this.decodeShowInTableEncodingIndex = decodeShowInTableEncodingIndex;
	}
	public int getDecodeShowInGraphEncodingIndex() {
		return decodeShowInGraphEncodingIndex;
	}
	public void setDecodeShowInGraphEncodingIndex(int decodeShowInGraphEncodingIndex) {
		this.decodeShowInGraphEncodingIndex = decodeShowInGraphEncodingIndex;
	}

	public float getDecodeProtocolBaudRateValue() {
		return decodeProtocolBaudRateValue;
	}
	
	public void setDecodeProtocolBaudRateValue(float decodeBaudRateValue) {
		this.decodeProtocolBaudRateValue = decodeBaudRateValue;
	}
	
	/**
	 * Overwrites the tag that getProtocol returns. Until this or a subclass sets it, the tag is
	 * null.
	 */
	public void setProtocol(String protocolTag) {
		this.protocol = protocolTag;
	}
 
}
