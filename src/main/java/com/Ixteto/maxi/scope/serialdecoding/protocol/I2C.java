/*
 * Registers a serial decoder named "I2C" whose "Data" packet is laid out as the fields TSS, FSS,
 * BSS, five one-bit indicators, Frame ID, PayLoad Length, Header CRC, Cycle Count, Payload,
 * Payload CRC, FES and DTS. The constructor applies defaults, one channel with a falling-edge
 * start, and the packet type lists, then fills the table columns and the field list.
 * getPacketFields returns that list, getPacketFieldLength sizes Payload from the decoded length
 * bits, and isValid walks the decoded values in a fixed order and returns the first matching
 * result, or null.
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
 * Suppresses the sparse-array lint for the Integer-keyed maps channelDetails and
 * packetStartConditions.
 */
@SuppressLint("UseSparseArrays")
public class I2C extends BaseProtocolPlugin {
	private static final long serialVersionUID = -1143271645823936327L;

	/**
	 * Created in setPacketFields and handed out by reference from getPacketFields for the "Data"
	 * type.
	 */
	private List<BaseProtocolPacketField> dataPackets;

	public I2C() {
		super();
		// Called before the protocol settings below, none of which touch the decode fields it
		// sets.
		initDefautData();
		this.protocol = "I2C";
		// Unlike the 10000000 default in FlexRay, the stored decodeProtocolBaudRateValue here is
		// 0, the first argument of this baud rate.
		this.baudRate = new ProtocolBaudRate(0, 10000000,true);

		this.bitEncoding = new ProtocolBitEncoding(SerialBitEncoding.NRZL);

		this.bitStuffing = new ProtocolBitStuffingDefinition(8, 2,false);

		channelDetails = new HashMap<Integer, ProtocolChannelDefinition>();
		// The single channel uses key 0, the same key as the start condition.
		channelDetails.put(0,
				new ProtocolChannelDefinition("Data", false, 2400.0f, Float.NaN));


		this.packetStartConditions = new HashMap<>();
		// Packets start on a falling edge of channel 0.
		this.packetStartConditions.put(0, new PacketSignalEdgeCondition(
				SignalEdge.Falling, 0));

		// Each target list gets its own copy of ["Data"], so the two fields never alias one list.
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
		// decodeSLK defaults to -5.0 here, while the other decode levels default to 0 or -10.
		this.decodeSLK = -5.0f;
		this.decodeSel = 0.0f;
		this.decodeA = 0.0f;
		this.decodeB = 0.0f;
		this.decodeShowInTableEncodingIndex = 0;
		this.decodeShowInGraphEncodingIndex = 0;
		this.decodeProtocolBaudRateValue = 0;
	}

	/**
	 * Columns keep the order they are added; the last two hold start and end times, and there is
	 * no Packet Time column.
	 */
	private void setTableColumns() {
		tableColumnsList = new ArrayList<ProtocolTableColumn>();
		tableColumnsList.add(new ProtocolTableColumn("S",
				SerialDisplayFormat.Hex, true));
		tableColumnsList.add(new ProtocolTableColumn("addr",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("r/w",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("ack",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("[data][ack]",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("P",
				SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("Start Time",
				SerialDisplayFormat.Binary, true));

		tableColumnsList.add(new ProtocolTableColumn("End Time",
				SerialDisplayFormat.Binary, true));


	}

	/**
	 * Builds the "Data" field sequence in order. Widths are in bits; -1 marks TSS, Payload and
	 * DTS, whose extent comes from an end definition or from the "PayLoad Length" field.
	 */
	private void setPacketFields() {
		dataPackets = new ArrayList<BaseProtocolPacketField>();

		ArrayList<String> data = new ArrayList<String>();
		data.add("1");
		// TSS ends according to a PacketFieldEndDefinition of pattern ["1"], 25 and false.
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

		// "PayLoad Length" must match the string tested in getPacketFieldLength, or Payload is
		// sized as 0 bits.
		dataPackets.add(new ProtocolPacketField("Payload", -1, true, true,
				null, "PayLoad Length", null, null, null, null, null, null, 0));

		dataPackets.add(new ProtocolPacketField("Payload CRC", 24, true, false,
				null, null, null, null, null, null, null, null, 0));

		dataPackets.add(new ProtocolPacketField("FES", 2, false, false,
				null, null, null, null,null, null, null, null, 0));

		ArrayList<String> endData = new ArrayList<String>();
		endData.add("1");

		// DTS ends by pattern ["1"] like TSS, but with -1 and true.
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
	 * Only refField "PayLoad Length" with a non-null refValue holding a non-empty raw string
	 * yields a non-zero length; any other input returns 0.
	 */
	@Override
	public int getPacketFieldLength(String refField, ProtocolDecodedField refValue) {
		int packetFieldLength = 0;
		if (!StringUtils.isEmpty(refField) && refValue != null
				&& !StringUtils.isEmpty(refValue.getRaw())) {
			if ("PayLoad Length".equals(refField)) {
				// the length field counts two-byte words, the result is in bits
				int count = Integer.valueOf(refValue.getRaw(), 2);
				// Example: raw "0000101" is 5 words, so 5 * 2 * 8 = 80 bits. Characters other than
				// 0 and 1 in the raw string make Integer.valueOf throw NumberFormatException.
				packetFieldLength = count * 2 * 8;
			}
		}
		return packetFieldLength;
	}

	@Override
	public void updateSettings(boolean invertBits, boolean swapBits) {
	}

	/**
	 * Tests run top to bottom on getChanged() values and stop at the first hit. A missing key or
	 * empty changed string skips that test.
	 */
	@Override
	public PacketValidity isValid(HashMap<String, ProtocolDecodedField> values) {
		// TSS containing any '1' fails with the plain "Error" message.
		if (values.containsKey("TSS") &&!StringUtils.isEmpty(values.get("TSS").getChanged())){
			int index = values.get("TSS").getChanged().indexOf('1');
			if (index != -1)
				return new PacketValidity(false, "Error", "");
		}
		if (values.containsKey("FSS") && !StringUtils.isEmpty(values.get("FSS").getChanged())) {
			// Only an FSS of exactly "0" is rejected.
			if(values.get("FSS").getChanged().equals("0"))
				return new PacketValidity(false, "Error: FSS Invalid", "");

		}

		if (values.containsKey("BSS") && !StringUtils.isEmpty(values.get("BSS").getChanged())){
			// Any BSS other than "10" is rejected.
			if(!values.get("BSS").getChanged().equals("10")){
				return new PacketValidity(false, "Error: BSS Invalid", "");
			}
		}
		// A Null Frame Indicator of "0" ends checking with a valid "Null" result, ahead of the
		// Sync and Startup labels and the Frame ID and FES checks.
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

		// A Frame ID with no '1' in its bits (all zeros) is reported as invalid.
		if (values.containsKey("Frame ID") && !StringUtils.isEmpty(values.get("Frame ID").getChanged())) {
			int index = values.get("Frame ID").getChanged().indexOf('1');
			if (index == -1)
				return new PacketValidity(false, "Error: FrameID Invalid", "");
		}

		if (values.containsKey("FES") && !StringUtils.isEmpty(values.get("FES").getChanged())) {
			// Only reached when no earlier rule returned; FES must read "01".
			if(!values.get("FES").getChanged().equals("01"))
				return new PacketValidity(false, "Error: FES Invalid", "");
		}
		// A null return means every check passed without a label.
		return null;
	}
}
