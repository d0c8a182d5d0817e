/*
 * Defines a frame of start bit, data bits, parity bits and stop bits, sets up capture on a single
 * channel, and checks decoded frames. updateSettings records whether bits are inverted and, from
 * that, which character counts as a set bit. isValid relies on that character when it counts bits
 * for parity, so updateSettings has to run before parity results mean anything. isValid looks up
 * the configured parity width through the private equals lookup over the field list. That lookup
 * decides whether a missing parity value is an error.
 */
package com.Ixteto.maxi.scope.serialdecoding.protocol;

import android.annotation.SuppressLint;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPlugin;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketSignalEdgeCondition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBaudRate;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBusBitOrder;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolDecodedField;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolInvertPacketSettings;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolTableColumn;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitOrder;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdge;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class UART extends BaseProtocolPlugin {

	private static final long serialVersionUID = -8753762781083762373L;

	/**
	 * Built once by setPacketFields and returned as the same instance by getPacketFields; equals
	 * also reads it back through getPacketFields.
	 */
	private List<BaseProtocolPacketField> dataPackets;

	private boolean bitsInverted;
	private char mBitSwapped;

	public UART() {
		initDefautData();

		this.protocol = "RS232/UART";

		// Accepted baud range runs from 0 to 57600.
		this.baudRate = new ProtocolBaudRate(0, 57600.0F, true);

		this.busBitOrder = new ProtocolBusBitOrder(SerialBitOrder.LSB,R.string.serialDecoding_tag_busBitOrder);

		this.bitEncoding = new ProtocolBitEncoding(SerialBitEncoding.NRZL);

		this.invertPacketBits = new ProtocolInvertPacketSettings(true, R.string.serialDecoding_tag_invertPacketBits);

		this.channelDetails = new HashMap<Integer, ProtocolChannelDefinition>();
		this.channelDetails.put(0, new ProtocolChannelDefinition("Data", false, Float.NaN, Float.NaN));

		this.packetStartConditions = new HashMap<>();
		// Packets on channel 0 start at a rising edge.
		this.packetStartConditions.put(0, new PacketSignalEdgeCondition(SignalEdge.Rising, R.string.serialDecoding_tag_packetStartEdge));

		this.showPacketNamesInGraph = false;

		List<String> types = new ArrayList<String>();
		types.add("Data");
		this.packetTypes = new ArrayList<String>();
		this.packetTypes.addAll(types);
		this.packetsFollowingStartCondition = new ArrayList<String>();
		this.packetsFollowingStartCondition.addAll(types);

		setTableColumns();
		setPacketFields();
	}

	/**
	 * Fills the inherited decode settings with fixed starting values; the constructor calls it
	 * first.
	 */
	private void initDefautData() {
		this.decodeProtocolEnabled = true;
		this.decodeThreshold1 = -10;
		this.decodeThreshold2 = 0;
		this.decodeIo = 0;
		this.decodeSLK = 0;
		this.decodeSel = 0;
		this.decodeA = 0;
		this.decodeB = 0;
		this.decodeShowInTableEncodingIndex = 0;
		this.decodeShowInGraphEncodingIndex = 0;
		
		this.decodeProtocolBaudRateValue = 9600;
	}
	
	private void setTableColumns() {
		this.tableColumnsList = new ArrayList<ProtocolTableColumn>();
		// Seven columns: the four frame fields, then start, end and packet times.
		this.tableColumnsList.add(new ProtocolTableColumn("Start Bits", SerialDisplayFormat.Hex, true));
		this.tableColumnsList.add(new ProtocolTableColumn("Data bytes", SerialDisplayFormat.Binary, true));
		this.tableColumnsList.add(new ProtocolTableColumn("Parity Bits", SerialDisplayFormat.Hex, true));
		this.tableColumnsList.add(new ProtocolTableColumn("Stop Bits", SerialDisplayFormat.Hex, true));
		this.tableColumnsList.add(new ProtocolTableColumn("Start Time", SerialDisplayFormat.Binary, true));
		this.tableColumnsList.add(new ProtocolTableColumn("End Time", SerialDisplayFormat.Binary, true));
		this.tableColumnsList.add(new ProtocolTableColumn("Packet Time", SerialDisplayFormat.Binary, true));
	}

	/**
	 * The data field has 8 bits and the parity field has 0, so by default there is no parity
	 * field; isValid checks this configured width when no parity value was decoded.
	 */
	private void setPacketFields() {
		this.dataPackets = new ArrayList<BaseProtocolPacketField>();
		this.dataPackets.add(new ProtocolPacketField("Start Bit", 1, false, false, null, null,null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("Data bytes", 8, false, true, null, null,null, null, null, null, null, null, R.string.serialDecoding_tag_dataBits));
		this.dataPackets.add(new ProtocolPacketField("Parity Bits", 0, false, false, null, null,null, null, null, null, null, null, R.string.serialDecoding_tag_parityBits));
		this.dataPackets.add(new ProtocolPacketField("Stop Bits", 1, false, false, null, null,null, null, null, null, null, null, R.string.serialDecoding_tag_stopBits));
	}

	@Override
	public List<BaseProtocolPacketField> getPacketFields(String name) {
		return (name.equals("Data")) ? dataPackets : new ArrayList<BaseProtocolPacketField>();
	}

	@Override
	public void updateSettings(boolean invert, boolean byteSwaped) {
		this.bitsInverted = invert;
		// With inverted bits a '0' stands for a set bit, so the parity count looks for '0' instead
		// of '1'.
		if (bitsInverted) {
			mBitSwapped = '0';
		} else {
			mBitSwapped = '1';
		}
	}

	@Override
	public PacketValidity isValid(HashMap<String, ProtocolDecodedField> packet) {
		// A missing or empty Start Bit sets a form error without any further checks. Otherwise the
		// parity and stop checks return an error directly, and null comes back when they pass.
		PacketValidity out = null;

		if (!packet.containsKey("Start Bit")) {
			out = new PacketValidity(false, "Form Error - Start Bit not found", "");
		} else {
			if (StringUtils.isEmpty(packet.get("Start Bit").getChanged())) {
				out = new PacketValidity(false, "Form Error - Start Bit not found", "");
			} else {
				if (packet.containsKey("Parity Bits")) {
					if (!StringUtils.isEmpty(packet.get("Parity Bits").getChanged())) {
						// The data and parity strings are joined so that a single count of set
						// bits covers both.
						String data = packet.get("Data bytes").getChanged() + packet.get("Parity Bits").getChanged();
						int count = 0;

						for (int i = 0; i < data.length(); i++) {
							char c = data.charAt(i);
							if (c == mBitSwapped) {
								count++;
							}
						}
						
						// An even count is rejected, so data and parity together must hold an odd
						// number of set bits. For example, data "10110000" with parity "0" has 3
						// ones and passes, while parity "1" makes 4 and returns the error.
						if ((count % 2 == 0)) { //偶校验
							return new PacketValidity(false, "Error: Even Parity", "");
						}
					} else {
						// No parity value was decoded; this is an error only when the configured
						// parity width is above 0.
						BaseProtocolPacketField pf = equals("Data","Parity Bits");
						if (pf.getBitCount() > 0) {
							return new PacketValidity(false,"Error: Partiy Bit not found", "");
						}
					}
				} else {
					BaseProtocolPacketField pf = equals("Data","Parity Bits");
					if (pf.getBitCount() > 0) {
						return new PacketValidity(false, "Error: Partiy Bit not found", "");
					}
				}

				// A frame without a Stop Bits entry skips the stop check entirely.
				if (packet.containsKey("Stop Bits")) {
					if (StringUtils.isEmpty(packet.get("Stop Bits").getChanged())) {
						return new PacketValidity(false, "Error: Stop Bit not found", "");
					} else {
						// Compares the decoded bit strings, so it fires when the stop bit has the
						// same level as the start bit.
						if (packet.get("Stop Bits").getChanged().equals(packet.get("Start Bit").getChanged())) {
							return new PacketValidity(false, "Error: In Stop Bit", "");
						}
					}
				}
			}
		}

		return out;
	}

	/**
	 * Searches the field list of packet type name for the first entry whose field name matches
	 * fieldName, and returns null when none does.
	 */
	private BaseProtocolPacketField equals(String name,String fieldName) {
		BaseProtocolPacketField out = null;

		List<BaseProtocolPacketField> list = getPacketFields(name);
		for (BaseProtocolPacketField f : list) {
			if (f.getFieldName().equals(fieldName)) {
				out = f;
				break;
			}
		}

		return out;
	}
}
