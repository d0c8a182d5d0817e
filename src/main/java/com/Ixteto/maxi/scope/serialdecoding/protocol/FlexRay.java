/*
 * Describes a serial decoder for one packet type, "Data", whose frame runs from TSS through FES
 * and DTS, and checks decoded frames. The constructor sets decode defaults, one channel with a
 * falling-edge start, and the packet type lists, then builds the table columns and the ordered
 * field list. getPacketFields hands out that list, getPacketFieldLength turns the decoded "PayLoad
 * Length" bits into the bit width of the variable-length Payload, and isValid checks the decoded
 * values keyed by field name, returning the first error or frame-kind label it meets, or null.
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

/**
 * The lint check is suppressed because channelDetails and packetStartConditions are Integer-keyed
 * HashMaps.
 */
@SuppressLint("UseSparseArrays")
public class FlexRay extends BaseProtocolPlugin {
	private static final long serialVersionUID = -1143271645823936327L;

	/**
	 * Built once by setPacketFields and returned as the same list instance for every "Data"
	 * request, so a caller that changes it changes this plugin's layout.
	 */
	private List<BaseProtocolPacketField> dataPackets;

	public FlexRay() {
		super();
		// Decode defaults are set first; none of the assignments that follow overwrite them.
		initDefautData();
		this.protocol = "FlexRay";
		// The second argument, 10000000, matches the decodeProtocolBaudRateValue that
		// initDefautData stores.
		this.baudRate = new ProtocolBaudRate(0, 10000000,true);

		this.bitEncoding = new ProtocolBitEncoding(SerialBitEncoding.NRZL);

		this.bitStuffing = new ProtocolBitStuffingDefinition(8, 2,false);

		channelDetails = new HashMap<Integer, ProtocolChannelDefinition>();
		// Only channel 0 is defined, and the start condition below uses that same key.
		channelDetails.put(0,
				new ProtocolChannelDefinition("Data", false, 2400.0f, Float.NaN));


		this.packetStartConditions = new HashMap<>();
		// A frame begins at a falling edge on channel 0.
		this.packetStartConditions.put(0, new PacketSignalEdgeCondition(
				SignalEdge.Falling, 0));

		// The one-element list is copied into two new lists, so packetTypes and
		// packetsFollowingStartCondition never share an instance.
		ArrayList<String> packetTypes = new ArrayList<String>();
		packetTypes.add("Data");
		this.packetTypes = new ArrayList<String>();
		this.packetTypes.addAll(packetTypes);
		this.packetsFollowingStartCondition = new ArrayList<String>();
		this.packetsFollowingStartCondition.addAll(packetTypes);

		setTableColumns();
		setPacketFields();
	}

	private void initDefautData() {
		this.decodeProtocolEnabled = true;
		this.decodeThreshold1 = -10.0f;
		this.decodeThreshold2 = 0.0f;
		this.decodeIo = 0.0f;
		this.decodeSLK = 0.0f;
		this.decodeSel = 0.0f;
		this.decodeA = 0.0f;
		this.decodeB = 0.0f;
		this.decodeShowInTableEncodingIndex = 0;
		this.decodeShowInGraphEncodingIndex = 0;
		this.decodeProtocolBaudRateValue = 10000000;
	}

	/**
	 * Columns appear in the order added: frame fields from FSS to DTS (TSS has no column), then
	 * Start Time, End Time and Packet Time.
	 */
	private void setTableColumns() {
		tableColumnsList = new ArrayList<ProtocolTableColumn>();
		tableColumnsList.add(new ProtocolTableColumn("FSS",
				SerialDisplayFormat.Hex, true));
		tableColumnsList.add(new ProtocolTableColumn("BSS",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("Reserved Bit",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("Payload Preamble Indicator",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("Null Frame Indicator",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("Sync Frame Indicator",
				SerialDisplayFormat.Binary, true));

		// The only column shown in Decimal; the other indicator columns use Binary.
		tableColumnsList.add(new ProtocolTableColumn("Startup Frame Indicator",
				SerialDisplayFormat.Decimal, true));
		tableColumnsList.add(new ProtocolTableColumn("Frame ID",
				SerialDisplayFormat.Hex, true));
		tableColumnsList.add(new ProtocolTableColumn("PayLoad Length",
				SerialDisplayFormat.Hex, true));
		tableColumnsList.add(new ProtocolTableColumn("Header CRC",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("Cycle Count",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("Payload",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("Payload CRC",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("FES",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("DTS",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("Start Time",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("End Time",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("Packet Time",
				SerialDisplayFormat.Binary, true));


	}

	/**
	 * Fields are listed in frame order. The second argument is a width in bits; -1 marks the three
	 * fields sized some other way: TSS and DTS by an end definition, Payload through a reference
	 * field. The fixed widths from FSS to FES add up to 1+2+5+11+7+11+6+24+2 = 69 bits.
	 */
	private void setPacketFields() {
		dataPackets = new ArrayList<BaseProtocolPacketField>();

		ArrayList<String> data = new ArrayList<String>();
		data.add("1");
		// TSS has no fixed width; its end is set by a PacketFieldEndDefinition built from the
		// pattern list ["1"], the value 25 and false.
		dataPackets.add(new ProtocolPacketField("TSS", -1, false, false,
				null, null, null, null, new PacketFieldEndDefinition(data, 25,
				false), null, null, null, 0));

		dataPackets.add(new ProtocolPacketField("FSS", 1, false, false,
				null, null, null, null, null, null, null, null, 0));

		dataPackets.add(new ProtocolPacketField("BSS", 2, false, false,
				null, null, null, null, null, null, null, null, 0));

		dataPackets.add(new ProtocolPacketField("Reserved Bit", 1, true, false,
				null, null, null, null, null, null, null, null, 0));

		dataPackets.add(new ProtocolPacketField("Payload Preamble Indicator", 1, true, false,
				null, null, null, null, null, null, null, null, 0));

		dataPackets.add(new ProtocolPacketField("Null Frame Indicator", 1, true, false,
				null, null, null, null, null, null, null, null, 0));

		dataPackets.add(new ProtocolPacketField("Sync Frame Indicator", 1, true, false,
				null, null, null, null, null, null, null, null, 0));

		dataPackets.add(new ProtocolPacketField("Startup Frame Indicator", 1, true, false,
				null, null, null, null, null, null, null, null, 0));

		dataPackets.add(new ProtocolPacketField("Frame ID", 11, true, true,
				null, null, null, null, null, null, null, null, 0));

		dataPackets.add(new ProtocolPacketField("PayLoad Length", 7, true, true,
				null, null, null, null, null, null, null, null, 0));

		dataPackets.add(new ProtocolPacketField("Header CRC", 11, true, true,
				null, null, null, null, null, null, null, null, 0));

		dataPackets.add(new ProtocolPacketField("Cycle Count", 6, true, true,
				null, null, null, null, null, null, null, null, 0));

		// Payload's length comes from getPacketFieldLength with refField "PayLoad Length", the
		// exact string that method matches; a different spelling here would give a length of 0.
		dataPackets.add(new ProtocolPacketField("Payload", -1, true, true,
				null, "PayLoad Length", null, null, null, null, null, null, 0));

		dataPackets.add(new ProtocolPacketField("Payload CRC", 24, true, false,
				null, null, null, null, null, null, null, null, 0));

		dataPackets.add(new ProtocolPacketField("FES", 2, false, false,
				null, null, null, null,null, null, null, null, 0));

		ArrayList<String> endData = new ArrayList<String>();
		endData.add("1");

		// DTS uses the same ["1"] pattern as TSS but with -1 and true as its other end-definition
		// arguments.
		dataPackets.add(new ProtocolPacketField("DTS", -1, false, false,
				null, null, null, null, new PacketFieldEndDefinition(endData, -1,
				true), null, null, null, 0));
	}

	@Override
	public List<BaseProtocolPacketField> getPacketFields(String packetType) {
		if (packetType.equals("Data")) {
			return dataPackets;
		} else {
			return new ArrayList<BaseProtocolPacketField>();
		}
	}

	/**
	 * Returns 0 unless refField is non-empty, refValue is non-null with a non-empty raw string,
	 * and refField equals "PayLoad Length" exactly.
	 */
	@Override
	public int getPacketFieldLength(String refField, ProtocolDecodedField refValue) {
		int packetFieldLength = 0;
		if (!StringUtils.isEmpty(refField) && refValue != null
				&& !StringUtils.isEmpty(refValue.getRaw())) {
			if ("PayLoad Length".equals(refField)) {
				// the length field counts two-byte words, the result is in bits
				int count = Integer.valueOf(refValue.getRaw(), 2);
				// For example, raw "0000011" parses as 3, giving 3 * 2 * 8 = 48 bits; the largest
				// 7-bit value, "1111111" = 127, gives 2032 bits. A raw string with characters
				// other than 0 and 1 makes Integer.valueOf throw NumberFormatException.
				packetFieldLength = count * 2 * 8;
			}
		}
		return packetFieldLength;
	}

	@Override
	public void updateSettings(boolean invertBits, boolean swapBits) {
	}

	/**
	 * Checks run in a fixed order on each field's changed string, and the first rule that fires
	 * returns. A field that is missing or has an empty changed string is skipped.
	 */
	@Override
	public PacketValidity isValid(HashMap<String, ProtocolDecodedField> values) {
		// Any '1' inside TSS rejects the frame with the generic "Error" message.
		if (values.containsKey("TSS") &&!StringUtils.isEmpty(values.get("TSS").getChanged())){
			int index = values.get("TSS").getChanged().indexOf('1');
			if (index != -1)
				return new PacketValidity(false, "Error", "");
		}
		if (values.containsKey("FSS") && !StringUtils.isEmpty(values.get("FSS").getChanged())) {
			// FSS is rejected only when it is exactly "0"; any other non-empty string passes.
			if(values.get("FSS").getChanged().equals("0"))
				return new PacketValidity(false, "Error: FSS Invalid", "");

		}

		if (values.containsKey("BSS") && !StringUtils.isEmpty(values.get("BSS").getChanged())){
			// BSS must be exactly "10".
			if(!values.get("BSS").getChanged().equals("10")){
				return new PacketValidity(false, "Error: BSS Invalid", "");
			}
		}
		// A "0" here returns a valid result labelled "Null" at once, so the Sync, Startup, Frame
		// ID and FES checks are never reached for such a frame. The labels therefore take
		// precedence as Null, then Sync, then Startup.
		if (values.containsKey("Null Frame Indicator") && !StringUtils.isEmpty(values.get("Null Frame Indicator").getChanged())) {
			if(values.get("Null Frame Indicator").getChanged().equals("0"))
				return new PacketValidity(true, "",  "Null");
		}

		if (values.containsKey("Sync Frame Indicator") && !StringUtils.isEmpty(values.get("Sync Frame Indicator").getChanged())) {
			if(values.get("Sync Frame Indicator").getChanged().equals("1"))
				return new PacketValidity(true, "", "Sync");
		}

		if (values.containsKey("Startup Frame Indicator") && !StringUtils.isEmpty(values.get("Startup Frame Indicator").getChanged())) {
			if(values.get("Startup Frame Indicator").getChanged().equals("1"))
				return new PacketValidity(true, "", "Startup");
		}

		// A changed Frame ID string with no '1' (an all-zero ID) is treated as an error.
		if (values.containsKey("Frame ID") && !StringUtils.isEmpty(values.get("Frame ID").getChanged())) {
			int index = values.get("Frame ID").getChanged().indexOf('1');
			if (index == -1)
				return new PacketValidity(false, "Error: FrameID Invalid", "");
		}

		if (values.containsKey("FES") && !StringUtils.isEmpty(values.get("FES").getChanged())) {
			// FES must be exactly "01"; it is reached only when no earlier rule has returned.
			if(!values.get("FES").getChanged().equals("01"))
				return new PacketValidity(false, "Error: FES Invalid", "");
		}
		// Null means no rule fired, not a failure; callers must handle a null result.
		return null;
	}
}
