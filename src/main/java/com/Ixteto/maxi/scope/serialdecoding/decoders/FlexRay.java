/*
 * Describes the FlexRay protocol to the serial decoding framework as fixed definitions: one data
 * channel, a falling-edge start condition, a single "Data" packet type and the ordered fields of
 * that packet. getPacketFields lists those fields. getPacketFieldLength sizes the variable-length
 * Payload from the decoded PayLoad Length field. isValid classifies a frame from decoded fields
 * keyed by name. Field names are the shared keys across getTableColumns, getPacketFields,
 * getPacketFieldLength and isValid, so a rename must be made in every one of them, including the
 * capital L in "PayLoad Length".
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdge;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketCondition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBaudRate;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolDecodedField;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolTableColumn;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.PacketFieldEndDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.PacketSignalEdgeCondition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.PacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolBaudRate;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.ProtocolTableColumn;
import com.Ixteto.maxi.scope.serialdecoding.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlexRay extends BaseProtocolPlugin {

    /**
     * Set only through updateSettings.
     */
    private boolean bitsSwapped, bitsInverted;
    public String getProtocol()
    {
        return "FlexRay";
    }
    
    public IProtocolBaudRate getBaudRate() {
    
        return new ProtocolBaudRate(0, 10000000f, true);
    }
    
    public IProtocolBitEncoding getBitEncoding() {
    
        return new ProtocolBitEncoding(SerialBitEncoding.NRZL);
    
    }
    
    public IProtocolBitStuffingDefinition getBitStuffing() {
    
        return new ProtocolBitStuffingDefinition(8, 2, false);
    
    }
    
    public HashMap<Integer, IProtocolChannelDefinition> getChannelDetails() {
    
        HashMap<Integer, IProtocolChannelDefinition> channels = new HashMap<Integer, IProtocolChannelDefinition>();
    
        // Key 0 is the channel index; the single start condition in getPacketStartConditions is
        // registered under the same key 0.
        channels.put(0, new ProtocolChannelDefinition("Data", false, 2.4f, Float.NaN));
    
        return channels;
    }
    
    public HashMap<Integer, IPacketCondition> getPacketStartConditions() {
    
        HashMap<Integer, IPacketCondition> startConditions = new HashMap<Integer, IPacketCondition>();
    
        //Start condition is signal edge high to low
        PacketSignalEdgeCondition ps = new PacketSignalEdgeCondition(SignalEdge.Falling, null);
    
        startConditions.put(0, ps);
    
        return startConditions;
    }
    
    /**
     * "Data" is the only packet name for which getPacketFields returns fields; any other name gets
     * an empty list.
     */
    public List<String> getPacketTypes() {
    
        ArrayList<String> types = new ArrayList<String>();
    
        types.add("Data");
    
        return types;
    }
    
    /**
     * Only Data may follow a start condition, matching the single type in getPacketTypes.
     */
    public List<String> getPacketsFollowingStartCondition() {
    
        ArrayList<String> types = new ArrayList<String>();
    
        types.add("Data");
    
        return types;
    }
    
    /**
     * Keys repeat the field names of getPacketFields one for one, each with its own display
     * format, for example Frame ID in hex and Startup Frame Indicator in decimal; as a HashMap it
     * defines no column order.
     */
    public HashMap<String, IProtocolTableColumn> getTableColumns() {
    
        HashMap<String, IProtocolTableColumn> columns = new HashMap<String, IProtocolTableColumn>();
    
        columns.put("TSS", new ProtocolTableColumn(SerialDisplayFormat.Binary, false));
        columns.put("FSS", new ProtocolTableColumn(SerialDisplayFormat.Hex, true));
        columns.put("BSS", new ProtocolTableColumn(SerialDisplayFormat.Binary, true));
        columns.put("Reserved Bit", new ProtocolTableColumn(SerialDisplayFormat.Binary, true));
        columns.put("Payload Preamble Indicator", new ProtocolTableColumn(SerialDisplayFormat.Binary, true));
        columns.put("Null Frame Indicator", new ProtocolTableColumn(SerialDisplayFormat.Binary, true));
        columns.put("Sync Frame Indicator", new ProtocolTableColumn(SerialDisplayFormat.Binary, true));
        columns.put("Startup Frame Indicator", new ProtocolTableColumn(SerialDisplayFormat.Decimal, true));
        columns.put("Frame ID", new ProtocolTableColumn(SerialDisplayFormat.Hex, true));
        columns.put("PayLoad Length", new ProtocolTableColumn(SerialDisplayFormat.Hex, true));
        columns.put("Header CRC", new ProtocolTableColumn(SerialDisplayFormat.Binary, true));
        columns.put("Cycle Count", new ProtocolTableColumn(SerialDisplayFormat.Binary, true));
        columns.put("Payload", new ProtocolTableColumn(SerialDisplayFormat.Hex, true));
        columns.put("Payload CRC", new ProtocolTableColumn(SerialDisplayFormat.Hex, true));
        columns.put("FES", new ProtocolTableColumn(SerialDisplayFormat.Hex, true));
        columns.put("DTS", new ProtocolTableColumn(SerialDisplayFormat.Hex, true));
    
        return columns;
    }
    
    /**
     * Builds a new list on each call, with fields in FlexRay frame order: start sequences, five
     * one-bit header indicators, Frame ID (11 bits), PayLoad Length (7), Header CRC (11), Cycle
     * Count (6), Payload, a 24-bit Payload CRC, FES (2) and DTS.
     */
    public List<IProtocolPacketField> getPacketFields(String packetName) {

        List<IProtocolPacketField> packetFields;

        if (packetName.equals("Data")) {

            packetFields = new ArrayList<IProtocolPacketField>();

            // A length of -1 marks a field with no fixed bit count; TSS and DTS both take their
            // extent from a PacketFieldEndDefinition built on the value "1".
            ArrayList<String> tssEndValues = new ArrayList<String>();
            tssEndValues.add("1");

            packetFields.add(new ProtocolPacketField("TSS", -1, false, false, null, null, null, null,
                    new PacketFieldEndDefinition(tssEndValues, 25, false), null, null, null, null));

            packetFields.add(new ProtocolPacketField("FSS", 1, false, false, null, null, null, null, null, null,
                    null, null, null));

            packetFields.add(new ProtocolPacketField("BSS", 2, false, false, null, null, null, null, null, null,
                    null, null, null));

            packetFields.add(new ProtocolPacketField("Reserved Bit", 1, true, false, null, null, null, null, null,
                    null, null, null, null));

            packetFields.add(new ProtocolPacketField("Payload Preamble Indicator", 1, true, false, null, null,
                    null, null, null, null, null, null, null));

            packetFields.add(new ProtocolPacketField("Null Frame Indicator", 1, true, false, null, null, null, null,
                    null, null, null, null, null));

            packetFields.add(new ProtocolPacketField("Sync Frame Indicator", 1, true, false, null, null, null, null,
                    null, null, null, null, null));

            packetFields.add(new ProtocolPacketField("Startup Frame Indicator", 1, true, false, null, null, null,
                    null, null, null, null, null, null));

            packetFields.add(new ProtocolPacketField("Frame ID", 11, true, true, null, null, null, null, null,
                    null, null, null, null));

            packetFields.add(new ProtocolPacketField("PayLoad Length", 7, true, true, null, null, null, null, null,
                    null, null, null, null));

            packetFields.add(new ProtocolPacketField("Header CRC", 11, true, true, null, null, null, null, null,
                    null, null, null, null));

            packetFields.add(new ProtocolPacketField("Cycle Count", 6, true, true, null, null, null, null, null,
                    null, null, null, null));

            // The payload size comes from getPacketFieldLength, which only recognises the exact
            // reference name "PayLoad Length", so both spellings must stay in step.
            packetFields.add(new ProtocolPacketField("Payload", -1, true, true, null, "PayLoad Length", null, null,
                    null, null, null, null, null));

            packetFields.add(new ProtocolPacketField("Payload CRC", 24, true, false, null, null, null, null, null,
                    null, null, null, null));

            packetFields.add(new ProtocolPacketField("FES", 2, false, false, null, null, null, null, null, null,
                    null, null, null));

            ArrayList<String> dtsEndValues = new ArrayList<String>();
            dtsEndValues.add("1");

            // Its end definition is built on "1" like the TSS one, but with -1 and true in place
            // of 25 and false.
            packetFields.add(new ProtocolPacketField("DTS", -1, false, false, null, null, null, null,
                    new PacketFieldEndDefinition(dtsEndValues, -1, true), null, null, null, null));

        } else {

            // Unknown packet names get an empty list rather than null.
            packetFields = new ArrayList<IProtocolPacketField>();
        }

        return packetFields;
    }
    
    /**
     * Returns 0 for a blank name, a null field, a blank raw value or any name other than PayLoad
     * Length. Integer.parseInt with radix 2 throws NumberFormatException if the raw string holds
     * anything but binary digits.
     */
    public int getPacketFieldLength(String refFieldName, IProtocolDecodedField refField) {
    
        int field_length = 0;
    
        if (Util.isNullOrEmpty(refFieldName) || refField == null || Util.isNullOrEmpty(refField.getRaw())) {
            return 0;
        }
    
        // The reference field's raw bits give the length in two-byte words; the result is in bits
        if (refFieldName.equals("PayLoad Length")) {
            field_length = Integer.parseInt(refField.getRaw(), 2);
            // For example, raw "0000011" parses to 3 words, and 3 * 2 * 8 gives a 48-bit payload.
            field_length = field_length * 2 * 8;
        }
    
        return field_length;
    }
    
    /**
     * Parameter order is inverted first and swapped second, the reverse of the field declaration,
     * so callers must pass them in that order.
     */
    public void updateSettings(boolean bitsInverted, boolean bitsSwapped) {
        this.bitsInverted = bitsInverted;
        this.bitsSwapped = bitsSwapped;
    }
    
    /**
     * Fields missing from the map or with empty changed bits skip their check. Null is returned
     * when no check decides the frame. Order matters: a frame whose Null Frame Indicator is 0 is
     * reported valid as Null before Sync, Startup, Frame ID or FES are looked at, so an all-zero
     * Frame ID in such a frame is not flagged.
     */
    public IPacketValidity isValid(HashMap<String, IProtocolDecodedField> fields) {
        /*
         * If any of the validation checks are successful the other checks are not carried out
         */
        if (fields.containsKey("TSS")) {
            if (!Util.isNullOrEmpty(fields.get("TSS").getChanged())) {
                // Any 1 in the TSS bits, for example "0001000", fails the frame with a plain
                // "Error" message.
                int index = fields.get("TSS").getChanged().indexOf('1');
                if (index != -1) {
                    return new PacketValidity(false, "Error", "");
                }
            }
        }
    
        if (fields.containsKey("FSS")) {
            // Only exactly "0" fails; "1" and any longer string pass this check.
            if (!Util.isNullOrEmpty(fields.get("FSS").getChanged()) && fields.get("FSS").getChanged().equals("0")) {
                return new PacketValidity(false, "Error: FSS Invalid", "");
            }
        }
    
        if (fields.containsKey("BSS")) {
            // BSS must be exactly "10"; "11" or "01" fails.
            if (!Util.isNullOrEmpty(fields.get("BSS").getChanged()) && !fields.get("BSS").getChanged().equals("10")) {
                return new PacketValidity(false, "Error: BSS Invalid", "");
            }
        }
    
        if (fields.containsKey("Null Frame Indicator")) {
            if (!Util.isNullOrEmpty(fields.get("Null Frame Indicator").getChanged()) && fields.get("Null Frame Indicator").getChanged().equals("0")) {
                // Valid results pass an empty second argument and a frame label as the third,
                // while the error results pass a message as the second and an empty third.
                return new PacketValidity(true, "", "Null");
            }
        }
    
        if (fields.containsKey("Sync Frame Indicator")) {
            // Sync is tested before Startup, so a frame with both indicators set to 1 is labelled
            // Sync.
            if (!Util.isNullOrEmpty(fields.get("Sync Frame Indicator").getChanged()) && fields.get("Sync Frame Indicator").getChanged().equals("1")) {
                return new PacketValidity(true, "", "Sync");
            }
        }
    
        if (fields.containsKey("Startup Frame Indicator")) {
            if (!Util.isNullOrEmpty(fields.get("Startup Frame Indicator").getChanged()) && fields.get("Startup Frame Indicator").getChanged().equals("1")) {
                return new PacketValidity(true, "", "Startup");
            }
        }
    
         // A Frame ID with no '1' in its changed bits (all zero) is reported invalid.
         if (fields.containsKey("Frame ID")) {
            // Empty changed bits skip the check rather than counting as all zero.
            if (!Util.isNullOrEmpty(fields.get("Frame ID").getChanged())) {
                int index = fields.get("Frame ID").getChanged().indexOf('1');
                if (index == -1) {
                    return new PacketValidity(false, "Error: FrameID Invalid", "");
                }
            }
        }
    
        if (fields.containsKey("FES")) {
            // FES must be exactly "01". Only frames that failed no earlier check and were not
            // labelled Null, Sync or Startup reach this test.
            if (!Util.isNullOrEmpty(fields.get("FES").getChanged()) && !fields.get("FES").getChanged().equals("01")) {
                return new PacketValidity(false, "Error: FES Invalid", "");
            }
        }
    
        // No check matched, so the frame gets neither an error nor a label.
        return null;
    
        }
}
