/*
 * Defines a decoder plugin for a single "Data" channel. The constructor fills inherited settings,
 * table columns and an ordered list of packet fields, and getPacketFields returns that list for
 * the "Data" packet type. During decoding, getPacketFieldLength sizes the variable "Payload" field
 * from the binary value of "PayLoad Length". isValid walks a decoded field map in a fixed order
 * and returns the first error or frame-kind result it meets, or null when none applies.
 */
package com.Ixteto.maxi.scope.serialdecoding.protocol;

import android.annotation.SuppressLint;

import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPlugin;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketFieldEndDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketSignalEdgeCondition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBaudRate;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolDecodedField;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolTableColumn;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdge;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class USB extends BaseProtocolPlugin {

	private static final long serialVersionUID = -1143271645823936327L;

	/**
	 * Field layout of a "Data" packet, built once in the constructor. getPacketFields("Data")
	 * returns this same list instance on every call, so a change made through one returned
	 * reference shows up in later calls.
	 */
	private List<BaseProtocolPacketField> dataPackets;
	public USB() {
		super();
		// initDefautData runs first and sets the inherited decode* values; the constructor never
		// assigns them again.
		initDefautData();
		protocol = "USB";
		baudRate = new ProtocolBaudRate(0, 10000000F, true);
		bitEncoding = new ProtocolBitEncoding( SerialBitEncoding.NRZL);
		bitStuffing = new ProtocolBitStuffingDefinition(8, 2, false);

		channelDetails = new HashMap<Integer, ProtocolChannelDefinition>();
		// Channel 0 is the only channel defined, and it is labelled "Data".
		channelDetails.put(0, new ProtocolChannelDefinition("Data",false,2400F,Float.NaN));

		packetStartConditions = new HashMap<>();
		// The start condition is stored under key 0, the same key as the only channel, and uses a
		// falling edge.
		packetStartConditions.put(0, new PacketSignalEdgeCondition(
                SignalEdge.Falling, 0));
		// This one-item list seeds both packetTypes and packetsFollowingStartCondition through
		// addAll, so each gets its own list holding only "Data".
		List<String> list = new ArrayList<String>();
		list.add("Data");
		packetTypes = new ArrayList<String>();
		packetTypes.addAll(list);
		packetsFollowingStartCondition = new ArrayList<String>();
		packetsFollowingStartCondition.addAll(list);
		
		setTableColumns();
		setPacketFields();
	}
	private void initDefautData(){
		decodeProtocolEnabled = true;
		decodeThreshold1 = 0;
		decodeThreshold2 = 0;
		decodeIo = 0;
		decodeSLK = 0;
		decodeSel = 0;
		decodeA = -10;
		decodeB = -10;

		decodeShowInTableEncodingIndex = 0;
		decodeShowInGraphEncodingIndex = 0;
		decodeProtocolBaudRateValue = 12000000;
	}
	/**
	 * Ten columns in display order: SYNC, Frame and the two time columns use Binary format, and
	 * the other six use Hex.
	 */
	private void setTableColumns() {
		tableColumnsList = new ArrayList<ProtocolTableColumn>();
		tableColumnsList.add(new ProtocolTableColumn("SYNC", SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("PID", SerialDisplayFormat.Hex, true));
		tableColumnsList.add(new ProtocolTableColumn("ADDR", SerialDisplayFormat.Hex, true));
		tableColumnsList.add(new ProtocolTableColumn("EndPoint", SerialDisplayFormat.Hex, true));
		tableColumnsList.add(new ProtocolTableColumn("Frame", SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("DATA", SerialDisplayFormat.Hex, true));
		tableColumnsList.add(new ProtocolTableColumn("CRC5", SerialDisplayFormat.Hex, true));
		tableColumnsList.add(new ProtocolTableColumn("CRC16", SerialDisplayFormat.Hex, true));
		tableColumnsList.add(new ProtocolTableColumn("Start Time", SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("End Time", SerialDisplayFormat.Binary, true));
	}

	/**
	 * Fields are appended in sequence, and the list keeps that order for the decoder. A length of
	 * -1 marks a field whose size is not fixed: TSS and DTS carry a PacketFieldEndDefinition whose
	 * list holds "1", and Payload is resolved through a reference field.
	 */
	private void setPacketFields() {
		dataPackets = new ArrayList<BaseProtocolPacketField>();
		List<String> fesEndByte = new ArrayList<String>();
		fesEndByte.add("1");
		dataPackets.add(new ProtocolPacketField("TSS", -1, false,false, null, null, null, null, new PacketFieldEndDefinition(fesEndByte,25,false),null,null,null,0));
		dataPackets.add(new ProtocolPacketField("FSS", 1, false,false, null, null, null, null,null,null,null,null,0));
		dataPackets.add(new ProtocolPacketField("BSS", 2, false,false, null, null, null, null,null,null,null,null,0));

		dataPackets.add(new ProtocolPacketField("Reserved Bit", 1, true,false, null, null, null, null,null,null,null,null,0));

	    dataPackets.add(new ProtocolPacketField("Payload Preamble Indicator", 1, true,false, null, null, null, null,null,null,null,null,0));
		dataPackets.add(new ProtocolPacketField("Null Frame Indicator", 1, true,false, null, null, null,  null,null,null,null,null,0));
		dataPackets.add(new ProtocolPacketField("Sync Frame Indicator", 1, true,false, null, null, null, null,null,null,null,null,0));
		dataPackets.add(new ProtocolPacketField("Startup Frame Indicator", 1, true,false, null, null, null,  null,null,null,null,null,0));
		dataPackets.add(new ProtocolPacketField("Frame ID", 11, true,true, null, null, null, null,null,null,null,null,0));
		dataPackets.add(new ProtocolPacketField("PayLoad Length", 7, true,true, null, null, null, null,null,null,null,null,0));
		dataPackets.add(new ProtocolPacketField("Header CRC", 11, true,true, null, null, null, null,null,null,null,null,0));
		dataPackets.add(new ProtocolPacketField("Cycle Count", 6, true,true, null, null, null, null,null,null,null,null,0));
		// The reference name "PayLoad Length" must match the string checked in
		// getPacketFieldLength exactly, or this field's length falls back to 0.
		dataPackets.add(new ProtocolPacketField("Payload", -1, true,true, null, "PayLoad Length", null,  null,null,null,null,null,0));
		dataPackets.add(new ProtocolPacketField("Payload CRC", 24, true,false, null, null, null,  null,null,null,null,null,0));
		dataPackets.add(new ProtocolPacketField("FES", 2, false,false, null, null, null, null,null,null,null,null,0));

		List<String> dtsEndByte = new ArrayList<String>();
		dtsEndByte.add("1");
		dataPackets.add(new ProtocolPacketField("DTS", -1, false,false, null, null, null, null,new PacketFieldEndDefinition(dtsEndByte,-1,true),null,null,null,0));
	}

	@Override
	public List<BaseProtocolPacketField> getPacketFields(String name) {

		// A null name throws NullPointerException here. Any name other than "Data" gets a new
		// empty list rather than null.
		if (name.equals("Data")) {
			return dataPackets;
		}
		return new ArrayList<BaseProtocolPacketField>();
	}

	@Override
	public int getPacketFieldLength(String refFieldName, ProtocolDecodedField refField)
	{
		// Stays 0 unless the reference name is "PayLoad Length" and the referenced field has a
		// non-empty raw value.
		int result = 0;
		if (!StringUtils.isEmpty(refFieldName) && refField != null && !StringUtils.isEmpty(refField.getRaw())){
			if("PayLoad Length".equals(refFieldName)){
				// Raw is parsed as a binary string. For example, "0000011" is 3, giving 2*3*8 = 48
				// bits. A raw value with characters other than 0 and 1 makes Integer.valueOf throw
				// NumberFormatException.
				int length = Integer.valueOf(refField.getRaw(),2);
				result = 2*length*8;
			}
		}
		return result;
	}


	@Override
	public void updateSettings(boolean bit16, boolean valueAA) {

	}

	@Override
	public PacketValidity isValid(HashMap<String, ProtocolDecodedField> data) {
		// Never reassigned, so a packet that passes every check below yields null rather than a
		// PacketValidity object.
		PacketValidity value = null;
		// Each check runs only when the field is present with a non-empty changed value; missing
		// fields are skipped. TSS fails if it holds any '1'.
		if (data.containsKey("TSS") && !StringUtils.isEmpty(data.get("TSS").getChanged())) {
			int error = data.get("TSS").getChanged().indexOf('1');
			if (error != -1) {
				return new PacketValidity(false, "Error", "");
			}
		}
		// FSS fails only when it is exactly "0", while BSS fails whenever it is anything other
		// than exactly "10".
		if (data.containsKey("FSS") && !StringUtils.isEmpty(data.get("FSS").getChanged())&&
				data.get("FSS").getChanged().equals("0")){
			return new PacketValidity(false, "Error: FSS Invalid", "");
		}
		if (data.containsKey("BSS") && !StringUtils.isEmpty(data.get("BSS").getChanged())&&
				!data.get("BSS").getChanged().equals("10")){
			return new PacketValidity(false, "Error: BSS Invalid", "");
		}
		// The three indicator checks return a valid result tagged Null, Sync or Startup and end
		// the method, so Frame ID and FES are never checked for such packets. For example, Sync
		// Frame Indicator "1" with FES "11" is reported valid as Sync. Null matches on "0"; Sync
		// and Startup match on "1".
		if (data.containsKey("Null Frame Indicator") && !StringUtils.isEmpty(data.get("Null Frame Indicator").getChanged())&&
				data.get("Null Frame Indicator").getChanged().equals("0")){
			return new PacketValidity(true, "", "Null");
		}
		if (data.containsKey("Sync Frame Indicator") && !StringUtils.isEmpty(data.get("Sync Frame Indicator").getChanged())&&
				data.get("Sync Frame Indicator").getChanged().equals("1")){
			return new PacketValidity(true, "", "Sync");
		}
		if (data.containsKey("Startup Frame Indicator") && !StringUtils.isEmpty(data.get("Startup Frame Indicator").getChanged())&&
				data.get("Startup Frame Indicator").getChanged().equals("1")){
			return new PacketValidity(true, "", "Startup");
		}
		// Frame ID is rejected when all of its 11 bits are zero; any '1' makes it
		// acceptable.
		if (data.containsKey("Frame ID") && !StringUtils.isEmpty(data.get("Frame ID").getChanged())) {
			int error = data.get("Frame ID").getChanged().indexOf('1');
			if (error == -1) {
				return new PacketValidity(false, "Error: FrameID Invalid", "");
			}
		}
		// FES must be exactly "01"; any other non-empty value fails.
		if (data.containsKey("FES") && !StringUtils.isEmpty(data.get("FES").getChanged())&&
				!data.get("FES").getChanged().equals("01")){
			return new PacketValidity(false, "Error: FES Invalid", "");
		}
		return value;
	}


}
