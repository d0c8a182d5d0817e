/*
 * Holds the decoding configuration for one channel's serial protocol, built from a protocol plugin
 * chosen by channel and protocol index. setProtocolIndex wipes the plugin-derived state, creates
 * the plugin and runs init, which copies the plugin's packet types, field layouts, conditions, bit
 * order, stuffing and baud rate into local maps and finally creates a PacketGenerator that is
 * handed this object. Display flags, thresholds and names are set by callers on their own.
 * startDecoding then wraps raw samples in ChannelDatas with the current thresholds and drives the
 * generator's bit and protocol decoding.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import com.Ixteto.maxi.scope.serialdecoding.decoders.CANHigh;
import com.Ixteto.maxi.scope.serialdecoding.decoders.CANLow;
import com.Ixteto.maxi.scope.serialdecoding.decoders.FlexRay;
import com.Ixteto.maxi.scope.serialdecoding.decoders.LIN;
import com.Ixteto.maxi.scope.serialdecoding.decoders.UART;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitOrder;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketCondition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBaudRate;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBusBitOrder;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolDecodedField;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolInvertPacketSettings;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolPlugin;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolReferenceChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolTableColumn;
import com.Ixteto.maxi.scope.serialdecoding.util.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class DecoderSettings implements Serializable {
	
	private String displayProtocolName;
	
	/**
	 * Float.MAX_VALUE marks the threshold as unset; clearData restores it and setThreshold1 swaps
	 * it for 2.7F.
	 */
	private float mThreshold1 = Float.MAX_VALUE;

	private float mThreshold2 = Float.MAX_VALUE;
	
	private boolean mTreshold2Enabled = false;

	private boolean showInTable = false;

	private boolean showInGraph = true;

	private SerialDisplayFormat showInTableEncoding = SerialDisplayFormat.Hex;

	private SerialDisplayFormat showInGraphEncoding = SerialDisplayFormat.Hex;
	
	private IProtocolPlugin mProtocolPlugin;
	
	private String mChannelName;
	
	private String mProtocolName;
	
	private int mChannelIndex;
	
	private int mProtocolIndex;
	
	private boolean mProtocolEnabled;
	
	/**
	 * Created lazily by addPacketDecoders, so it stays null until the first non-null decoder is
	 * added and again after clearData.
	 */
	private List<PacketFieldDecoder> mDecodingPacketDatas = null;
	
	/**
	 * Table columns keyed by column name, filled from the plugin; a packet field counts as shown
	 * in the table when its name is a key here.
	 */
	private HashMap<String, TableDisplayFormat> mTableHashMap;
	
	/**
	 * Every plugin packet type keyed by name, each holding its full ordered field list with bit
	 * offsets.
	 */
	private HashMap<String, NextPacketType> mPossibleNextPacket;
	
	/**
	 * Holds only the packet types that have at least one field with packet recognisers, and only
	 * those fields; types without any are removed.
	 */
	private HashMap<String, List<ProtocolPacketField>> mDataPacketFields;
	
	/**
	 * Falls back to a one-element list holding the plugin's first packet type when the plugin
	 * returns null or an empty list.
	 */
	private List<String> mPacketsFollowingStartConditions;
	
	private SerialBitOrder mBitOrder;
	
	private boolean isInvert;
	
	private IProtocolBitStuffingDefinition mProtocolBitStuffingDefinition;
	
	/**
	 * Keyed by a running index from 0 in map iteration order, not by the plugin's channel keys.
	 */
	private HashMap<Integer, SerialDecodingSetup> mSerialSetupHashMap;
	
	private HashMap<Integer, PatternCondition> mBitValidConditions; 
	
	/**
	 * setPacketLength compares fields against this old value before overwriting it.
	 */
	private int mPacketLength; 
	
	private HashMap<Integer, PatternCondition> mPacketStartConditions;
	
	private HashMap<Integer, PatternCondition> mPacketEndConditions;
	
	private boolean mShowStartCondition;
	
	private boolean mShowEndCondition;
	
	private SerialBitEncoding mSerialBitEncoding;
	
	private ChannelDatas mChannelDatas;
	
	/**
	 * Created at the end of init; stays null when the plugin is null or init throws, and
	 * startDecoding does nothing while it is null.
	 */
	private PacketGenerator mPacketGenerator;
	
	private IProtocolBaudRate mProtocolBaudRate;
	
	
	public DecoderSettings(){
		
	}

	/**
	 * Reads the possible-next-packet map without a null check, so init must have filled it first.
	 * Example: old length 8, new 16; a packet whose only field is 8 bits becomes 16, while a 4-bit
	 * lone field or any packet with two or more fields keeps its lengths.
	 */
	public void setPacketLength(int packetLength) {
		Set<Entry<String , NextPacketType>> set = this.mPossibleNextPacket.entrySet();
		
		// single-field packets whose length tracks the packet length follow the new length
		for(Entry<String, NextPacketType> entry : set ){
			List<ProtocolPacketField> list = entry.getValue().getProtocolPacketFields();
			
			for(ProtocolPacketField protocolPacketField : list){
				if(list.size() == 1){
					if(protocolPacketField.getFieldLength() == this.mPacketLength){
						protocolPacketField.setFieldLength(packetLength);
					}
				}
				
			}
		}
		
		// Assigned only after the loop, because the loop matches fields against the previous
		// length.
		this.mPacketLength = packetLength;
		
	}

	public void setChannelIndex(int index) {
		this.mChannelIndex = index;
	}

	public void setShowInTable(boolean isCheck) {
		this.showInTable = isCheck;
	}

	/**
	 * A null or empty name falls back to the protocol name, so the shown name is never set to
	 * empty from here.
	 */
	public void setDisplayProtocolName(String protocolInfoName) {
		if(!"".equals(protocolInfoName) && protocolInfoName != null){
			this.displayProtocolName = protocolInfoName;
		}else{
			this.displayProtocolName = this.mProtocolName;
		}
	}
	
	public void setShowInTableEncoding(SerialDisplayFormat serialDisplayFormat) {
		this.showInTableEncoding = serialDisplayFormat;
	}

	public void setShowInGraph(boolean isCheck){
		this.showInGraph =  isCheck;
	}

	public void setShowInGraphEncoding(SerialDisplayFormat serialDisplayFormat) {
		this.showInGraphEncoding = serialDisplayFormat;
	}
	
	public void setTreshold2Enabled(boolean isAble){
		this.mTreshold2Enabled = isAble;
	}
	
	private void setProtocolBitStuffingDefinition(IProtocolPlugin plugin){
		this.mProtocolBitStuffingDefinition = plugin.getBitStuffing();
	}
	
	/**
	 * packetType is the first packet type read from the plugin, used only when the plugin names no
	 * following packets.
	 */
	private void setPacketsFollowingStartCondition(String packetType,IProtocolPlugin plugin) {
		mPacketsFollowingStartConditions = plugin.getPacketsFollowingStartCondition();
		if (mPacketsFollowingStartConditions == null || mPacketsFollowingStartConditions.size() <= 0){
			mPacketsFollowingStartConditions = new ArrayList<String>();
			mPacketsFollowingStartConditions.add(packetType);
		}
	}
	
	/**
	 * Copies the plugin's own baud-rate object; the public overload replaces it with a
	 * caller-supplied one.
	 */
	private void setProtocolBaudRate(){
		this.mProtocolBaudRate = mProtocolPlugin.getBaudRate();
	}
	
	public void setProtocolBaudRate(IProtocolBaudRate protocolBaudRate){
		
		this.mProtocolBaudRate = protocolBaudRate;
	}

	/**
	 * Changes the current baud-rate object in place, so one must already be set by init or
	 * setProtocolBaudRate.
	 */
	public void setBaudRate(float speed){
		this.mProtocolBaudRate.setBaudRate(speed);
	}
	

	/**
	 * Example: plugin channel keys 2 and 5 are stored under 0 and 1, in whatever order the
	 * plugin's HashMap iterates them; each setup copies the channel's key, display name, optional
	 * flag and both thresholds.
	 */
	private void setSerialSetupHashMap(IProtocolPlugin plugin){
		this.mSerialSetupHashMap = new HashMap<Integer, SerialDecodingSetup>();
		int index = 0;
		HashMap<Integer, IProtocolChannelDefinition> map = plugin.getChannelDetails();
		for(Entry<Integer, IProtocolChannelDefinition> entry : map.entrySet()){
			SerialDecodingSetup serialDecodingSetup = new SerialDecodingSetup(entry.getKey(), entry.getValue().getDisplayName(),
					entry.getValue().isOptional(), entry.getValue().getThreshold1(),entry.getValue().getThreshold2());
			this.mSerialSetupHashMap.put(index, serialDecodingSetup);
			index ++;
		}
		
	}
	
	/**
	 * Null conditions are skipped; each non-null one is wrapped in a PatternCondition under the
	 * same key. The start and end condition setters below follow the same rule.
	 */
	private void setBitValidConditions(IProtocolPlugin plugin){
		HashMap<Integer, IPacketCondition> map = plugin.getBitValidConditions();
		this.mBitValidConditions = new HashMap<Integer, PatternCondition>();
		for(Entry<Integer, IPacketCondition> entry : map.entrySet()){
			IPacketCondition iPacketCondition =  map.get(entry.getKey());
			if(iPacketCondition != null){
				PatternCondition dy = new PatternCondition(iPacketCondition);
				this.mBitValidConditions.put(entry.getKey(), dy);
			}
		}
	}
	
	private void setPacketStartConditions(IProtocolPlugin plugin){
		HashMap<Integer, IPacketCondition> temPacketStartConditions = plugin.getPacketStartConditions();
		this.mPacketStartConditions = new HashMap<Integer, PatternCondition>();
		for(Entry<Integer, IPacketCondition> entry : temPacketStartConditions.entrySet()){
			IPacketCondition iPacketCondition = temPacketStartConditions.get(entry.getKey());
			
			if(iPacketCondition != null){
				PatternCondition dy = new PatternCondition(iPacketCondition);
				this.mPacketStartConditions.put(entry.getKey(), dy);
			}
		}
	}
	
	private void setPacketEndConditions(IProtocolPlugin plugin){
		HashMap<Integer, IPacketCondition> temPacketEndConditions = plugin.getPacketEndConditions();
		this.mPacketEndConditions = new HashMap<Integer, PatternCondition>();
		for(Entry<Integer, IPacketCondition> entry : temPacketEndConditions.entrySet()){
			IPacketCondition iPacketCondition  = temPacketEndConditions.get(entry.getKey());
			
			if(iPacketCondition != null){
				PatternCondition dy = new PatternCondition(iPacketCondition);
				this.mPacketEndConditions.put(entry.getKey(), dy);
			}
		}
	}
	
	private void setBitOrder(IProtocolPlugin plugin){
		IProtocolBusBitOrder iProtocolBusBitOrder = plugin.getBusBitOrder();
		this.mBitOrder = iProtocolBusBitOrder.getBitOrder();
	}
	
	private void setShowStartCondition(IProtocolPlugin plugin){
		this.mShowStartCondition = plugin.getShowStartCondition();
	}
	
	private void setShowEndCondition(IProtocolPlugin plugin){
		this.mShowEndCondition = plugin.getShowEndCondition();
	}
	
	public void setProtocolEnabled(boolean isAble){
		this.mProtocolEnabled = isAble;
	}
	
	public boolean isProtocolEnabled(){
		return this.mProtocolEnabled;
	}

	public int getChannelIndex() {
		return this.mChannelIndex;
	}

	public boolean isShowInTable() {
		return showInTable;
	}

	public SerialDisplayFormat getShowInTableEncoding() {
		return showInTableEncoding;
	}

	public boolean isShowInGraph() {
		return showInGraph;
	}

	public boolean isTreshold2Enabled() {
		return mTreshold2Enabled;
	}

	public SerialDisplayFormat getShowInGraphEncoding() {
		return showInGraphEncoding;
	}
	
	

	public IProtocolPlugin getProtocolPlugin() {
		return mProtocolPlugin;
	}

	public HashMap<String, NextPacketType> getPossibleNextPacket() {
		return mPossibleNextPacket;
	}

	public SerialBitOrder getBitOrder() {
		return mBitOrder;
	}

	/**
	 * Reads the plugin's invert setting on every call and caches it in the field, so the plugin
	 * must be set.
	 */
	public boolean isInvert() {
		IProtocolInvertPacketSettings protocolInvertPacketSettings = mProtocolPlugin.getInvertPacketBits();
		this.isInvert =  protocolInvertPacketSettings.isInvert();
		return isInvert;
	}

	public HashMap<String, List<ProtocolPacketField>> getProtocolPacketField() {
		return mDataPacketFields;
	}

	public IProtocolBitStuffingDefinition getProtocolBitStuffingDefinition() {
		return mProtocolBitStuffingDefinition;
	}
	
	public HashMap<Integer, SerialDecodingSetup> getSerialSetupHashMap(){
		return this.mSerialSetupHashMap;
	}

	public HashMap<Integer, PatternCondition> getDyHashMap() {
		return mBitValidConditions;
	}

	public HashMap<Integer, PatternCondition> getPacketStartConditions() {
		return mPacketStartConditions;
	}

	public HashMap<Integer, PatternCondition> getPacketEndConditions() {
		return mPacketEndConditions;
	}

	public int getPacketLength(){
		return this.mPacketLength;
	}
	
	/**
	 * True only when the plugin has a reference channel and that channel reports itself as a
	 * clock.
	 */
	public boolean isClock(){
		IProtocolReferenceChannelDefinition refChannel = mProtocolPlugin.getReferenceChannelDefinition();
		if(refChannel != null && refChannel.isClock()){
			return true;
		}
		return false;
	}
	
	public IProtocolBaudRate getProtocolBaudRate(){
		return this.mProtocolBaudRate;
	}
	
	/**
	 * Returns the plugin's list directly, which can be null or empty, unlike
	 * getPacketsFollowingStartConditions, which holds the fallback list.
	 */
	public List<String> getPacketsFollowingStartCondition(){
		return mProtocolPlugin.getPacketsFollowingStartCondition();
	}
	
	public String getDisplayProtocolName(){
		return displayProtocolName;
	}

	/**
	 * Returns 0 when no plugin is set or when the plugin throws; the exception is only printed.
	 */
	public int getPacketFieldLength(String packetName,IProtocolDecodedField field) {
		int count = 0;
		if(mProtocolPlugin != null){
			try{
				count = mProtocolPlugin.getPacketFieldLength(packetName,field);
			}catch(Exception exceptions){
				System.out.println("Plugin Load failed");
				exceptions.printStackTrace();
			}
			
		}
		return count;
	}

	/**
	 * Rebuilds the next-packet, data-field and table maps from the plugin and returns the name of
	 * the first packet type. Each field's start bit is the sum of the bit counts before it in the
	 * same packet; fields of 4, 8 and 2 bits start at 0, 4 and 12. Throws when the plugin gives no
	 * packet types, which init catches.
	 */
	private String getPacketTypeFromPlugin() throws Exception {
		String str = "";
		mPossibleNextPacket = new HashMap<String, NextPacketType>();
		mDataPacketFields = new HashMap<String, List<ProtocolPacketField>>();
		mTableHashMap = new HashMap<String, TableDisplayFormat>();
		HashMap<String, IProtocolTableColumn> tableColum = mProtocolPlugin.getTableColumns();
		for(Entry<String, IProtocolTableColumn> entry : tableColum.entrySet()){
			mTableHashMap.put(entry.getKey(),new TableDisplayFormat(entry.getValue().getDisplayFormat(),entry.getValue().getShowByDefault()));
		}
		List<String> packetTypes = mProtocolPlugin.getPacketTypes();

		if(packetTypes == null || packetTypes.size() <= 0){
			throw new Exception("No packet types returned from Plugin");
		}else {
			for (String pack : packetTypes) {
				// The map is empty only on the first pass, so the first packet type's name is the
				// one returned.
				if (mPossibleNextPacket.size() == 0) {
					str = pack;
				}
				NextPacketType nextPacketType = new NextPacketType(pack, mProtocolPlugin.getPossibleNextPacketTypes(pack));
				mPossibleNextPacket.put(pack, nextPacketType);
				mDataPacketFields.put(pack, new ArrayList<ProtocolPacketField>());
				List<IProtocolPacketField> packetFields = mProtocolPlugin
						.getPacketFields(pack);
				int currentBit = 0;

				for (IProtocolPacketField iProtocolPacketField : packetFields) {
					String name = iProtocolPacketField.getFieldName();
					// A field is in the table when its name is a table column key or appears among
					// its own mapped columns.
					boolean isInTable = (mTableHashMap.containsKey(name) || 
							(iProtocolPacketField.getMappedColumns() != null && iProtocolPacketField.getMappedColumns().contains(name)));
					ProtocolPacketField protocolPacketField = new ProtocolPacketField(name,
							iProtocolPacketField.getBitCount(), iProtocolPacketField.isInvolvedinStuffing(),
							iProtocolPacketField.getDisplayInGraph(), iProtocolPacketField.getPacketRecognisers(), 
							iProtocolPacketField.getLengthDependsOnField(),iProtocolPacketField.getMappedColumns(),
							iProtocolPacketField.getMappedField(), currentBit,
							iProtocolPacketField.getEndCondition(),
							iProtocolPacketField.getInterspaceDefinition(),
							iProtocolPacketField.getValidityDefinition(), isInTable);
					currentBit += iProtocolPacketField.getBitCount();
					
					nextPacketType.getProtocolPacketFields().add(protocolPacketField);
					
					// Only fields that carry packet recognisers are recorded as data fields.
					if(protocolPacketField.getPacketRecognisers() != null && protocolPacketField.getPacketRecognisers().size() > 0){
						mDataPacketFields.get(pack).add(protocolPacketField);
					}
				}
				if(mDataPacketFields.get(pack).size() <= 0)
					mDataPacketFields.remove(pack);
			}
		}
		return str;
		
	}
	
	public IPacketValidity getIPacketValidity(HashMap<String, IProtocolDecodedField> decodedFields){
		return mProtocolPlugin.isValid(decodedFields);
	}

	/**
	 * Does nothing until init has built a generator; bits are decoded from the samples before
	 * protocol decoding runs.
	 */
	public void startDecoding(float[] datas,float deltaSpace) {
		if(mPacketGenerator != null){
			this.mChannelDatas  = new ChannelDatas(datas, deltaSpace, this.mThreshold1,this.mThreshold2);
			mPacketGenerator.decodingBit(mChannelDatas);
			mPacketGenerator.protocolDecoding();
			
		}
	}
	
	/**
	 * Bit period in nanoseconds, 1e9 divided by the baud rate; 500000 baud gives 2000 ns. A NaN or
	 * non-positive rate gives 0, and a null baud-rate object is not handled here.
	 */
	public float getSpeed(){
		float baudRate =  this.getProtocolBaudRate().getSpeed();
		float speed = 0.0F;
		if(!Float.isNaN(baudRate) && baudRate > 0){
			speed = (1000L * 1000 * 1000) / baudRate; // ns
		}
		return speed;
	}

	public void addPacketDecoders(PacketFieldDecoder packetFieldDecoder) {
		if(packetFieldDecoder != null){
			if(mDecodingPacketDatas == null){
				 mDecodingPacketDatas = new ArrayList<PacketFieldDecoder>();
			}
			
			mDecodingPacketDatas.add(packetFieldDecoder);
		}
	}

	public float getThreshold1() {
		return mThreshold1;
	}

	/**
	 * Passing the unset marker stores 2.7F instead, so the threshold reads as a real value after
	 * this call.
	 */
	public void setThreshold1(float threshold1) {
		if(threshold1 == Float.MAX_VALUE){
			mThreshold1 = 2.7F;
		}else{
			mThreshold1 = threshold1;
		}
	}

	public float getThreshold2() {
		return mThreshold2;
	}

	public void setThreshold2(float threshold2) {
		if(threshold2 == Float.MAX_VALUE){
			mThreshold2 = 2.7F;
		}else{
			mThreshold2 = threshold2;
		}
	}

	public String getChannelName() {
		return mChannelName;
	}

	/**
	 * Null or empty names are ignored and the previous name is kept.
	 */
	public void setChannelName(String channelName) {
		if(!"".equals(channelName) && channelName != null){
			this.mChannelName = channelName;
		}
	}

	public String getProtocolName() {
		return mProtocolName;
	}

	/**
	 * Also resets the display name, so any display name set earlier is replaced; null or empty
	 * input changes neither.
	 */
	public void setProtocolName(String protocolName) {
		if(!"".equals(protocolName) && protocolName != null){
			this.mProtocolName = protocolName;
			this.displayProtocolName = protocolName;
		}
	}

	public int getProtocolIndex() {
		return this.mProtocolIndex;
	}

	/**
	 * clearData runs first because it nulls the plugin and all derived maps; the new plugin is
	 * then built and init fills everything again. channelIndex only selects the plugin type and is
	 * not stored; an unknown type leaves the plugin null and init builds nothing.
	 */
	public void setProtocolIndex(int channelIndex,int protocolIndex) {
		clearData();
		this.mProtocolIndex = protocolIndex;
		this.mProtocolPlugin = newInstance(protocolIndex,channelIndex);
		init();
	}

	public List<PacketFieldDecoder> getDecodingPacketDatas() {
		return mDecodingPacketDatas;
	}

	/**
	 * A null argument is ignored and the current list kept, as in the other null-checked setters
	 * below.
	 */
	public void setmDecodingPacketDatas(
			List<PacketFieldDecoder> mDecodingPacketDatas) {
		if(mDecodingPacketDatas != null){
			this.mDecodingPacketDatas = mDecodingPacketDatas;
		}
	}

	public HashMap<String, TableDisplayFormat> getTableHashMap() {
		return mTableHashMap;
	}

	public void setTableHashMap(HashMap<String, TableDisplayFormat> mTableHashMap) {
		if(mTableHashMap != null){
			this.mTableHashMap = mTableHashMap;
		}
	}

	public HashMap<String, List<ProtocolPacketField>> getDataPacketFields() {
		return mDataPacketFields;
	}

	public void setmDataPacketFields(
			HashMap<String, List<ProtocolPacketField>> mDataPacketFields) {
		if(mDataPacketFields != null){
			this.mDataPacketFields = mDataPacketFields;
		}
	}

	public List<String> getPacketsFollowingStartConditions() {
		return mPacketsFollowingStartConditions;
	}

	public void setmPacketsFollowingStartConditions(
			List<String> mPacketsFollowingStartConditions) {
		if(mPacketsFollowingStartConditions != null){
			this.mPacketsFollowingStartConditions = mPacketsFollowingStartConditions;
		}
	}

	public HashMap<Integer, PatternCondition> getBitValidConditions() {
		return mBitValidConditions;
	}

	public void setmBitValidConditions(
			HashMap<Integer, PatternCondition> mBitValidConditions) {
		if(mBitValidConditions != null){
			this.mBitValidConditions = mBitValidConditions;
		}
	}

	public boolean isShowStartCondition() {
		return this.mShowStartCondition;
	}
	
	public boolean isShowEndCondition() {
		return this.mShowEndCondition;
	}

	public SerialBitEncoding getSerialBitEncoding() {
		return mSerialBitEncoding;
	}
	
	public void setSerialBiteEncoding(SerialBitEncoding SerialBiteEncoding){
		if(SerialBiteEncoding != null){
			this.mSerialBitEncoding = SerialBiteEncoding;
		}
	}
	
	/**
	 * init never sets the encoding, so it stays null until this or the overload is called; needs a
	 * plugin whose bit encoding is non-null.
	 */
	public void setSerialBiteEncoding() {
		if(mProtocolPlugin != null){
			IProtocolBitEncoding protocolBitEncoding = mProtocolPlugin.getBitEncoding();
			this.mSerialBitEncoding = protocolBitEncoding.getBitEncoding();
		}
	}

	public ChannelDatas getChannelDatas() {
		return mChannelDatas;
	}

	public void setmChannelDatas(ChannelDatas mChannelDatas) {
		if(mChannelDatas != null){
			this.mChannelDatas = mChannelDatas;
		}
	}

	public PacketGenerator getPacketGenerator() {
		return mPacketGenerator;
	}
	
	/**
	 * Maps the type code from Constants to a decoder class, each class having four codes; any
	 * other code returns null.
	 */
	private IProtocolPlugin newInstance(int protocolIndex,int channelIndex) {
		int type = Constants.getProtocolPluginType(channelIndex, protocolIndex);
		IProtocolPlugin protocolPlugin = null;
		switch (type) {
		case 65538:
		case 131074:
		case 196610:
		case 262146:
			protocolPlugin = new CANLow();
			break;
		case 65537:
		case 131073:
		case 196609:
		case 262145:
			protocolPlugin = new CANHigh();
			break;
		case 65539:
		case 131075:
		case 196611:
		case 262147:
			protocolPlugin = new FlexRay();
			break;
		case 65542:
		case 131078:
		case 196614:
		case 262150:
			protocolPlugin = new UART();
			break;
		case 65541:
		case 131077:
		case 196613:
		case 262149:
			protocolPlugin = new LIN();
			break;
		default:
			break;
		}
		
		return protocolPlugin;
	}

	/**
	 * Resets plugin-derived state, names, thresholds and protocol index; display flags, the
	 * enabled flag, channel index and display name are left as they were.
	 */
	private void clearData (){
		mProtocolPlugin = null;
		mThreshold1 = Float.MAX_VALUE;
		mThreshold2 = Float.MAX_VALUE;
		mChannelName = "";
		mProtocolName = "";
		mProtocolIndex = -1;
		mDecodingPacketDatas = null;
		mTableHashMap = null;
		mPossibleNextPacket = null;
		mDataPacketFields = null;
		mPacketsFollowingStartConditions = null;
		mBitOrder = null;
		isInvert = false;
		mProtocolBitStuffingDefinition = null;
		mSerialSetupHashMap = null;
		mBitValidConditions = null;
		mPacketLength = 0;
		mPacketStartConditions = null;
		mPacketEndConditions = null;
		mShowStartCondition = false;
		mShowEndCondition = false;
		mSerialBitEncoding = null;
		mChannelDatas = null;
		mPacketGenerator = null;
		mProtocolBaudRate = null;
	}
	
	/**
	 * Packet types are read first because their first name is the fallback for the following-start
	 * list. Any exception, such as no packet types, is printed and skips the remaining steps,
	 * leaving the generator null. The generator is created last, once every plugin-derived field
	 * is set, since it is handed this object.
	 */
	private void init(){
		try {
			if (mProtocolPlugin != null) {
				String temp = getPacketTypeFromPlugin();
				setPacketsFollowingStartCondition(temp, mProtocolPlugin);
				setSerialSetupHashMap(mProtocolPlugin);
				setBitValidConditions(mProtocolPlugin);
				setPacketStartConditions(mProtocolPlugin);
				setPacketEndConditions(mProtocolPlugin);
				setBitOrder(mProtocolPlugin);
				setProtocolBitStuffingDefinition(mProtocolPlugin);
				setShowStartCondition(mProtocolPlugin);
				setShowEndCondition(mProtocolPlugin);
				setProtocolBaudRate();
				mPacketGenerator = new PacketGenerator(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
