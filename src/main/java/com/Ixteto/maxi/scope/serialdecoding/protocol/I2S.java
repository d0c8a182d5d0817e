/*
 * Defines a decoder plugin for a single data channel whose frames are split into a fixed, ordered
 * list of bit fields. The constructor loads default decode settings, sets the line parameters and
 * a falling-edge start on channel 0, and registers one packet type, "Data". It then builds the
 * table columns and the field list. getPacketFields hands that list out, and getPacketFieldLength
 * sizes the open-ended "Payload" field from the decoded "PayLoad Length". isValid judges a decoded
 * frame by checking its fields in a fixed order and returning the first verdict that applies.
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
public class I2S extends BaseProtocolPlugin {

	private static final long serialVersionUID = -1143271645823936327L;

	/**
	 * Field definitions for the "Data" packet in frame order. setPacketFields builds them once,
	 * and getPacketFields returns this same list by reference, so every caller shares it.
	 */
	private List<BaseProtocolPacketField> dataPackets;

	/**
	 * initDefautData runs first so the inherited decode settings exist before the protocol objects
	 * are built. setPacketFields runs last, which guarantees the field list exists before
	 * getPacketFields can be called.
	 */
	public I2S() {
		initDefautData();
		final String protocol = "I2S";
		this.protocol = protocol;
		baudRate = new ProtocolBaudRate(0, 10000000.0f, true);
		bitEncoding = new ProtocolBitEncoding(SerialBitEncoding.NRZL);
		bitStuffing = new ProtocolBitStuffingDefinition(8, 2, false);
		channelDetails = new HashMap<Integer, ProtocolChannelDefinition>();
		channelDetails.put(0, new ProtocolChannelDefinition("Data", false, 2400.0f, Float.NaN));

		packetStartConditions = new HashMap<>();
		packetStartConditions.put(0, new PacketSignalEdgeCondition(SignalEdge.Falling, 0));

		// The local list is copied into two new lists, so packetTypes and
		// packetsFollowingStartCondition are separate objects that each hold "Data".
		final List<String> packetTypes = new ArrayList<String>();
		final String packetType = "Data";
		packetTypes.add(packetType);

		this.packetTypes = new ArrayList<String>();
		this.packetTypes.addAll(packetTypes);

		packetsFollowingStartCondition = new ArrayList<String>();
		packetsFollowingStartCondition.addAll(packetTypes);

		setTableColumns();
		setPacketFields();
	}

	/**
	 * Seeds the inherited decode settings with this protocol's defaults; only the constructor
	 * calls it.
	 */
	private void initDefautData() {
		decodeProtocolEnabled = true;
		decodeThreshold1 = 0.0F;
		decodeThreshold2 = 0.0F;
		decodeIo = 2.7F;
		decodeSLK = -5.0F;
		decodeSel = -5.0F;
		decodeA = 0.0F;
		decodeB = 0.0F;
		decodeShowInTableEncodingIndex = 0;
		decodeShowInGraphEncodingIndex = 0;
		decodeProtocolBaudRateValue = 0;
	}

	private void setTableColumns() {
		tableColumnsList = new ArrayList<ProtocolTableColumn>();
		tableColumnsList.add(new ProtocolTableColumn("channel", SerialDisplayFormat.Hex, true));
		tableColumnsList.add(new ProtocolTableColumn("data", SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("Start Time", SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("End Time", SerialDisplayFormat.Binary, true));
	}

	/**
	 * The second argument is the field width. A width of -1 marks a field whose length is found
	 * while decoding, either through a PacketFieldEndDefinition (TSS, DTS) or through a referenced
	 * field (Payload).
	 */
	private void setPacketFields() {
		dataPackets = new ArrayList<BaseProtocolPacketField>();
		List<String> bits;
		bits = new ArrayList<String>();
		bits.add("1");
		// TSS has no fixed width and ends on its end definition, which uses the pattern "1" and
		// the value 25. isValid later rejects any TSS that contains a '1'.
		dataPackets.add(new ProtocolPacketField("TSS", -1, false, false, null, null, null, null,
				new PacketFieldEndDefinition(bits, 25, false), null, null, null, 0));
		dataPackets.add(new ProtocolPacketField("FSS", 1, false, false, null, null, null, null, null, null, null, null,
				0));
		dataPackets.add(new ProtocolPacketField("BSS", 2, false, false, null, null, null, null, null, null, null, null,
				0));
		dataPackets.add(new ProtocolPacketField("Reserved Bit", 1, true, false, null, null, null, null, null, null,
				null, null, 0));
		dataPackets.add(new ProtocolPacketField("Payload Preamble Indicator", 1, true, false, null, null, null, null,
				null, null, null, null, 0));
		dataPackets.add(new ProtocolPacketField("Null Frame Indicator", 1, true, false, null, null, null, null, null,
				null, null, null, 0));
		dataPackets.add(new ProtocolPacketField("Sync Frame Indicator", 1, true, false, null, null, null, null, null,
				null, null, null, 0));
		dataPackets.add(new ProtocolPacketField("Startup Frame Indicator", 1, true, false, null, null, null, null, null,
				null, null, null, 0));
		dataPackets.add(new ProtocolPacketField("Frame ID", 11, true, true, null, null, null, null, null, null, null,
				null, 0));
		dataPackets.add(new ProtocolPacketField("PayLoad Length", 7, true, true, null, null, null, null, null, null,
				null, null, 0));
		dataPackets.add(new ProtocolPacketField("Header CRC", 11, true, true, null, null, null, null, null, null, null,
				null, 0));
		dataPackets.add(new ProtocolPacketField("Cycle Count", 6, true, true, null, null, null, null, null, null, null,
				null, 0));
		// Payload takes its width from "PayLoad Length". That name must match the string tested in
		// getPacketFieldLength exactly, capitals included, or the payload length resolves to 0.
		dataPackets.add(new ProtocolPacketField("Payload", -1, true, true, null, "PayLoad Length", null, null, null,
				null, null, null, 0));
		dataPackets.add(new ProtocolPacketField("Payload CRC", 24, true, false, null, null, null, null, null, null,
				null, null, 0));
		dataPackets.add(new ProtocolPacketField("FES", 2, false, false, null, null, null, null, null, null, null, null,
				0));
		bits = new ArrayList<String>();
		bits.add("1");
		// DTS is open-ended like TSS and also ends on a "1", but its end definition passes -1 and
		// true where TSS passes 25 and false.
		dataPackets.add(new ProtocolPacketField("DTS", -1, false, false, null, null, null, null,
				new PacketFieldEndDefinition(bits, -1, true), null, null, null, 0));
	}

	/**
	 * Any name other than "Data" gets a fresh empty list, so a non-null name never yields null.
	 */
	@Override
	public List<BaseProtocolPacketField> getPacketFields(String packetName) {
		if (packetName.equals("Data")) {
			return dataPackets;
		} else {
			return new ArrayList<BaseProtocolPacketField>();
		}
	}

	@Override
	public int getPacketFieldLength(String refFieldName, ProtocolDecodedField refField) {
		int rtnlen = 0;
		// Only "PayLoad Length" yields a length. Every other name, a null field or an empty raw
		// value gives 0.
		if (!StringUtils.isEmpty(refFieldName) && refField != null && !StringUtils.isEmpty(refField.getRaw())) {
			if ("PayLoad Length".equals(refFieldName)) {
				int value = Integer.valueOf(refField.getRaw(), 2);
				// The raw bits are read as an unsigned binary number and multiplied by 16: raw
				// "0000011" is 3, which gives 48 bits. A raw value with non-binary characters
				// makes Integer.valueOf throw NumberFormatException.
				rtnlen = value * 2 * 8;
			}
		}
		return rtnlen;
	}

	/**
	 * Does nothing, so the inversion and swap settings leave this decoder unchanged.
	 */
	@Override
	public void updateSettings(boolean bitsInverted, boolean bitsSwapped) {

	}

	/**
	 * The parameter shadows the dataPackets field, so lookups here read decoded fields by name,
	 * not field definitions. The first check that decides returns, and a missing field or an empty
	 * changed value skips its check.
	 */
	@Override
	public PacketValidity isValid(HashMap<String, ProtocolDecodedField> dataPackets) {

		if (dataPackets.containsKey("TSS")) {
			if (!StringUtils.isEmpty(dataPackets.get("TSS").getChanged())) {
				String changed = dataPackets.get("TSS").getChanged();
				int ret = changed.indexOf('1');
				if (ret != -1) {
					return new PacketValidity(false, "Error", "");
				}
			}

		}

		if (dataPackets.containsKey("FSS")) {
			if (!StringUtils.isEmpty(dataPackets.get("FSS").getChanged())) {
				String changed = dataPackets.get("FSS").getChanged();
				if (changed.equals("0")) {
					return new PacketValidity(false, "Error: FSS Invalid", "");
				}
			}
		}
		if (dataPackets.containsKey("BSS")) {
			if (!StringUtils.isEmpty(dataPackets.get("BSS").getChanged())) {
				String changed = dataPackets.get("BSS").getChanged();
				if (!changed.equals("10")) {
					return new PacketValidity(false, "Error: BSS Invalid", "");
				}
			}
		}
		// The three indicator checks return a valid result named "Null", "Sync" or "Startup" as
		// soon as one matches, so those frames skip the Frame ID and FES checks. Null takes
		// precedence over Sync, and Sync over Startup.
		if (dataPackets.containsKey("Null Frame Indicator")) {
			if (!StringUtils.isEmpty(dataPackets.get("Null Frame Indicator").getChanged())) {
				String changed = dataPackets.get("Null Frame Indicator").getChanged();
				if (changed.equals("0")) {
					return new PacketValidity(true, "", "Null");
				}
			}
		}
		if (dataPackets.containsKey("Sync Frame Indicator")) {
			if (!StringUtils.isEmpty(dataPackets.get("Sync Frame Indicator").getChanged())) {
				String changed = dataPackets.get("Sync Frame Indicator").getChanged();
				if (changed.equals("1")) {
					return new PacketValidity(true, "", "Sync");
				}
			}
		}
		if (dataPackets.containsKey("Startup Frame Indicator")) {
			if (!StringUtils.isEmpty(dataPackets.get("Startup Frame Indicator").getChanged())) {
				String changed = dataPackets.get("Startup Frame Indicator").getChanged();
				if (changed.equals("1")) {
					return new PacketValidity(true, "", "Startup");
				}
			}
		}
		// A Frame ID with no "1" in it (all zeros) makes the packet invalid.
		if (dataPackets.containsKey("Frame ID")) {
			if (!StringUtils.isEmpty(dataPackets.get("Frame ID").getChanged())) {
				String changed = dataPackets.get("Frame ID").getChanged();
				int ret = changed.indexOf('1');
				if (ret == -1) {
					return new PacketValidity(false, "Error: FrameID Invalid", "");
				}
			}
		}
		// A present, non-empty FES ends the checks: "01" yields null and any other value an error.
		if (dataPackets.containsKey("FES")) {
			if (!StringUtils.isEmpty(dataPackets.get("FES").getChanged())) {
				String changed = dataPackets.get("FES").getChanged();
				if (changed.equals("01"))
					return null;
				else {
					return new PacketValidity(false, "Error: FES Invalid", "");
				}
			}
		}
		// Null means no check reached a verdict, so callers have to handle a null PacketValidity.
		return null;
	}
}
