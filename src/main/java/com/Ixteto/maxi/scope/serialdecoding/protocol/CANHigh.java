/*
 * Describes a CAN bus decoder plugin. The constructor fills inherited settings (baud rate, NRZL
 * encoding, bit inversion, bit stuffing, one channel and a rising-edge start condition) and builds
 * fixed field layouts for Data, Extended Data and Remote frames, which getPacketFields hands out
 * by name. getPacketFieldLength turns a raw DLC value into the bit length of the data field that
 * names DLC as its reference. isValid walks a decoded packet, rebuilds the CRC input from its
 * fields in frame order, recomputes a 15-bit CRC through checkCRC and checks bits with fixed
 * levels. The bitsInverted flag, set by updateSettings, is the shared state that decides whether
 * checkCRC inverts bits around its computation.
 */
package com.Ixteto.maxi.scope.serialdecoding.protocol;

import android.annotation.SuppressLint;

import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPlugin;
import com.Ixteto.maxi.scope.serialdecoding.decoders.SerialAdvancedSettingInfo;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketSignalEdgeCondition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBaudRate;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolDecodedField;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolInvertPacketSettings;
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
 * Lint's suggestion to use SparseArray is suppressed because channelDetails and
 * packetStartConditions are Integer-keyed HashMaps. Each instance builds its three field lists
 * once, in the constructor.
 */
@SuppressLint("UseSparseArrays")
public class CANHigh extends BaseProtocolPlugin {
	private static final long serialVersionUID = 5474122385387929102L;

	/**
	 * Field layouts returned by getPacketFields; callers receive these list objects themselves,
	 * not copies.
	 */
	private List<BaseProtocolPacketField> dataPackets;
	private List<BaseProtocolPacketField> extendedDataPackets;
	private List<BaseProtocolPacketField> remotePacket;

	/**
	 * Starts true to agree with the ProtocolInvertPacketSettings(true) set in the constructor;
	 * updateSettings overwrites it and checkCRC reads it whenever its input is non-empty.
	 */
	private boolean bitsInverted = true;
	private List<SerialAdvancedSettingInfo> advancedSettings = null;

	public CANHigh() {
		initDefautData();
		this.protocol = "CAN High";
		// The 500000 rate matches decodeProtocolBaudRateValue set in initDefautData, so the two
		// should be changed together.
		this.baudRate = new ProtocolBaudRate(0, 500000.0f, true);
		this.bitEncoding = new ProtocolBitEncoding(SerialBitEncoding.NRZL);
		this.invertPacketBits = new ProtocolInvertPacketSettings(true);
		this.bitStuffing = new ProtocolBitStuffingDefinition(5, 1, true);
		this.channelDetails = new HashMap<Integer, ProtocolChannelDefinition>();
		this.channelDetails.put(0,
				new ProtocolChannelDefinition("Data", false, 2700.0f, Float.NaN));
		// Packets start on a rising edge of channel 0, the only channel defined above.
		this.packetStartConditions = new HashMap<>();
		this.packetStartConditions.put(0, new PacketSignalEdgeCondition(
				SignalEdge.Rising, 0));
		// The same three names are the keys getPacketFields tests; a name added here without a
		// matching branch there gets an empty field list.
		List<String> packetTypeList = new ArrayList<String>();
		packetTypeList.add("Data");
		packetTypeList.add("Extended Data");
		packetTypeList.add("Remote");
		this.packetTypes = new ArrayList<String>();
		this.packetTypes.addAll(packetTypeList);
		this.packetsFollowingStartCondition = new ArrayList<String>();
		this.packetsFollowingStartCondition.addAll(packetTypeList);
		setTableColumn();
		setPacketFields();
	}

	/**
	 * Sets inherited decode defaults; the two thresholds and the baud-rate value are the only
	 * non-zero numbers, and both encoding indices start at the first entry.
	 */
	private void initDefautData() {
		this.decodeProtocolEnabled = true;
		this.decodeThreshold1 = 2.7f;
		this.decodeThreshold2 = 1.0f;
		this.decodeIo = 0.0f;
		this.decodeSLK = 0.0f;
		this.decodeSel = 0.0f;
		this.decodeA = 0.0f;
		this.decodeB = 0.0f;
		this.decodeShowInTableEncodingIndex = 0;
		this.decodeShowInGraphEncodingIndex = 0;

		this.decodeProtocolBaudRateValue = 500000.0f;
	}

	/**
	 * Columns are a union of the fields across all three frame types, so SRR and R1 columns exist
	 * although only the Extended Data layout has those fields; SOF and EOF get no column.
	 */
	private void setTableColumn() {
		this.tableColumnsList = new ArrayList<ProtocolTableColumn>();
		this.tableColumnsList.add(new ProtocolTableColumn("ID",
				SerialDisplayFormat.Hex, true));
		this.tableColumnsList.add(new ProtocolTableColumn("RTR",
				SerialDisplayFormat.Binary, true));
		this.tableColumnsList.add(new ProtocolTableColumn("SRR",
				SerialDisplayFormat.Binary, true));
		this.tableColumnsList.add(new ProtocolTableColumn("IDE",
				SerialDisplayFormat.Binary, true));
		this.tableColumnsList.add(new ProtocolTableColumn("R0",
				SerialDisplayFormat.Binary, true));
		this.tableColumnsList.add(new ProtocolTableColumn("R1",
				SerialDisplayFormat.Binary, true));
		this.tableColumnsList.add(new ProtocolTableColumn("DLC",
				SerialDisplayFormat.Decimal, true));
		this.tableColumnsList.add(new ProtocolTableColumn("Data bytes",
				SerialDisplayFormat.Hex, true));
		this.tableColumnsList.add(new ProtocolTableColumn("CRC Sequence",
				SerialDisplayFormat.Hex, true));
		this.tableColumnsList.add(new ProtocolTableColumn("CRC Delimiter",
				SerialDisplayFormat.Binary, true));
		this.tableColumnsList.add(new ProtocolTableColumn("ACK Slot",
				SerialDisplayFormat.Binary, true));
		this.tableColumnsList.add(new ProtocolTableColumn("ACK Delimiter",
				SerialDisplayFormat.Binary, true));
		this.tableColumnsList.add(new ProtocolTableColumn("Start Time",
				SerialDisplayFormat.Binary, true));
		this.tableColumnsList.add(new ProtocolTableColumn("End Time",
				SerialDisplayFormat.Binary, true));
		this.tableColumnsList.add(new ProtocolTableColumn("Packet Time",
				SerialDisplayFormat.Binary, true));
	}

	/**
	 * Each layout lists its fields in transmission order with their bit lengths; in all three
	 * layouts ACK Slot, ACK Delimiter and EOF are the only fields whose third argument is false.
	 */
	private void setPacketFields() {
		this.dataPackets = new ArrayList<BaseProtocolPacketField>();
		this.dataPackets.add(new ProtocolPacketField("SOF", 1, true, false,
				null, null, null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("ID", 11, true, true,
				null, null, null, null, null, null, null, null, 0));
		// A one-entry option list fixes the expected RTR value: "1" in this layout, "0" in the
		// remote layout and no constraint in the extended layout.
		ArrayList<String> rtrOptions = new ArrayList<String>();
		rtrOptions.add("1");
		this.dataPackets.add(new ProtocolPacketField("RTR", 1, true, false,
				rtrOptions, null, null, null, null, null, null, null, 0));
		ArrayList<String> options = new ArrayList<String>();
		options.add("1");
		// The single option value constrains the IDE bit for this packet type. It differs per
		// list: "1" here and for the remote list, "0" for the extended list.
		this.dataPackets.add(new ProtocolPacketField("IDE", 1, true, false,
				options, null, null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("R0", 1, true, false, null,
				null, null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("DLC", 4, true, true, null,
				null, null, null, null, null, null, null, 0));
		// A length of -1 is paired with the reference name "DLC"; getPacketFieldLength is what
		// turns a DLC field into a bit count, from 0 to 64.
		this.dataPackets.add(new ProtocolPacketField("Data bytes", -1, true,
				true, null, "DLC", null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("CRC Sequence", 15, true,
				true, null, null, null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("CRC Delimiter", 1, true,
				false, null, null, null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("ACK Slot", 1, false,
				true, null, null, null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("ACK Delimiter", 1, false,
				false, null, null, null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("EOF", 7, false, false,
				null, null, null, null, null, null, null, null, 0));

		this.extendedDataPackets = new ArrayList<BaseProtocolPacketField>();
		this.extendedDataPackets.add(new ProtocolPacketField("SOF", 1, true,
				false, null, null, null, null, null, null, null, null, 0));
		// Holds only the first 11 identifier bits; the other 18 come from ID EXT below, whose
		// reference argument names "ID".
		this.extendedDataPackets.add(new ProtocolPacketField("ID", 11, true,
				true, null, null, null, null, null, null, null, null, 0));
		this.extendedDataPackets.add(new ProtocolPacketField("SRR", 1, true,
				false, null, null, null, null, null, null, null, null, 0));
		ArrayList<String> options2 = new ArrayList<String>();
		options2.add("0");
		this.extendedDataPackets.add(new ProtocolPacketField("IDE", 1, true,
				false, options2, null, null, null, null, null, null, null, 0));
		this.extendedDataPackets.add(new ProtocolPacketField("ID EXT", 18,
				true, false, null, null, null, "ID", null, null, null, null, 0));
		this.extendedDataPackets.add(new ProtocolPacketField("RTR", 1, true,
				false, null, null, null, null, null, null, null, null, 0));
		this.extendedDataPackets.add(new ProtocolPacketField("R1", 1, true,
				false, null, null, null, null, null, null, null, null, 0));
		this.extendedDataPackets.add(new ProtocolPacketField("R0", 1, true,
				false, null, null, null, null, null, null, null, null, 0));
		this.extendedDataPackets.add(new ProtocolPacketField("DLC", 4, true,
				true, null, null, null, null, null, null, null, null, 0));
		this.extendedDataPackets.add(new ProtocolPacketField("Data bytes", -1,
				true, true, null, "DLC", null, null, null, null, null, null, 0));
		this.extendedDataPackets.add(new ProtocolPacketField("CRC Sequence", 15,
				true, true, null, null, null, null, null, null, null, null, 0));
		this.extendedDataPackets.add(new ProtocolPacketField("CRC Delimiter", 1,
				true, false, null, null, null, null, null, null, null, null, 0));
		this.extendedDataPackets.add(new ProtocolPacketField("ACK Slot", 1,
				false, true, null, null, null, null, null, null, null, null, 0));
		this.extendedDataPackets.add(new ProtocolPacketField("ACK Delimiter", 1,
				false, false, null, null, null, null, null, null, null, null, 0));
		this.extendedDataPackets.add(new ProtocolPacketField("EOF", 7, false,
				false, null, null, null, null, null, null, null, null, 0));

		// The remote layout has no Data bytes field, so the CRC Sequence follows DLC directly.
		this.remotePacket = new ArrayList<BaseProtocolPacketField>();
		this.remotePacket.add(new ProtocolPacketField("SOF", 1, true, false,
				null, null, null, null, null, null, null, null, 0));
		this.remotePacket.add(new ProtocolPacketField("ID", 11, true, true,
				null, null, null, null, null, null, null, null, 0));
		ArrayList<String> rtrRemoteOptions = new ArrayList<String>();
		rtrRemoteOptions.add("0");
		this.remotePacket.add(new ProtocolPacketField("RTR", 1, true, false,
				rtrRemoteOptions, null, null, null, null, null, null, null, 0));
		ArrayList<String> options3 = new ArrayList<String>();
		options3.add("1");
		this.remotePacket.add(new ProtocolPacketField("IDE", 1, true, false,
				options3, null, null, null, null, null, null, null, 0));
		this.remotePacket.add(new ProtocolPacketField("R0", 1, true, false,
				null, null, null, null, null, null, null, null, 0));
		this.remotePacket.add(new ProtocolPacketField("DLC", 4, true, true,
				null, null, null, null, null, null, null, null, 0));
		this.remotePacket.add(new ProtocolPacketField("CRC Sequence", 15, true,
				true, null, null, null, null, null, null, null, null, 0));
		this.remotePacket.add(new ProtocolPacketField("CRC Delimiter", 1, true,
				false, null, null, null, null, null, null, null, null, 0));
		this.remotePacket.add(new ProtocolPacketField("ACK Slot", 1, false,
				true, null, null, null, null, null, null, null, null, 0));
		this.remotePacket.add(new ProtocolPacketField("ACK Delimiter", 1, false,
				false, null, null, null, null, null, null, null, null, 0));
		this.remotePacket.add(new ProtocolPacketField("EOF", 7, false, false,
				null, null, null, null, null, null, null, null, 0));
	}

	/**
	 * Matches names case-sensitively against the three packet types, and packetName must be
	 * non-null because equals is called on it. An unknown name gets a fresh empty list.
	 */
	@Override
	public List<BaseProtocolPacketField> getPacketFields(String packetName) {
		if (packetName.equals("Data"))
			return dataPackets;
		else if (packetName.equals("Extended Data"))
			return extendedDataPackets;
		else if (packetName.equals("Remote"))
			return remotePacket;
		return new ArrayList<BaseProtocolPacketField>();
	}

	/**
	 * Returns 0 unless the reference is DLC with a non-empty raw value. The four raw bits are read
	 * inverted: "1110" inverts to 0001, one byte, so 8 bits, and "1000" inverts to 0111, seven
	 * bytes, so 56 bits. Every value starting with '0' inverts to 8 or more and is capped at 64
	 * bits. A raw value of another length or with other characters also gives 0.
	 */
	@Override
	public int getPacketFieldLength(String refFieldName,
			ProtocolDecodedField refField) {
		int value = 0;
		if (!StringUtils.isEmpty(refFieldName) && refField != null
				&& !StringUtils.isEmpty(refField.getRaw())
				&& refFieldName.equals("DLC")) {
			String data = refField.getRaw();
			if (data.equals("1111"))
				value = 0;
			else if (data.equals("1110"))
				value = 8;
			else if (data.equals("1101"))
				value = 16;
			else if (data.equals("1100"))
				value = 24;
			else if (data.equals("1011"))
				value = 32;
			else if (data.equals("1010"))
				value = 40;
			else if (data.equals("1001"))
				value = 48;
			else if (data.equals("1000"))
				value = 56;
			else if (data.equals("0111") || data.equals("0110")
					|| data.equals("0101") || data.equals("0100")
					|| data.equals("0011") || data.equals("0010")
					|| data.equals("0001") || data.equals("0000"))
				value = 64;
		}
		return value;
	}

	/**
	 * Keeps only the inversion flag and ignores bitsSwapped; the new value takes effect on the
	 * next checkCRC call.
	 */
	@Override
	public void updateSettings(boolean bitsInverted, boolean bitsSwapped) {
		this.bitsInverted = bitsInverted;
	}

	/**
	 * Returns the first failure in field order, or null when no check fails. Fields that are
	 * absent or have empty raw values are skipped, both in the checks and in the CRC input.
	 */
	@Override
	public PacketValidity isValid(HashMap<String, ProtocolDecodedField> packet) {
		// Collects the raw bits that come before the CRC field, in frame order; the appends below
		// must keep that order or the recomputed CRC will differ.
		StringBuilder crc = new StringBuilder();

		if (packet.containsKey("SOF")
				&& !StringUtils.isEmpty(packet.get("SOF").getRaw())) {
			crc.append(packet.get("SOF").getRaw());
			if (!packet.get("SOF").getRaw().equals("1"))
				return new PacketValidity(false, "Error: Invalid SOF", "");
		}

		// ID EXT is mapped onto "ID", so an extended frame's ID holds its 11 + 18 bits.
		String idRaw = packet.containsKey("ID") ? packet.get("ID").getRaw() : null;
		// An ID longer than 11 bits marks an extended frame, so a 29-bit ID splits into 11 bits
		// before SRR and IDE and 18 bits after them.
		boolean extended = idRaw != null && idRaw.length() > 11;
		if (packet.containsKey("ID")
				&& !StringUtils.isEmpty(packet.get("ID").getRaw())) {
			crc.append(extended ? idRaw.substring(0, 11) : idRaw);
			int count = 0;
			String idBits = packet.get("ID").getRaw();
			// Counts '0's up to the first '1' and skips any other character. Only a count of
			// exactly seven is rejected: "00000001000" gives 7 and fails, while "00000000100"
			// gives 8 and passes.
			for (int i = 0, len = idBits.length(); i < len; i++) {
				char bit = idBits.charAt(i);
				if (bit == '0')
					count++;
				else if (bit == '1')
					break;
			}
			if (count == 7)
				return new PacketValidity(false,
						"Error: Invalid Arbitration ID", "");
		}

		// In a standard frame RTR comes right after the ID; in an extended frame it is appended
		// after the ID extension further down instead.
		if (packet.containsKey("RTR") && !extended
				&& !StringUtils.isEmpty(packet.get("RTR").getRaw())) {
			crc.append(packet.get("RTR").getRaw());
		}

		if (packet.containsKey("SRR")
				&& !StringUtils.isEmpty(packet.get("SRR").getRaw())) {
			crc.append(packet.get("SRR").getRaw());
		}

		if (packet.containsKey("IDE")
				&& !StringUtils.isEmpty(packet.get("IDE").getRaw())) {
			crc.append(packet.get("IDE").getRaw());
		}

		// The extension bits go after SRR and IDE, matching the order of the Extended Data layout.
		if (extended) {
			crc.append(idRaw.substring(11));
		}

		if (packet.containsKey("RTR") && extended
				&& !StringUtils.isEmpty(packet.get("RTR").getRaw())) {
			crc.append(packet.get("RTR").getRaw());
		}

		if (packet.containsKey("R1")
				&& !StringUtils.isEmpty(packet.get("R1").getRaw())) {
			crc.append(packet.get("R1").getRaw());
		}

		if (packet.containsKey("R0")
				&& !StringUtils.isEmpty(packet.get("R0").getRaw())) {
			crc.append(packet.get("R0").getRaw());
		}

		if (packet.containsKey("DLC")
				&& !StringUtils.isEmpty(packet.get("DLC").getRaw())) {
			crc.append(packet.get("DLC").getRaw());
		}

		if (packet.containsKey("Data bytes")
				&& !StringUtils.isEmpty(packet.get("Data bytes").getRaw())) {
			crc.append(packet.get("Data bytes").getRaw());
		}

		// If the rebuilt input is empty, checkCRC returns an empty string, so any non-empty CRC
		// Sequence fails this comparison.
		if (packet.containsKey("CRC Sequence")
				&& !StringUtils.isEmpty(packet.get("CRC Sequence").getRaw())) {
			String crcBits = packet.get("CRC Sequence").getRaw();
			String crcValue = checkCRC(crc.toString());
			if (!crcBits.equals(crcValue))
				return new PacketValidity(false, "Error: CRC", "");
		}

		// Only the first character is checked; the delimiter fields are one bit long in every
		// layout.
		if (packet.containsKey("CRC Delimiter")
				&& !StringUtils.isEmpty(packet.get("CRC Delimiter").getRaw())) {
			char bit = packet.get("CRC Delimiter").getRaw().charAt(0);
			if (bit != '0')
				return new PacketValidity(false,
						"Error: Invalid CRC Delimiter bit", "");
		}

		// The expected level here is '1', the opposite of the two delimiters around the slot.
		if (packet.containsKey("ACK Slot")
				&& !StringUtils.isEmpty(packet.get("ACK Slot").getRaw())) {
			char bit = packet.get("ACK Slot").getRaw().charAt(0);
			if (bit != '1')
				return new PacketValidity(false, "Error: No Acknowledge", "");
		}

		if (packet.containsKey("ACK Delimiter")
				&& !StringUtils.isEmpty(packet.get("ACK Delimiter").getRaw())) {
			char bit = packet.get("ACK Delimiter").getRaw().charAt(0);
			if (bit != '0')
				return new PacketValidity(false,
						"Error: Invalid ACK Delimiter bit", "");
		}

		if (packet.containsKey("EOF")
				&& !StringUtils.isEmpty(packet.get("EOF").getRaw())) {
			// Counts '0's over the whole raw string; with the 7-bit EOF layout this passes only if
			// every bit is '0'.
			int count = 0;
			for (int i = 0, len = packet.get("EOF").getRaw().length(); i < len; i++) {
				char bit = packet.get("EOF").getRaw().charAt(i);
				if (bit == '0')
					count++;
			}
			if (count != 7)
				return new PacketValidity(false, "Error: Invalid EOF", "");
		}
		return null;
	}

	/**
	 * Computes a 15-bit CRC bit by bit over the joined field bits and returns it as a 15-character
	 * string with the first register bit last. When bitsInverted is true the input is inverted
	 * before the computation and the result after it, so the returned string uses the same level
	 * convention as the raw CRC Sequence it is compared with. Empty input returns an empty string.
	 */
	private String checkCRC(String crc) {
		String result = "";
		if (!StringUtils.isEmpty(crc)) {
			if (bitsInverted)
				crc = invertedBinaryBits(crc);
			// The register starts as all '0'; index 14 holds the bit that is shifted out next.
			char[] shiftRegisters = new char[15];
			for (int i = 0; i < 15; i++)
				shiftRegisters[i] = '0';
			for (int i = 0, len = crc.length(); i < len; i++) {
				// invertedBinaryBit with '1' as its third argument acts as XOR: the incoming bit
				// XOR the register's top bit decides whether the polynomial is applied after the
				// shift.
				char serialData = invertedBinaryBit(crc.charAt(i),
						shiftRegisters[14], '1');
				// Shifts toward index 14, dropping the old top bit and feeding '0' into index 0.
				for (int j = 14; j >= 1; j--) {
					shiftRegisters[j] = shiftRegisters[j - 1];
				}
				shiftRegisters[0] = '0';
				if (serialData == '1') {
					// XORs the whole register with the polynomial string, character j against
					// register j.
					for (int j = 0; j < 15; j++) {
						shiftRegisters[j] = invertedBinaryBit(
								shiftRegisters[j], getCrcPolynomial()
										.charAt(j), '1');
					}
				}
			}
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < 15; i++)
				builder.append(shiftRegisters[i]);
			// Reversal puts register index 14 first, so the string reads from the highest register
			// bit down.
			result = invertedOrder(builder.toString());
			if (bitsInverted)
				result = invertedBinaryBits(result);
		}
		return result;
	}

	/**
	 * Polynomial coefficients as a string indexed like shiftRegisters, so character j is XORed
	 * into register j.
	 */
	private String getCrcPolynomial() {
		return "100110011010001";
	}

	/**
	 * Returns C when A and B differ and the inverse of C when they match; with C = '1' this is
	 * XOR, so ('1','0','1') gives '1' and ('1','1','1') gives '0'.
	 */
	private char invertedBinaryBit(char A, char B, char C) {
		if (A == B)
			return invertedBinaryBit(C);
		return C;
	}

	/**
	 * Reverses character order, so "110" becomes "011".
	 */
	private String invertedOrder(String data) {
		StringBuilder builder = new StringBuilder();
		for (int i = data.length() - 1; i >= 0; i--) {
			builder.append(data.charAt(i));
		}
		return builder.toString();
	}

	/**
	 * Swaps '0' and '1'; any other character is returned unchanged.
	 */
	private char invertedBinaryBit(char bit) {
		if (bit == '1')
			bit = '0';
		else if (bit == '0')
			bit = '1';
		return bit;
	}

	/**
	 * Swaps every '0' and '1' and keeps other characters, so "10x" becomes "01x"; an empty input
	 * is returned as it is.
	 */
	private String invertedBinaryBits(String data) {
		if (!StringUtils.isEmpty(data)) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0, len = data.length(); i < len; i++) {
				char bit = data.charAt(i);
				if (bit == '1')
					builder.append("0");
				else if (bit == '0')
					builder.append("1");
				else
					builder.append(bit);
			}
			data = builder.toString();
		}
		return data;
	}
}
