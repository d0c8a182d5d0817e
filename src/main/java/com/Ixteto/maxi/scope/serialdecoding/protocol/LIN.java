/*
 * Defines a decoder plugin for a single-wire frame made of a break, a sync byte, an identifier
 * byte (PID), data bytes and a checksum. Each byte is framed by its own start and stop bit and
 * read least significant bit first. The constructor sets the line parameters, a falling-edge
 * start, one packet type "Data" and the ordered field list, which getPacketFields hands out.
 * isValid checks Break, Sync, PID parity and the checksum in that order. The bitHigh and bitLow
 * characters set by updateSettings are shared by the Break check, the parity count and invertBits,
 * so the polarity chosen there changes what each check accepts.
 */
package com.Ixteto.maxi.scope.serialdecoding.protocol;

import android.annotation.SuppressLint;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPlugin;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketFieldEndDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketFieldInterspaceDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketFieldValidityDefinition;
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
import com.Ixteto.maxi.scope.serialdecoding.util.SerialDecodingUtil;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * LIN signal
 *
 */
@SuppressLint("UseSparseArrays")
public class LIN extends BaseProtocolPlugin {

	private static final long serialVersionUID = -5279985217531702926L;

	/**
	 * Stored by updateSettings; no other code in this class reads it.
	 */
	private boolean bitsInverted = true;
	/**
	 * Characters that stand for high and low in decoded strings. Until updateSettings runs, high
	 * is '0' and low is '1', the same pair updateSettings picks when inversion is off.
	 */
	private char bitHigh = '0';
	private char bitLow = '1';

	/**
	 * Field definitions for "Data" in frame order, built once and returned by reference from
	 * getPacketFields.
	 */
	private List<BaseProtocolPacketField> dataPackets;

	/**
	 * Besides the shared setup, this sets LSB bus bit order and packet-bit inversion on, each
	 * tagged with a string resource. setPacketFields runs before any getPacketFields call can
	 * happen.
	 */
	public LIN() {
		initDefautData();
		final String protocol = "LIN";
		this.protocol = protocol;
		baudRate = new ProtocolBaudRate(0, 19200.0f, true);
		busBitOrder = new ProtocolBusBitOrder(SerialBitOrder.LSB, R.string.serialDecoding_tag_busBitOrder);
		bitEncoding = new ProtocolBitEncoding(SerialBitEncoding.NRZL);
		invertPacketBits = new ProtocolInvertPacketSettings(true, R.string.serialDecoding_tag_invertPacketBits);
		channelDetails = new HashMap<Integer, ProtocolChannelDefinition>();
		channelDetails.put(0, new ProtocolChannelDefinition("Data", false, Float.NaN, Float.NaN));

		packetStartConditions = new HashMap<>();
		packetStartConditions.put(0, new PacketSignalEdgeCondition(SignalEdge.Falling,
				R.string.serialDecoding_tag_packetStartEdge));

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
	 * Default decode settings; the baud-rate value matches the 19200 rate given to
	 * ProtocolBaudRate in the constructor.
	 */
	private void initDefautData() {
		decodeProtocolEnabled = true;
		decodeThreshold1 = -10F;
		decodeThreshold2 = 0F;
		decodeIo = 0F;
		decodeSLK = 0F;
		decodeSel = 0F;
		decodeA = 0F;
		decodeB = 0F;
		decodeShowInTableEncodingIndex = 0;
		decodeShowInGraphEncodingIndex = 0;
		decodeProtocolBaudRateValue = 19200;
	}

	/**
	 * One column per frame part plus three timing columns; only PID is shown in hex.
	 */
	private void setTableColumns() {
		tableColumnsList = new ArrayList<ProtocolTableColumn>();
		tableColumnsList.add(new ProtocolTableColumn("Break", SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("Sync", SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("PID", SerialDisplayFormat.Hex, true));
		tableColumnsList.add(new ProtocolTableColumn("Date Bytes", SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("Checksum", SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("Start Time", SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("End Time", SerialDisplayFormat.Binary, true));
		tableColumnsList.add(new ProtocolTableColumn("Packet Time", SerialDisplayFormat.Binary, true));
	}

	/**
	 * Bytes are laid out as a start field holding "0", eight bits, and a stop field holding "1";
	 * the bits list passed fifth gives that fixed pattern. Only Break and Data bytes have no fixed
	 * width (-1).
	 */
	private void setPacketFields() {
		dataPackets = new ArrayList<BaseProtocolPacketField>();
		List<String> bits;
		bits = new ArrayList<String>();
		bits.add("1");
		// Break has no fixed width and runs until its end definition sees a "1". isValid then
		// requires the rest of it to hold no bitLow character.
		dataPackets.add(new ProtocolPacketField("Break", -1, false, false, null, null, null, null,
				new PacketFieldEndDefinition(bits, -1, true), null, null, null, 0));
		bits = new ArrayList<String>();
		bits.add("0");
		dataPackets.add(new ProtocolPacketField("S Start", 1, false, false, bits, null, null, null, null, null, null,
				null, 0));
		bits = new ArrayList<String>();
		bits.add("10101010");
		dataPackets.add(new ProtocolPacketField("Sync", 8, false, false, bits, null, null, null, null, null, null,
				null, 0));
		bits = new ArrayList<String>();
		bits.add("1");
		// S Stop is the only fixed field given an interspace definition, and it sits between the
		// sync byte and the PID start bit.
		dataPackets.add(new ProtocolPacketField("S Stop", 1, false, false, bits, null, null, null, null,
				new PacketFieldInterspaceDefinition(1, -1, -1), null, null, 0));
		bits = new ArrayList<String>();
		bits.add("0");
		dataPackets.add(new ProtocolPacketField("P Start", 1, false, false, bits, null, null, null, null, null, null,
				null, 0));
		dataPackets.add(new ProtocolPacketField("PID", 8, false, true, null, null, null, null, null, null, null, null,
				0));
		bits = new ArrayList<String>();
		bits.add("1");
		dataPackets.add(new ProtocolPacketField("P Stop", 1, false, false, bits, null, null, null, null, null, null,
				null, 0));
		bits = new ArrayList<String>();
		bits.add("1111111111");
		ArrayList<Integer> integerList = new ArrayList<Integer>();
		integerList.add(0);
		integerList.add(9);
		// The end pattern has ten '1' characters, and the end, interspace and validity definitions
		// all use ten (80 is ten times eight). Ten is the width of one start-byte-stop group
		// around this field, and the list holds 0 and 9, the first and last positions of such a
		// group.
		dataPackets.add(new ProtocolPacketField("Data bytes", -1, false, true, null, null, null, null,
				new PacketFieldEndDefinition(bits, 10 * 8, false), new PacketFieldInterspaceDefinition(1, -1, 10),
				new PacketFieldValidityDefinition(10, integerList), null, 0));

		bits = new ArrayList<String>();
		bits.add("0");
		dataPackets.add(new ProtocolPacketField("C Start", 1, false, false, bits, null, null, null, null, null, null,
				null, 0));
		dataPackets.add(new ProtocolPacketField("Checksum", 8, false, false, null, null, null, null, null, null, null,
				null, 0));
		bits = new ArrayList<String>();
		bits.add("1");
		dataPackets.add(new ProtocolPacketField("C Stop", 1, false, false, bits, null, null, null, null, null, null,
				null, 0));
	}

	@Override
	public List<BaseProtocolPacketField> getPacketFields(String packetName) {
		if (packetName.equals("Data")) {
			return dataPackets;
		} else {
			return new ArrayList<BaseProtocolPacketField>();
		}
	}

	/**
	 * Inverted makes '1' high and '0' low; otherwise the pair is reversed. bitsSwapped is ignored.
	 */
	@Override
	public void updateSettings(boolean bitsInverted, boolean bitsSwapped) {
		this.bitsInverted = bitsInverted;
		if (this.bitsInverted) {
			bitHigh = '1';
			bitLow = '0';
		} else {
			bitHigh = '0';
			bitLow = '1';
		}
	}

	/**
	 * The parameter shadows the dataPackets field and holds decoded fields by name. A missing
	 * field or an empty changed value skips its check. packetName, set from the PID, is carried
	 * into every later result.
	 */
	@Override
	public PacketValidity isValid(HashMap<String, ProtocolDecodedField> dataPackets) {

		if (dataPackets.containsKey("Break")) {
			if (!StringUtils.isEmpty(dataPackets.get("Break").getChanged())) {
				String changed = dataPackets.get("Break").getChanged();
				// For LSB order the first character is dropped, otherwise the last two. What
				// remains must contain no bitLow: with bitLow '1' and LSB order, "10000000000"
				// becomes "0000000000" and passes.
				if (getBusBitOrder().getBitOrder() == SerialBitOrder.LSB) {
					changed = changed.substring(1);
				} else {
					changed = changed.substring(0, changed.length() - 2);
				}
				int ret = changed.indexOf(bitLow);
				if (ret != -1) {
					return new PacketValidity(false, "Error", "");
				}

			}

		}
		String packetName = "";
		int ID = 0;
		if (dataPackets.containsKey("Sync")) {
			if (!StringUtils.isEmpty(dataPackets.get("Sync").getChanged())) {
				String changed = dataPackets.get("Sync").getChanged();

				// Either alternating form is accepted, so the check passes whichever bit order or
				// polarity produced the string.
				if (!changed.equals("01010101") && !changed.equals("10101010")) {
					return new PacketValidity(false, "Error: No Sync Pattern", "");
				}
			}
		}
		if (dataPackets.containsKey("PID")) {
			if (!StringUtils.isEmpty(dataPackets.get("PID").getChanged())) {
				String changed = dataPackets.get("PID").getChanged();
				// The first six characters give the ID and the last two the parity bits; a PID
				// shorter than six characters makes substring throw. For example, "11110010" gives
				// ID 111100, which is 60, a Diagnostic frame.
				String idBit = changed.substring(0, 6);
				String parityBit = changed.substring(changed.length() - 2);
				ID = Integer.valueOf(idBit, 2);

				// Six bits cannot exceed 63, so every parsed ID gets one of the three names.
				if (ID <= 59) {
					packetName = "Unconditional";
				} else if (ID == 60 || ID == 61) {
					packetName = "Diagnostic";

				} else if (ID == 62 || ID == 63) {
					packetName = "Reserved";

				}
				// A parity error returns at once with the category name and skips the checksum
				// check.
				String ret = checkPID(idBit, parityBit);
				if (ret != null && !"".equals(ret)) {
					return new PacketValidity(false, ret, packetName);
				}
			}

		}

		if (dataPackets.containsKey("Checksum") && dataPackets.containsKey("Data bytes")) {
			if (!StringUtils.isEmpty(dataPackets.get("Checksum").getChanged())
					&& !StringUtils.isEmpty(dataPackets.get("Data bytes").getChanged())) {
				// diagnostic frames use the classic checksum
				boolean classicOrEnhance = (ID == 60 || ID == 61);
				// ID stays 0 when no PID was decoded, so such frames take the enhanced branch with
				// pid left empty.
				String checksum = dataPackets.get("Checksum").getChanged();
				String dataBytes = dataPackets.get("Data bytes").getChanged();
				String pid = "";
				if (dataPackets.containsKey("PID")) {
					pid = dataPackets.get("PID").getChanged();
				}
				String ret = checksumMatching(classicOrEnhance, checksum, dataBytes, pid);
				if (ret != null && !"".equals(ret)) {
					return new PacketValidity(false, ret, packetName);
				}
			}
		}
		// Reached only when no check failed; packetName is empty if no PID was decoded.
		return new PacketValidity(true, "", packetName);
	}

	/**
	 * Returns an empty string on a match, or when the data bytes or either checksum string is
	 * empty. Otherwise it returns an error naming the computed value.
	 */
	private String checksumMatching(boolean classicOrEnhance, String checksum, String dBytes, String pid) {
		String sByte = "";
		int length = 0;
		if (!StringUtils.isEmpty(dBytes)) {
			// Only whole bytes count: a 20-character string is 2 bytes, and its last 4 characters
			// are ignored.
			length = dBytes.length() / 8;
			if (classicOrEnhance) {
				sByte = countChecksum(dBytes, length);
			} else {
				sByte = countChecksum(dBytes, pid, length);
			}
			if (!StringUtils.isEmpty(sByte) && !StringUtils.isEmpty(checksum) && !checksum.equals(sByte)) {
				return "Error: Checksum Not matching to " + sByte;
			}
		}
		return "";
	}

	/**
	 * Enhanced checksum: the same as the classic one, but the PID is also
	 * included.
	 */
	private String countChecksum(String dBytes, String pid, int numByte) {
		// The PID value seeds the sum. After each addition, a total of 256 or more loses 255,
		// which drops bit 8 and adds it back as a carry: 240 + 32 = 272 becomes 17. The seed check
		// only trips when pid is wider than eight bits.
		int result = Integer.valueOf(pid, 2);
		if (result >= 256) {
			result -= 255;
		}
		int tmpsum;
		for (int i = 0; i < numByte; i++) {
			String tmpStr = dBytes.substring(i * 8, i * 8 + 8);
			tmpsum = Integer.valueOf(tmpStr, 2);
			result += tmpsum;
			if (result >= 256) {
				result -= 255;
			}

		}
		String str = Integer.toBinaryString(result);
		str = SerialDecodingUtil.padLeft(str, 8, '0');

		return invertBits(str);
	}

	/**
	 * Classic sum over the data bytes alone, with the same carry wrap as the enhanced sum. For
	 * example, "11110000" and "00100000" give 240 + 32 = 272, which wraps to 17, pads to
	 * "00010001" and inverts to "11101110".
	 */
	private String countChecksum(String dBytes, int numByte) {
		int result = 0;
		int tmpsum;
		for (int i = 0; i < numByte; i++) {
			String tmpStr = dBytes.substring(i * 8, i * 8 + 8);
			tmpsum = Integer.valueOf(tmpStr, 2);
			result += tmpsum;
			if (result >= 256) {
				result -= 255;
			}

		}
		// The wrap keeps the result at or below 255, so the padded string is exactly eight
		// characters.
		String str = Integer.toBinaryString(result);
		str = SerialDecodingUtil.padLeft(str, 8, '0');

		return invertBits(str);
	}

	/**
	 * Returns an empty string when parity holds and "Error: Parity" otherwise. The guard returns
	 * early only when both lengths are wrong, which the six- and two-character substrings from
	 * isValid never produce.
	 */
	private String checkPID(String idBit, String parityBit) {
		if (idBit.length() != 6 && parityBit.length() != 2) {
			return "";
		}
		StringBuilder oddParityId = new StringBuilder();
		StringBuilder evenParityId = new StringBuilder();
		oddParityId.append(idBit.charAt(0));
		oddParityId.append(idBit.charAt(1));
		oddParityId.append(idBit.charAt(2));
		oddParityId.append(idBit.charAt(4));
		// The second group takes string positions 1, 3, 4 and 5 of the ID as received.
		evenParityId.append(idBit.charAt(1));
		evenParityId.append(idBit.charAt(3));
		evenParityId.append(idBit.charAt(4));
		evenParityId.append(idBit.charAt(5));

		char p0 = parityBit.charAt(0);
		char p1 = parityBit.charAt(1);
		int numOdd = 0;
		for (int i = 0; i < oddParityId.length(); i++) {
			if (oddParityId.charAt(i) == bitLow) {
				numOdd++;
			}
		}
		boolean oddValid = true;
		if (numOdd % 2 != 0) {
			oddValid = false;
		}
		int numEven = 0;
		for (int i = 0; i < evenParityId.length(); i++) {
			if (evenParityId.charAt(i) == bitLow) {
				numEven++;
			}
		}
		// evenValid ends true when the group holds an odd count of bitLow characters. Parity
		// passes when p1 is bitLow with an odd count, or bitHigh with an even count: with bitLow
		// '1' and ID "000000", the count is 0, so p1 must be '0'.
		boolean evenValid = true;
		if (numEven % 2 == 0) {
			evenValid = false;
		}

		// only the P1 parity bit decides the result
		if ((p1 == bitLow && evenValid) || (p1 == bitHigh && !evenValid)) {
			return "";
		} else {
			return "Error: Parity";
		}
	}

	/**
	 * Swaps bitLow and bitHigh characters. They are always '0' and '1' in one order or the other,
	 * so every binary digit flips whatever the polarity. Other characters pass through, and an
	 * empty string comes back unchanged.
	 */
	private String invertBits(String data) {
		if (!StringUtils.isEmpty(data)) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < data.length(); i++) {
				char tmp = data.charAt(i);
				if (tmp == bitLow) {
					sb.append(bitHigh);
				} else if (tmp == bitHigh) {
					sb.append(bitLow);
				} else {
					sb.append(tmp);
				}
			}
			data = sb.toString();
		}
		return data;
	}
}
