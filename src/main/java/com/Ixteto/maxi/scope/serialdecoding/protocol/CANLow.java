/*
 * Decodes CAN frames for the serial decoder: the class describes three frame layouts (Data,
 * Extended Data, Remote) as ordered field lists, converts a decoded DLC into the bit length of the
 * data field, and validates a decoded frame. Validation checks fixed-value bits and recomputes the
 * 15-bit CRC over the bits it covers. The constructor fills the inherited settings, table columns
 * and field lists, so they exist before any lookup. bitsInverted, set through updateSettings, is
 * the one piece of mutable state, and it changes how the CRC is computed and compared.
 */
package com.Ixteto.maxi.scope.serialdecoding.protocol;

import android.annotation.SuppressLint;

import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPlugin;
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
 * Plugin for the CAN Low line; all configuration is fixed in the constructor, and only
 * bitsInverted changes afterwards.
 */
@SuppressLint("UseSparseArrays")
public class CANLow extends BaseProtocolPlugin  {

	private static final long	serialVersionUID	= 3736529976969934667L;

    /**
     * Field layout of a standard data frame, in transmitted order; getPacketFields returns this
     * list itself, not a copy.
     */
    private List<BaseProtocolPacketField>	dataPackets;

    /**
     * Field layout of an extended data frame; SRR takes the place that RTR has in a standard
     * frame.
     */
    private List<BaseProtocolPacketField>	extendedDataPackets;

    /**
     * Field layout of a remote frame; it matches the data layout but has no Data bytes field.
     */
    private List<BaseProtocolPacketField>	remotePacket;

    /**
     * When true, checkoutCRC flips the bits it reads and the CRC it returns, so the comparison in
     * isValid works on bits captured with inverted polarity.
     */
    private boolean				bitsInverted;

    public CANLow() {
        // Runs first, so the defaults are in place before the protocol-specific objects below are
        // set.
        initDefautData();
        protocol = "CAN Low";
        baudRate = new ProtocolBaudRate(0, 500000.0f, true);
        bitEncoding = new ProtocolBitEncoding(SerialBitEncoding.NRZL);
        bitStuffing = new ProtocolBitStuffingDefinition(5, 1, true);
        channelDetails = new HashMap<Integer, ProtocolChannelDefinition>();
        channelDetails.put(0, new ProtocolChannelDefinition("Data", false, 1800.0f, 2200.0f));
        packetStartConditions = new HashMap<>();
        // A falling edge on channel 0 marks where a packet may start.
        packetStartConditions.put(0, new PacketSignalEdgeCondition(SignalEdge.Falling, 0));
        // The same three names fill packetTypes and packetsFollowingStartCondition, each as its
        // own copy through addAll; they are the names getPacketFields looks for.
        List<String> codeFindType = new ArrayList<String>();
        codeFindType.add("Data");
        codeFindType.add("Extended Data");
        codeFindType.add("Remote");
        packetTypes = new ArrayList<>();
        packetTypes.addAll(codeFindType);
        packetsFollowingStartCondition = new ArrayList<>();
        packetsFollowingStartCondition.addAll(codeFindType);
        // Both calls rebuild their lists from scratch, so the constructor leaves none of them
        // null.
        setTableColumns();
        setPacketFields();
    }
    
    /**
     * Writes the inherited decode settings; the baud-rate value matches the 500000 passed to
     * ProtocolBaudRate in the constructor.
     */
    private void initDefautData() {
        decodeProtocolEnabled = true;
        decodeThreshold1 = 1.8f;
        decodeThreshold2 = 0.0f;
        decodeIo = 0.0f;
        decodeSLK = 0.0f;
        decodeSel = 0.0f;
        decodeA = 0.0f;
        decodeB = 0.0f;
        decodeShowInTableEncodingIndex = 0;
        decodeShowInGraphEncodingIndex = 0;
        decodeProtocolBaudRateValue = 500000.0f;
    }

    /**
     * Fifteen columns; names such as ID, DLC and CRC Sequence repeat packet field names, while
     * SOF, ID EXT and EOF have no column.
     */
    private void setTableColumns() {
        tableColumnsList = new ArrayList<ProtocolTableColumn>();
        tableColumnsList.add(new ProtocolTableColumn("ID", SerialDisplayFormat.Hex, true));
        tableColumnsList.add(new ProtocolTableColumn("RTR", SerialDisplayFormat.Binary, true));
        tableColumnsList.add(new ProtocolTableColumn("SRR", SerialDisplayFormat.Binary, true));
        tableColumnsList.add(new ProtocolTableColumn("IDE", SerialDisplayFormat.Binary, true));
        tableColumnsList.add(new ProtocolTableColumn("R0", SerialDisplayFormat.Binary, true));
        tableColumnsList.add(new ProtocolTableColumn("R1", SerialDisplayFormat.Binary, true));
        tableColumnsList.add(new ProtocolTableColumn("DLC", SerialDisplayFormat.Decimal, true));
        tableColumnsList.add(new ProtocolTableColumn("Data bytes", SerialDisplayFormat.Hex, true));
        tableColumnsList.add(new ProtocolTableColumn("CRC Sequence", SerialDisplayFormat.Hex, true));
        tableColumnsList.add(new ProtocolTableColumn("CRC Delimiter", SerialDisplayFormat.Binary, true));
        tableColumnsList.add(new ProtocolTableColumn("ACK Slot", SerialDisplayFormat.Binary, true));
        tableColumnsList.add(new ProtocolTableColumn("ACK Delimiter", SerialDisplayFormat.Binary, true));
        tableColumnsList.add(new ProtocolTableColumn("Start Time", SerialDisplayFormat.Binary, true));
        tableColumnsList.add(new ProtocolTableColumn("End Time", SerialDisplayFormat.Binary, true));
        tableColumnsList.add(new ProtocolTableColumn("Packet Time", SerialDisplayFormat.Binary, true));
    }

    private void setPacketFields() {
        dataPackets = new ArrayList<>();
        // Fixed widths add up to 1+11+1+1+1+4+15+1+1+1+7 = 44 bits, plus the data field, whose
        // width comes from DLC.
        dataPackets.add(new ProtocolPacketField("SOF", 1, true, false, null, null, null, null, null, null, null, null, 0));
        dataPackets.add(new ProtocolPacketField("ID", 11, true, true, null, null, null, null, null, null, null, null, 0));
        List<String> rtrPacketValue = new ArrayList<>();
        rtrPacketValue.add("0");
        // The RTR value list here holds "0", and the remote layout holds "1" at the same place, so
        // these lists tell a data frame from a remote frame.
        dataPackets.add(new ProtocolPacketField("RTR", 1, true, false, rtrPacketValue, null, null, null, null, null, null, null, 0));
        List<String> idePacketValue = new ArrayList<>();
        idePacketValue.add("0");
        // IDE holds "0" here and "1" in the extended layout.
        dataPackets.add(new ProtocolPacketField("IDE", 1, true, false, idePacketValue, null, null, null, null, null, null, null, 0));
        dataPackets.add(new ProtocolPacketField("R0", 1, true, false, null, null, null, null, null, null, null, null, 0));
        dataPackets.add(new ProtocolPacketField("DLC", 4, true, true, null, null, null, null, null, null, null, null, 0));
        // Width is -1 rather than a fixed count, and the entry names DLC; getPacketFieldLength
        // returns a non-zero width only for DLC.
        dataPackets.add(new ProtocolPacketField("Data bytes", -1, true, true, null, "DLC", null, null, null, null, null, null, 0));
        dataPackets.add(new ProtocolPacketField("CRC Sequence", 15, true, true, null, null, null, null, null, null, null, null, 0));
        dataPackets.add(new ProtocolPacketField("CRC Delimiter", 1, true, false, null, null, null, null, null, null, null, null, 0));
        dataPackets.add(new ProtocolPacketField("ACK Slot", 1, false, true, null, null, null, null, null, null, null, null, 0));
        dataPackets.add(new ProtocolPacketField("ACK Delimiter", 1, false, false, null, null, null, null, null, null, null, null, 0));
        dataPackets.add(new ProtocolPacketField("EOF", 7, false, false, null, null, null, null, null, null, null, null, 0));

        extendedDataPackets = new ArrayList<>();
        // Extended layout: 11 ID bits, SRR, IDE fixed to "1", then 18 extension bits, RTR, R1 and
        // R0 before DLC.
        extendedDataPackets.add(new ProtocolPacketField("SOF", 1, true, false, null, null, null, null, null, null, null, null, 0));
        extendedDataPackets.add(new ProtocolPacketField("ID", 11, true, true, null, null, null, null, null, null, null, null, 0));
        extendedDataPackets.add(new ProtocolPacketField("SRR", 1, true, false, null, null, null, null, null, null, null, null, 0));
        List<String> ideExtendedPacketValue = new ArrayList<>();
        ideExtendedPacketValue.add("1");
        extendedDataPackets.add(new ProtocolPacketField("IDE", 1, true, false, ideExtendedPacketValue, null, null, null, null, null, null, null, 0));
        // The 18 extension bits name "ID"; isValid expects them to arrive inside the ID raw
        // string, which then has more than 11 bits.
        extendedDataPackets.add(new ProtocolPacketField("ID EXT", 18, true, false, null, null, null, "ID", null, null, null, null, 0));
        extendedDataPackets.add(new ProtocolPacketField("RTR", 1, true, false, null, null, null, null, null, null, null, null, 0));
        extendedDataPackets.add(new ProtocolPacketField("R1", 1, true, false, null, null, null, null, null, null, null, null, 0));
        extendedDataPackets.add(new ProtocolPacketField("R0", 1, true, false, null, null, null, null, null, null, null, null, 0));
        extendedDataPackets.add(new ProtocolPacketField("DLC", 4, true, true, null, null, null, null, null, null, null, null, 0));
        extendedDataPackets.add(new ProtocolPacketField("Data bytes", -1, true, true, null, "DLC", null, null, null, null, null, null, 0));
        extendedDataPackets.add(new ProtocolPacketField("CRC Sequence", 15, true, true, null, null, null, null, null, null, null, null, 0));
        extendedDataPackets.add(new ProtocolPacketField("CRC Delimiter", 1, true, false, null, null, null, null, null, null, null, null, 0));
        extendedDataPackets.add(new ProtocolPacketField("ACK Slot", 1, false, true, null, null, null, null, null, null, null, null, 0));
        extendedDataPackets.add(new ProtocolPacketField("ACK Delimiter", 1, false, false, null, null, null, null, null, null, null, null, 0));
        extendedDataPackets.add(new ProtocolPacketField("EOF", 7, false, false, null, null, null, null, null, null, null, null, 0));

        remotePacket = new ArrayList<>();
        // Remote layout: RTR holds "1" and the list has no Data bytes entry, so CRC Sequence
        // follows DLC directly.
        remotePacket.add(new ProtocolPacketField("SOF", 1, true, false, null, null, null, null, null, null, null, null, 0));
        remotePacket.add(new ProtocolPacketField("ID", 11, true, true, null, null, null, null, null, null, null, null, 0));
        List<String> rtrRemotePacketValue = new ArrayList<>();
        rtrRemotePacketValue.add("1");
        remotePacket.add(new ProtocolPacketField("RTR", 1, true, false, rtrRemotePacketValue, null, null, null, null, null, null, null, 0));
        List<String> ideRemotePacketValue = new ArrayList<>();
        ideRemotePacketValue.add("0");
        remotePacket.add(new ProtocolPacketField("IDE", 1, true, false, ideRemotePacketValue, null, null, null, null, null, null, null, 0));
        remotePacket.add(new ProtocolPacketField("R0", 1, true, false, null, null, null, null, null, null, null, null, 0));
        remotePacket.add(new ProtocolPacketField("DLC", 4, true, true, null, null, null, null, null, null, null, null, 0));
        remotePacket.add(new ProtocolPacketField("CRC Sequence", 15, true, true, null, null, null, null, null, null, null, null, 0));
        remotePacket.add(new ProtocolPacketField("CRC Delimiter", 1, true, false, null, null, null, null, null, null, null, null, 0));
        remotePacket.add(new ProtocolPacketField("ACK Slot", 1, false, true, null, null, null, null, null, null, null, null, 0));
        remotePacket.add(new ProtocolPacketField("ACK Delimiter", 1, false, false, null, null, null, null, null, null, null, null, 0));
        remotePacket.add(new ProtocolPacketField("EOF", 7, false, false, null, null, null, null, null, null, null, null, 0));
    }

    @Override
    public List<BaseProtocolPacketField> getPacketFields(String packetType) {
        // Any packetType not matched gets a new empty list, so callers receive no fields rather
        // than null.
        return packetType == "Data" ? dataPackets : packetType == "Extended Data" ? extendedDataPackets
                       : packetType == "Remote" ? remotePacket : new ArrayList<BaseProtocolPacketField>();
    }

    @Override
    public int getPacketFieldLength(String fieldName, ProtocolDecodedField pdf) {
        // Stays 0 for a null pdf, an empty name or raw, a name other than DLC, or a raw string
        // that is not one of the sixteen 4-bit patterns.
        int length = 0;
        if (!StringUtils.isEmpty(fieldName) && pdf != null && !StringUtils.isEmpty(pdf.getRaw())) {
            // DLC values 0 to 7 give eight bits per byte; for example "0101" is 5, so 5 × 8 = 40
            // data bits.
            if (fieldName == "DLC") {
                String raw = pdf.getRaw();
                if (raw.equals("0000")) {
                    length = 0;
                } else if (raw.equals("0001")) {
                    length = 8;
                } else if (raw.equals("0010")) {
                    length = 16;
                } else if (raw.equals("0011")) {
                    length = 24;
                } else if (raw.equals("0100")) {
                    length = 32;
                } else if (raw.equals("0101")) {
                    length = 40;
                } else if (raw.equals("0110")) {
                    length = 48;
                } else if (raw.equals("0111")) {
                    length = 56;
                } else if (raw.equals("1000") || raw.equals("1001") || raw.equals("1010") || raw.equals("1011") || raw.equals("1100") || raw.equals("1101")
                                || raw.equals("1110") || raw.equals("1111")) {
                    // Values 8 to 15 all give 64 bits, so a data field never exceeds eight bytes.
                    length = 64;
                }
            }
        }
        return length;
    }

    @Override
    public void updateSettings(boolean bInverted, boolean bSwapped) {
        // Only the inversion flag is kept; it affects the next checkoutCRC call.
        bitsInverted = bInverted;
    }

    @Override
    public PacketValidity isValid(HashMap<String, ProtocolDecodedField> data) {
        // pv stays null unless a check fails, so null is returned for a frame that passes every
        // check on the fields present. Missing or empty fields are skipped, not reported.
        PacketValidity pv = null;
        // Collects the bits covered by the CRC, in the order they are transmitted, to feed
        // checkoutCRC.
        StringBuilder temp = new StringBuilder();
        if (data.containsKey("SOF") && !StringUtils.isEmpty(data.get("SOF").getRaw())) {
            temp.append(data.get("SOF").getRaw());
            // Only the first character is tested; SOF must be "0".
            if (data.get("SOF").getRaw().charAt(0) != '0') {
                pv = new PacketValidity(false, "Error: Invalid SOF", "");
                return pv;
            }
        }
        // ID EXT is mapped onto "ID", so an extended frame's ID holds its 11 + 18 bits.
        String idRaw = data.containsKey("ID") ? data.get("ID").getRaw() : null;
        // An ID with more than 11 bits is taken to be an extended frame, and that choice decides
        // where its bits go in temp.
        boolean extended = idRaw != null && idRaw.length() > 11;
        if (data.containsKey("ID") && !StringUtils.isEmpty(data.get("ID").getRaw())) {
            // Only the 11 base bits go here; the extension bits are appended after IDE further
            // down.
            temp.append(extended ? idRaw.substring(0, 11) : idRaw);
            // Counts the leading '1' characters up to the first '0'.
            int count = 0;
            String raw = data.get("ID").getRaw();
            for (int i = 0; i < raw.length(); i++) {
                char ch = raw.charAt(i);
                if (ch == '1') {
                    count++;
                } else if (ch == '0') {
                    break;
                }
            }
            // Only exactly seven leading ones fail: "11111110000" gives 7 and is rejected, while
            // "11111111000" gives 8 and passes this check.
            if (count == 7) {
                pv = new PacketValidity(false, "Error: Invalid Arbitration ID", "");
                return pv;
            }
        }
        // In a standard frame RTR follows the ID directly; in an extended frame SRR takes that
        // place and RTR is appended after the extension bits.
        if (!extended && data.containsKey("RTR") && !StringUtils.isEmpty(data.get("RTR").getRaw())) {
            temp.append(data.get("RTR").getRaw());
        }
        if (data.containsKey("SRR") && !StringUtils.isEmpty(data.get("SRR").getRaw())) {
            temp.append(data.get("SRR").getRaw());
        }
        if (data.containsKey("IDE") && !StringUtils.isEmpty(data.get("IDE").getRaw())) {
            temp.append(data.get("IDE").getRaw());
        }
        // The extension bits follow IDE, so the extended order is base ID, SRR, IDE, extension,
        // RTR.
        if (extended) {
            temp.append(idRaw.substring(11));
        }
        if (extended && data.containsKey("RTR") && !StringUtils.isEmpty(data.get("RTR").getRaw())) {
            temp.append(data.get("RTR").getRaw());
        }
        if (data.containsKey("R1") && !StringUtils.isEmpty(data.get("R1").getRaw())) {
            temp.append(data.get("R1").getRaw());
        }
        if (data.containsKey("R0") && !StringUtils.isEmpty(data.get("R0").getRaw())) {
            temp.append(data.get("R0").getRaw());
        }
        // DLC and the data bits close the CRC-covered range; CRC, delimiter, ACK and EOF bits are
        // not appended.
        if (data.containsKey("DLC") && !StringUtils.isEmpty(data.get("DLC").getRaw())) {
            temp.append(data.get("DLC").getRaw());
        }
        if (data.containsKey("Data bytes") && !StringUtils.isEmpty(data.get("Data bytes").getRaw())) {
            temp.append(data.get("Data bytes").getRaw());
        }
        if (data.containsKey("CRC Sequence") && !StringUtils.isEmpty(data.get("CRC Sequence").getRaw())) {
            String crcRaw = data.get("CRC Sequence").getRaw();
            // An empty temp gives an empty result, which no non-empty CRC raw string equals, so
            // that case is reported as a CRC error.
            String crcValue = checkoutCRC(temp.toString());
            if (!crcRaw.equals(crcValue)) {
                pv = new PacketValidity(false, "Error: CRC", "");
                return pv;
            }
        }
        // The else-if chain reports only the first failing check among CRC Delimiter, ACK Slot,
        // ACK Delimiter and EOF; the delimiters must be "1", and ACK Slot must be "0".
        if (data.containsKey("CRC Delimiter") && !StringUtils.isEmpty(data.get("CRC Delimiter").getRaw()) && data.get("CRC Delimiter").getRaw().charAt(0) != '1') {
            pv = new PacketValidity(false, "Error: Invalid CRC Delimiter bit", "");
        } else if (data.containsKey("ACK Slot") && !StringUtils.isEmpty(data.get("ACK Slot").getRaw()) && data.get("ACK Slot").getRaw().charAt(0) != '0') {
            pv = new PacketValidity(false, "Error: No Acknowledge", "");
        } else if (data.containsKey("ACK Delimiter") && !StringUtils.isEmpty(data.get("ACK Delimiter").getRaw()) && data.get("ACK Delimiter").getRaw().charAt(0) != '1') {
            pv = new PacketValidity(false, "Error: Invalid ACK Delimiter bit", "");
        } else if (data.containsKey("EOF") && !StringUtils.isEmpty(data.get("EOF").getRaw())) {
            // Counts '1' characters anywhere in EOF; the frame passes only when there are exactly
            // seven, so "1111111" passes and "1111011" fails.
            int count = 0;
            for (int i = 0; i < data.get("EOF").getRaw().length(); i++) {
                if (data.get("EOF").getRaw().charAt(i) == '1') {
                    count++;
                }
            }
            if (count != 7) {
                pv = new PacketValidity(false, "Error: Invalid EOF", "");
            }
        }
        return pv;
    }

    /**
     * Computes the 15-bit CAN CRC sequence of the given bit string.
     */
    private String checkoutCRC(String packetTempCrc) {
        // Returns the 15-character CRC, highest register bit first, or an empty string for empty
        // input.
        String result = "";
        if (StringUtils.isEmpty(packetTempCrc)) {
            return result;
        }
        String packetTemp = packetTempCrc;
        // Restores the line polarity before computing, and the result is flipped back below, so
        // the return value can be compared directly with the raw CRC field.
        if (bitsInverted) {
            packetTemp = invertedBinaryBits(packetTemp);
        }
        // Register crc[0..14] starts at all zeros; index 14 holds the oldest bit.
        char[] crc = new char[15];
        for (int i = 0; i < 15; i++) {
            crc[i] = '0';
        }
        for (int i = 0; i < packetTemp.length(); i++) {
            // crcnxt is the XOR of the incoming bit with crc[14]; for example an incoming '1' with
            // crc[14] '0' gives '1'.
            char crcnxt = invertedBinaryBit(packetTemp.charAt(i), crc[14], '1');
            // Shifts every bit one place toward index 14, dropping crc[14] and leaving crc[0] to
            // be cleared.
            for (int j = 14; j >= 1; j--) {
                crc[j] = crc[j - 1];
            }
            crc[0] = '0';
            // When the feedback bit is 1, each register bit is XORed with the matching character
            // of getCRCBit.
            if (crcnxt == '1') {
                for (int j = 0; j < 15; j++) {
                    crc[j] = invertedBinaryBit(crc[j], getCRCBit().charAt(j), '1');
                }
            }
        }
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            temp.append(crc[i]);
        }
        // The register is kept lowest bit first, so reversing it puts crc[14] first to match the
        // transmitted order of the CRC field.
        result = invertedOrder(temp.toString());
        if (bitsInverted) {
            result = invertedBinaryBits(result);
        }
        return result;
    }

    /**
     * Character j is XORed into crc[j], so the string follows the register's indexing with index 0
     * as the newest bit.
     */
    private String getCRCBit() {
        return "100110011010001";
    }

    /**
     * Flips newValue when v1 equals v2; with newValue '1' this is an XOR: ('1','0') gives '1', and
     * ('1','1') gives '0'.
     */
    private char invertedBinaryBit(char v1, char v2, char newValue) {
        if (v1 == v2) {
            newValue = invertedBinaryBit(newValue);
        }
        return newValue;
    }

    /**
     * Swaps '0' and '1' and returns any other character unchanged.
     */
    private char invertedBinaryBit(char value) {
        char newValue = value;
        if (value == '1') {
            newValue = '0';
        } else if (value == '0') {
            newValue = '1';
        }
        return newValue;
    }

    /**
     * Reverses the string, for example "001" becomes "100".
     */
    private String invertedOrder(String packetTemp) {
        StringBuilder temp = new StringBuilder();
        for (int i = packetTemp.length() - 1; i >= 0; i--) {
            temp.append(packetTemp.charAt(i));
        }
        return temp.toString();
    }

    /**
     * Flips each '0' and '1' and keeps other characters; an empty input is returned as it is.
     */
    private String invertedBinaryBits(String packetTemp) {
        if (!StringUtils.isEmpty(packetTemp)) {
            StringBuilder temp = new StringBuilder();
            for (int i = 0; i < packetTemp.length(); i++) {
                char ch = packetTemp.charAt(i);
                if (ch == '1') {
                    temp.append("0");
                } else if (ch == '0') {
                    temp.append("1");
                } else {
                    temp.append(ch);
                }
            }
            packetTemp = temp.toString();
        }
        return packetTemp;
    }
}
