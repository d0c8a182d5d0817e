/*
 * Decodes one serial packet at a time from the bit list held by a PacketGenerator, turning bit
 * values into per-field text for a table and a graph. The ten-argument decoderPacketField walks
 * the fields of a NextPacketType through decodingField, which reads bits by fixed length, linked
 * length, end pattern or to the end of the packet, skips stuffing and interspace bits, and records
 * each result while getMaxMinVoltage widens the packet's voltage range. Results land in three
 * shared maps: every column by name, the subset marked for display, and the column names each
 * entry answers to, which getCurrentField searches. currentBitPos is the cursor shared by all
 * reading methods and is returned so the caller knows where the packet stopped. The six-argument
 * decoderPacketField records only summary columns without walking any fields.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.mesurements.util.MeasureUtil;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketFieldEndDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketFieldValidityDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolDecodedField;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialPacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.util.SerialDecodingUtil;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance can be reused for many packets: setPacketFieldDecoder rebinds it, and recordInfo
 * overwrites existing map entries in place, so each decode refreshes the columns it writes and
 * leaves any other key as it was.
 */
public class PacketFieldDecoder implements Serializable {

    private static final long serialVersionUID = 756982514818539670L;

    /**
     * Holds only entries recorded with the display flag set, which are the field results from
     * decodingField; summary columns such as "No" or "Start Time" are never put here.
     */
    private HashMap<String, ProtocolDecodedField> mProtocolDecodedFiled;
    /**
     * Holds every recorded entry, summary columns included. Created lazily by the
     * decoderPacketField methods, so recordError and recordPacket need one of those to have run
     * first.
     */
    private HashMap<String, ProtocolDecodedField> mProtocolDecodedWholeField;

    // get Min Voltage & Max Voltage
    private byte minVoltageLow;
    /**
     * The voltage bytes are seeded from the decoderPacketField arguments and widened by
     * getMaxMinVoltage as bits are read; they are converted to floats only after decoding.
     */
    private byte minVoltageHei;
    private float minVoltage;
    private byte maxVoltageLow;
    private byte maxVoltageHei;
    private float maxVoltage;
    /**
     * Set when the interspace check already ran inside the end-pattern scan, so the check after
     * the scan is not repeated.
     */
    private boolean flag2 = false;

    /**
     * Float.MAX_VALUE marks an unknown delta; it is only computed for channels that are not
     * logic-analyser channels.
     */
    private float mVoltageDelta;
    private float bitStartTime;
    private float bitEndTime;

    /**
     * Set when bits ran out or a serial indicator ended the read; decodingField stops walking
     * fields as soon as it is true.
     */
    boolean isBitDataOver = false;
    /**
     * Set by usedInStuffing when a field's end pattern is found among the interspace bits, which
     * ends the end-pattern scan.
     */
    boolean isCurrentPacketOver = false;

    private int scanIndex;
    /**
     * Cursor into the generator's bit list shared by every reading method; after a field it rests
     * on that field's last consumed bit.
     */
    private int currentBitPos;

    /**
     * Supplies the ordered field list, the packet name and the graph fields; getDataShowInGraph
     * needs it set by the ten-argument decode.
     */
    private NextPacketType nextPacketType;

    private PacketGenerator mPacketGenerator;
    private boolean isLAChannel;
    private int channelIndex;
    private int rangeIndex;
    /**
     * Reset to Success at the start of each decode; a stuffing violation or recordError turns it
     * to Error.
     */
    private SerialPacketValidity mSerialPacketValidity;

    /**
     * Float.MAX_VALUE means the packet time is unknown.
     */
    private float mTimeDelta;
    private int _No;

    /**
     * For each entry name, the list of column names it answers to; getCurrentField matches against
     * these lists as well as the key.
     */
    private HashMap<String, List<String>> mProtocolFieldName = new HashMap<String, List<String>>();

    /**
     * Reused formatting buffer; the MeasureUtil formatters append to it, so it is cleared after
     * each use.
     */
    private StringBuilder mStringBuilderTemp = new StringBuilder();

    public PacketFieldDecoder(PacketGenerator packetGenerator,
                              boolean mIsLAChannel, int channelIndex, int rangeIndex) {
        setPacketFieldDecoder(packetGenerator, mIsLAChannel, channelIndex,
                rangeIndex);
    }

    /**
     * Only rebinds the generator and channel; decoded maps from earlier packets are not cleared.
     */
    public void setPacketFieldDecoder(PacketGenerator packetGenerator,
                                      boolean mIsLAChannel, int channelIndex, int rangeIndex) {
        this.channelIndex = channelIndex;
        this.rangeIndex = rangeIndex;
        this.isLAChannel = mIsLAChannel;
        this.mPacketGenerator = packetGenerator;
    }

    public NextPacketType getNextPacketType() {
        return nextPacketType;
    }

    /**
     * The map itself is returned, and later decodes update its entries in place.
     */
    public HashMap<String, ProtocolDecodedField> getProtocolDecodedField() {
        return mProtocolDecodedFiled;
    }

    public HashMap<String, ProtocolDecodedField> getProtocolDecodedWholeField() {
        return mProtocolDecodedWholeField;
    }

    public SerialDisplayFormat getDisplayFormat() {
        return mPacketGenerator.getDisplayFormat();
    }

    /**
     * Negative means the length is not fixed and comes from a linked field or an end condition.
     */
    private int mFieldLength = 0;
    /**
     * Collects the bits of the field being decoded; it is reset before each field.
     */
    private StringBuilder mRawText = new StringBuilder();
    private String mChangeText = "";

    /**
     * Marks the packet as failed. An empty message is replaced by the enum's text; an existing
     * "Error" entry gets the message appended through replaceInfo, so the "-" set during decoding
     * becomes "-" followed by the message.
     */
    public void recordError(String errorMsg) {
        mSerialPacketValidity = SerialPacketValidity.Error;
        if (StringUtils.isEmpty(errorMsg)) {
            errorMsg = mSerialPacketValidity.toString();
        }
        if (mProtocolDecodedWholeField.containsKey("Error")) {
            replaceInfo("Error", errorMsg, errorMsg, false);
        } else {
            recordInfo("Error", "", errorMsg, errorMsg, false);
        }
    }

    /**
     * Appends raw and changed text to an existing entry by storing a new ProtocolDecodedField with
     * the combined strings; nothing is added when the key is absent. With the display flag, a
     * display entry that already exists is replaced by the combined values, keeping both maps in
     * step.
     */
    private void replaceInfo(String fieldName, String raw, String changed,
                             boolean useForDisplay) {
        if (mProtocolDecodedWholeField.containsKey(fieldName)) {
            mProtocolDecodedWholeField.put(fieldName, new ProtocolDecodedField(
                    mProtocolDecodedWholeField.get(fieldName).getRaw() + raw,
                    mProtocolDecodedWholeField.get(fieldName).getChanged()
                            + changed));
        }
        if (useForDisplay) {
            if (mProtocolDecodedFiled.containsKey(fieldName)) {
                mProtocolDecodedFiled.put(fieldName, new ProtocolDecodedField(
                        mProtocolDecodedWholeField.get(fieldName).getRaw(),
                        mProtocolDecodedWholeField.get(fieldName).getChanged()));
            }
        }
    }

    /**
     * Inserts or overwrites an entry in place, and makes associateFields the first alias of that
     * name, replacing a previous first alias rather than adding another.
     */
    private void recordInfo(String fieldName, String associateFields,
                            String text, String changeText, boolean isUsedForDisplay) {
        if (mProtocolDecodedWholeField.containsKey(fieldName)) {
            mProtocolDecodedWholeField.get(fieldName).setProtocolDecodedField(
                    text, changeText);
        } else {
            mProtocolDecodedWholeField.put(fieldName, new ProtocolDecodedField(
                    text, changeText));
        }

        if (mProtocolFieldName.containsKey(fieldName)) {
            mProtocolFieldName.get(fieldName).set(0, associateFields);
        } else {
            List<String> tempList = new ArrayList<String>();
            tempList.add(associateFields);
            mProtocolFieldName.put(fieldName, tempList);
        }

        if (isUsedForDisplay) {
            if (mProtocolDecodedFiled.containsKey(fieldName)) {
                mProtocolDecodedFiled.get(fieldName).setProtocolDecodedField(
                        text, changeText);
            } else {
                mProtocolDecodedFiled.put(fieldName, new ProtocolDecodedField(
                        text, changeText));
            }
        }
    }

    /**
     * Same as the single-alias form, except the caller's whole alias list replaces any previous
     * list for the name.
     */
    private void recordInfo(String fieldName, List<String> associateFields,
                            String text, String changeText, boolean isUsedForDisplay) {
        if (mProtocolDecodedWholeField.containsKey(fieldName)) {
            mProtocolDecodedWholeField.get(fieldName).setProtocolDecodedField(
                    text, changeText);
        } else {
            mProtocolDecodedWholeField.put(fieldName, new ProtocolDecodedField(
                    text, changeText));
        }
        mProtocolFieldName.put(fieldName, associateFields);
        if (isUsedForDisplay) {
            if (mProtocolDecodedFiled.containsKey(fieldName)) {
                mProtocolDecodedFiled.get(fieldName).setProtocolDecodedField(
                        text, changeText);
            } else {
                mProtocolDecodedFiled.put(fieldName, new ProtocolDecodedField(
                        text, changeText));
            }
        }
    }

    /**
     * Adds text to the end of the "Packet" entry, or creates it when missing.
     */
    public void recordPacket(String text) {
        if (mProtocolDecodedWholeField.containsKey("Packet")) {
            replaceInfo("Packet", text, text, false);
        } else {
            recordInfo("Packet", "", text, text, false);
        }
    }

    /**
     * Records a summary-only packet without reading any bits: start and end time are both the
     * given time, so Packet Time is 0 when that time is known, and every unknown value shows "-".
     * It does not change nextPacketType.
     */
    public void decoderPacketField(int packetNo, int mPosition,
                                   int mBufferIndex, int mTriggerIndex, float startSampleSerialTime,
                                   String text) {
        mStringBuilderTemp.setLength(0);
        if (mProtocolDecodedWholeField == null) {
            mProtocolDecodedWholeField = new HashMap<String, ProtocolDecodedField>();
        }
        if (mProtocolDecodedFiled == null) {
            mProtocolDecodedFiled = new HashMap<String, ProtocolDecodedField>();
        }
        if (mProtocolFieldName == null) {
            mProtocolFieldName = new HashMap<String, List<String>>();
        }
        // Each packet starts as valid; only later errors change this.
        mSerialPacketValidity = SerialPacketValidity.Success;
        bitStartTime = startSampleSerialTime;
        bitEndTime = startSampleSerialTime;

        currentBitPos = mPosition;
        _No = packetNo;

        // Summary columns use the display flag false, so they go only into the whole-field map.
        recordInfo("No", "No", Integer.toString(_No),
                Integer.toString(_No), false);

        recordInfo("Buffer No.", "Buffer No.", Integer.toString(mBufferIndex),
                Integer.toString(mBufferIndex), false);
        recordInfo("Buffer Id", "Buffer Id", Integer.toString(mTriggerIndex),
                Integer.toString(mTriggerIndex), false);
        recordInfo("Packet", "Packet", text, text, false);
        recordInfo("Error", "Error", "-", "-", false);
        recordInfo("Min Voltage", "Min Voltage", "-", "-", false);
        recordInfo("Max Voltage", "Max Voltage", "-", "-", false);

        recordInfo("Voltage Delta", "Voltage Delta", "-", "-", false);
        // Float.MAX_VALUE is the sentinel for an unknown time and is shown as "-".
        if (startSampleSerialTime != Float.MAX_VALUE) {

            MeasureUtil.getShowTime(bitStartTime, mStringBuilderTemp, false, 1);

        } else {
            mStringBuilderTemp.append("-");
        }
        recordInfo("Start Time", "Start Time", mStringBuilderTemp.toString(),
                mStringBuilderTemp.toString(), false);
        // getShowTime appends, so the buffer must be emptied before formatting the next value.
        mStringBuilderTemp.setLength(0);
        if (bitEndTime != Float.MAX_VALUE) {

            MeasureUtil.getShowTime(bitEndTime, mStringBuilderTemp, false, 1);
        } else {
            mStringBuilderTemp.append("-");
        }
        recordInfo("End Time", "End Time", mStringBuilderTemp.toString(),
                mStringBuilderTemp.toString(), false);
        mStringBuilderTemp.setLength(0);
        if (startSampleSerialTime != Float.MAX_VALUE
                && bitEndTime != Float.MAX_VALUE) {
            // bitEndTime was set equal to startSampleSerialTime above, so this delta is always 0
            // here.
            mTimeDelta = (bitEndTime - startSampleSerialTime);
            MeasureUtil.getShowTime(mTimeDelta, mStringBuilderTemp, false, 1);
        } else {
            mStringBuilderTemp.append("-");
        }
        recordInfo("Packet Time", "Packet Time",
                mStringBuilderTemp.toString(), mStringBuilderTemp.toString(),
                false);
    }

    /**
     * Decodes one packet of type nextPacketType starting at bit mPosition and records all its
     * columns. Fields are decoded first because the voltage range and the end time depend on how
     * far decoding got; the return value is the cursor after decoding, adjusted by the generator's
     * checkIndexRang.
     */
    public int decoderPacketField(int packetNo, int mPosition,
                                  NextPacketType nextPacketType, int mBufferIndex, int mTriggerIndex,
                                  boolean bitOrder, boolean bool, byte value, byte value0,
                                  float startSampleSerialTime) {
        mStringBuilderTemp.setLength(0);
        if (mProtocolDecodedWholeField == null) {
            mProtocolDecodedWholeField = new HashMap<String, ProtocolDecodedField>();
        }
        if (mProtocolDecodedFiled == null) {
            mProtocolDecodedFiled = new HashMap<String, ProtocolDecodedField>();
        }
        if (mProtocolFieldName == null) {
            mProtocolFieldName = new HashMap<String, List<String>>();
        }
        // Stored in fields because decodingField applies them to every field of the packet.
        this.bitOrder = bitOrder;
        this.invert = bool;
        this.nextPacketType = nextPacketType;
        mSerialPacketValidity = SerialPacketValidity.Success;
        // Min and max both start from the same byte pair (value is the high byte, value0 the low
        // byte), so the range begins as one point and getMaxMinVoltage can only widen it.
        maxVoltageHei = value;
        maxVoltageLow = value0;
        minVoltageHei = value;
        minVoltageLow = value0;

        bitStartTime = startSampleSerialTime;
        bitEndTime = startSampleSerialTime;

        currentBitPos = mPosition;

        // Must run before the voltage conversion below, since it updates the min and max bytes for
        // every bit it reads.
        decodingField();

        currentBitPos = mPacketGenerator.checkIndexRang(currentBitPos);

        mVoltageDelta = Float.MAX_VALUE;
        // The converted value from ScopeUtil is scaled down by 1000 before display formatting.
        minVoltage = ScopeUtil.getFloatVoltageFromByteVoltage(minVoltageHei,
                minVoltageLow, channelIndex, rangeIndex) / 1000.0f;
        maxVoltage = ScopeUtil.getFloatVoltageFromByteVoltage(maxVoltageHei,
                maxVoltageLow, channelIndex, rangeIndex) / 1000.0f;
        // Logic-analyser channels keep the delta at Float.MAX_VALUE, so their "Voltage Delta"
        // entry is not rewritten below.
        if (minVoltage != Float.MAX_VALUE && maxVoltage != Float.MAX_VALUE
                && !isLAChannel) {

            mVoltageDelta = Math.abs(maxVoltage - minVoltage);

        }
        // The end time is the start of the bit under the cursor; without such a bit it stays equal
        // to the start time.
        if (mPacketGenerator.getSerialDecodingBitByIndex(currentBitPos) != null)
            bitEndTime = mPacketGenerator
                    .getSerialDecodingBitByIndex(currentBitPos)
                    .getBitStartTime();

        mTimeDelta = Float.MAX_VALUE;
        if (bitStartTime != Float.MAX_VALUE && bitEndTime != Float.MAX_VALUE) {
            mTimeDelta = Math.abs(bitEndTime - bitStartTime);
        }
        _No = packetNo;
        recordInfo("No", "No", Integer.toString(_No),
                Integer.toString(_No), false);

        recordInfo("Buffer No.", "Buffer No.", Integer.toString(mBufferIndex),
                Integer.toString(mBufferIndex), false);
        recordInfo("Buffer Id", "Buffer Id", Integer.toString(mTriggerIndex),
                Integer.toString(mTriggerIndex), false);
        recordInfo("Packet", "Packet", nextPacketType.getPackName(),
                nextPacketType.getPackName(), false);

        // Validity was reset above, so Error here can only come from a stuffing violation found
        // while decoding this packet's fields.
        if (mSerialPacketValidity == SerialPacketValidity.Error) {
            recordInfo("Error", "Error", SerialPacketValidity.Error.toString(),
                    SerialPacketValidity.Error.toString(), false);
        } else {
            recordInfo("Error", "Error", "-", "-", false);
        }
        // The probe's value and unit are passed to the voltage formatter for the displayed text.
        ProbeInfo probeInfo = ScopeManager.getInstance()
                .getChannelInfo(channelIndex).getProbeInfo();
        // Entries whose value is unknown are not rewritten, so they keep whatever the key held
        // before.
        if (minVoltage != Float.MAX_VALUE) {

            MeasureUtil.getShowVoltage(minVoltage, probeInfo.getProbeValue(), probeInfo.getProbeUnit(), mStringBuilderTemp, false,
                    1);
            recordInfo("Min Voltage", "Min Voltage",
                    mStringBuilderTemp.toString(),
                    mStringBuilderTemp.toString(), false);
            mStringBuilderTemp.setLength(0);
        }

        if (maxVoltage != Float.MAX_VALUE) {

            MeasureUtil.getShowVoltage(maxVoltage, probeInfo.getProbeValue(), probeInfo.getProbeUnit(), mStringBuilderTemp, false,
                    1);
            recordInfo("Max Voltage", "Max Voltage",
                    mStringBuilderTemp.toString(),
                    mStringBuilderTemp.toString(), false);
            mStringBuilderTemp.setLength(0);
        }
        if (mVoltageDelta != Float.MAX_VALUE) {

            MeasureUtil.getShowVoltage(mVoltageDelta, probeInfo.getProbeValue(), probeInfo.getProbeUnit(), mStringBuilderTemp, false,
                    1);
            recordInfo("Voltage Delta", "Voltage Delta",
                    mStringBuilderTemp.toString(),
                    mStringBuilderTemp.toString(), false);
            mStringBuilderTemp.setLength(0);
        }

        if (startSampleSerialTime != Float.MAX_VALUE) {

            MeasureUtil.getShowTime(bitStartTime, mStringBuilderTemp, false, 1);
            recordInfo("Start Time", "Start Time",
                    mStringBuilderTemp.toString(),
                    mStringBuilderTemp.toString(), false);
            mStringBuilderTemp.setLength(0);
        }

        if (bitEndTime != Float.MAX_VALUE) {

            MeasureUtil.getShowTime(bitEndTime, mStringBuilderTemp, false, 1);
            recordInfo("End Time", "End Time", mStringBuilderTemp.toString(),
                    mStringBuilderTemp.toString(), false);
            mStringBuilderTemp.setLength(0);
        }

        if (mTimeDelta != Float.MAX_VALUE) {

            MeasureUtil.getShowTime(mTimeDelta, mStringBuilderTemp, false, 1);
            recordInfo("Packet Time", "Packet Time",
                    mStringBuilderTemp.toString(),
                    mStringBuilderTemp.toString(), false);
            mStringBuilderTemp.setLength(0);
        }

        return currentBitPos;
    }

    /**
     * When set, each 8-bit group of the changed text is reversed; the raw text keeps bits as read.
     */
    private boolean bitOrder;
    /**
     * When set, 0 and 1 are swapped in the changed text; the raw text is unaffected.
     */
    private boolean invert;

    /**
     * Walks the packet type's fields in order, reading each one's bits from currentBitPos and
     * recording raw and changed text. A field's length is fixed, taken from an earlier linked
     * field, found by scanning for an end pattern, or runs to the packet length or the end of
     * data. Decoding stops at the first field that runs out of bits.
     */
    private void decodingField() {

        if (nextPacketType != null) {
            // A linked field must come earlier in this list so its value is already in the
            // whole-field map.
            for (ProtocolPacketField field : nextPacketType
                    .getProtocolPacketFields()) {

                isBitDataOver = false;
                mFieldLength = field.getFieldLength();
                if (mFieldLength < 0
                        && !StringUtils.isEmpty(field.getFieldLink())) {
                    // If the linked field has not been recorded, the length stays negative and the
                    // field is read through the end-condition branch.
                    if (mProtocolDecodedWholeField.containsKey(field
                            .getFieldLink())) {
                        mFieldLength = mPacketGenerator.getPacketFieldLength(
                                field.getFieldLink(), new ProtocolDecodedField(
                                        mProtocolDecodedWholeField.get(
                                                field.getFieldLink()).getRaw(),
                                        mProtocolDecodedWholeField.get(
                                                field.getFieldLink())
                                                .getChanged()));
                    }
                }
                mRawText.setLength(0);

                // A length of 0 produces empty text, and the cursor is then not advanced at the
                // end of the loop.
                if (mFieldLength >= 0) {
                    isBitDataOver = decodingCurrentField(currentBitPos,
                            mFieldLength, field.isUsedInStuffing(),
                            isBitDataOver, mRawText);
                    // After the field's bits, usedInStuffing skips any interspace bits and moves
                    // the cursor.
                    if (!isBitDataOver) {
                        usedInStuffing(field, currentBitPos);
                    }
                } else {
                    // End-pattern scan: bits are appended one by one until a pattern follows the
                    // current bit, a maximum length is reached, or the data ends.
                    if (field.getEndCondition() != null
                            && field.getEndCondition().getPatterns() != null
                            && field.getEndCondition().getPatterns().size() > 0) {
                        flag2 = false;
                        for (scanIndex = currentBitPos; scanIndex < mPacketGenerator
                                .getDecodingBitList().size(); scanIndex++) {
                            mRawText.append(mPacketGenerator
                                    .getDecodingBitList().get(scanIndex)
                                    .getBitValue());

                            // With a check interval of, say, 8, the interspace check runs after
                            // the 8th, 16th and later collected bits.
                            if (field.getInterspaceDefinition() != null
                                    && field.getInterspaceDefinition()
                                    .getCheckEveryNumBits() > 0) {
                                if (mRawText.length()
                                        % field.getInterspaceDefinition()
                                        .getCheckEveryNumBits() == 0) {
                                    usedInStuffing(field, currentBitPos);
                                    flag2 = true;
                                    // Ends the scan when the interspace check ran out of bits or
                                    // found the field's end pattern.
                                    if (isBitDataOver || isCurrentPacketOver) {
                                        break;
                                    }
                                }
                            }

                            // The pattern is matched against the bits starting just after the
                            // current one; a failed match that ran past the data sets
                            // isBitDataOver as a side effect.
                            if (checkEndCondition(field.getEndCondition()
                                    .getPatterns(), scanIndex + 1)) {
                                // Only the single bit after the current one is appended and the
                                // cursor moves onto it, whatever the pattern's length; at the end
                                // of data the field is marked as out of bits instead.
                                if (field.getEndCondition()
                                        .isIncludePatternInField()) {
                                    if (scanIndex + 1 >= mPacketGenerator
                                            .getDecodingBitList().size()) {
                                        isBitDataOver = true;
                                    } else {

                                        mRawText.append(mPacketGenerator
                                                .getDecodingBitList()
                                                .get(scanIndex + 1)
                                                .getBitValue());
                                        currentBitPos++;
                                    }
                                }
                                break;
                            } else if (field.getEndCondition()
                                    .getMaxFixedLength() > 0) {
                                if (mRawText.length() == field
                                        .getEndCondition().getMaxFixedLength()) {
                                    break;
                                }
                            }
                            // The cursor moves with scanIndex; the break paths leave before this
                            // line, keeping the cursor on the last consumed bit.
                            currentBitPos++;
                        }

                        // Runs the interspace check once after the field when the scan did not
                        // already do it.
                        if (!isBitDataOver && !flag2) {
                            usedInStuffing(field, currentBitPos);
                        }
                    } else {

                        // Without an end pattern, the field takes the generator's packet length
                        // when it has one, otherwise every remaining bit up to a serial indicator.
                        if (mPacketGenerator.getPacketLength() > 0) {
                            isBitDataOver = decodingCurrentField(currentBitPos,
                                    mPacketGenerator.getPacketLength(),
                                    field.isUsedInStuffing(), isBitDataOver,
                                    mRawText);
                        } else {

                            isBitDataOver = decodingCurrentField(currentBitPos,
                                    field.isUsedInStuffing(), isBitDataOver,
                                    mRawText);
                        }
                        if (!isBitDataOver) {
                            usedInStuffing(field, currentBitPos);
                        }
                    }
                }

                // Ignore bits are processed before the bit order and inversion are applied to the
                // changed text.
                mRawText = checkFieldValidity(mRawText,
                        field.getValidityDefinition());

                mChangeText = mRawText.toString();
                if (bitOrder) {
                    mChangeText = changeBitOrder(mChangeText);
                }
                if (invert) {
                    mChangeText = invertBit(mChangeText);
                }
                // A mapped field is appended onto an existing entry of that name, so several
                // fields can build one column; mapped columns make the entry answer to each listed
                // name.
                if (!StringUtils.isEmpty(field.getMappedField())) {
                    replaceInfo(field.getMappedField(), mRawText.toString(),
                            mChangeText, true);
                } else if (field.getMappedColumns() != null
                        && field.getMappedColumns().size() > 0) {
                    recordInfo(field.getFieldName(), field.getMappedColumns(),
                            mRawText.toString(), mChangeText, true);
                } else {
                    recordInfo(field.getFieldName(), field.getFieldName(),
                            mRawText.toString(), mChangeText, true);
                }
                // Returning here also skips the final step back of the cursor below.
                if (isBitDataOver) {
                    return;
                }
                // An empty or "-" field consumed no bit, so the cursor stays where the next field
                // must start.
                if (mRawText.toString().equals("-")
                        || StringUtils.isEmpty(mRawText.toString())) {
                    continue;
                }
                // Moves from this field's last bit to the first bit of the next field.
                currentBitPos++;
            }

            // Undoes one advance so that, after a last field that advanced the cursor, it rests on
            // that field's final bit.
            if (nextPacketType.getProtocolPacketFields().size() > 0) {
                currentBitPos--;
            }
        }
    }

    /**
     * Skips interspace bits after a field and stores the resulting position in currentBitPos. With
     * a negative fixed length it steps over following bits equal to the interspace bit type: a
     * field ending at bit 10 followed by matching bits 11 and 12 and a different bit 13 leaves the
     * cursor at 12. A positive fixed length skips that many bits through isUsedInStuffing, and a
     * bit type of -1 leaves the cursor at index.
     */
    private void usedInStuffing(ProtocolPacketField field, int index) {
        isBitDataOver = false;
        isCurrentPacketOver = false;

        if (field.getInterspaceDefinition() != null) {
            if (field.getInterspaceDefinition().getBitType() != -1) {
                mInterFixedLength = field.getInterspaceDefinition()
                        .getFixedLength();
                if (mInterFixedLength < 0) {
                    for (lookaheadIndex = index + 1; lookaheadIndex < mPacketGenerator
                            .getDecodingBitList().size(); lookaheadIndex++) {

                        if (lookaheadIndex >= mPacketGenerator
                                .getDecodingBitList().size()) {
                            isBitDataOver = true;
                            break;
                        } else if (mPacketGenerator.getDecodingBitList()
                                .get(lookaheadIndex).getBitValue() == field
                                .getInterspaceDefinition().getBitType()) {

                        } else {
                            break;
                        }

                        // While stepping over interspace bits, the field's end patterns are also
                        // checked at each position; a match ends the packet before index moves
                        // onto that bit.
                        mFieldEndDefinition = field.getEndCondition();
                        if (mFieldEndDefinition != null
                                && mFieldEndDefinition.getPatterns() != null
                                && mFieldEndDefinition.getPatterns().size() > 0) {
                            if (checkPacketFieldEnd(
                                    mFieldEndDefinition.getPatterns(),
                                    lookaheadIndex)) {
                                isCurrentPacketOver = true;
                                if (field.getEndCondition()
                                        .isIncludePatternInField()) {
                                    if (lookaheadIndex >= mPacketGenerator
                                            .getDecodingBitList().size()) {
                                        isBitDataOver = true;
                                    }
                                }
                                break;
                            }
                        }

                        index++;
                    }
                } else {
                    // Starts one past the field's last bit; with a fixed length of 0
                    // isUsedInStuffing returns this index unchanged, so the cursor still lands one
                    // past the field.
                    index++;
                    index = isUsedInStuffing(index, mInterFixedLength,
                            field.isUsedInStuffing());

                }
            }
        }
        currentBitPos = index;
    }

    ProtocolBitStuffingDefinition mBitStuffingDefinition;

    /**
     * Counts bits skipped by isUsedInStuffing until it equals the requested fixed length.
     */
    int num3 = 0;
    /**
     * Becomes true once a stuffing point has been reached in the current call, after which a
     * serial indicator no longer ends the read.
     */
    boolean flag3 = false;
    int lookaheadIndex;
    PacketFieldEndDefinition mFieldEndDefinition;
    int mInterFixedLength = 0;

    /**
     * Steps over fixedLength bits starting at indexPosition and returns the index of the last one
     * counted, or indexPosition when fixedLength is 0 or less. It follows the same bit-stuffing
     * rules as decodingCurrentField but records no text. Reaching a serial indicator before any
     * stuffing point sets isBitDataOver.
     */
    public int isUsedInStuffing(int indexPosition, int fixedLength,
                                boolean usedInStuffing) {

        int index = indexPosition;
        if (fixedLength <= 0) {
            return index;
        } else {
            num3 = 0;
            flag3 = false;

            for (int i = index; i < mPacketGenerator.getDecodingBitList().size(); i++) {

                index = i;
                if (i >= mPacketGenerator.getDecodingBitList().size()) {

                    return index;
                }

                // The stuffing run is kept in the generator's short list, so it carries over
                // between fields and interspace skips.
                mBitStuffingDefinition = mPacketGenerator
                        .getProtocolBitStuffingDefinition();
                if (usedInStuffing
                        && mBitStuffingDefinition != null
                        && mBitStuffingDefinition.getAfterEveryBitCount() > 0) {
                    // Once the list holds getAfterEveryBitCount entries, the bit at i is a
                    // stuffing bit: with pattern matching, a bit equal to the first one in the run
                    // stops the skip here; otherwise the list restarts with that bit. Then
                    // getSkipBitCount bits are jumped, e.g. a count of 1 skips the stuffing bit
                    // itself.
                    if (mPacketGenerator.getShortList().size() == mBitStuffingDefinition
                            .getAfterEveryBitCount()) {
                        if (mBitStuffingDefinition.getNeedsPatternMatch()) {
                            short bitValue = mPacketGenerator.getShortList()
                                    .get(0);
                            mPacketGenerator.clearShortList();
                            if (bitValue == mPacketGenerator
                                    .getDecodingBitList().get(index)
                                    .getBitValue()) {

                                return index;
                            } else {

                                mPacketGenerator.addShort(
                                        (short) mPacketGenerator
                                                .getDecodingBitList().get(
                                                        index).getBitValue(),
                                        mBitStuffingDefinition
                                                .getNeedsPatternMatch());
                            }
                        } else {
                            mPacketGenerator.clearShortList();
                        }
                        flag3 = true;
                        index += mBitStuffingDefinition.getSkipBitCount();
                        i += mBitStuffingDefinition.getSkipBitCount();
                    }
                }

                // A skip may jump past the last bit, which ends the walk at the jumped-to index.
                if (i >= mPacketGenerator.getDecodingBitList().size()) {

                    return index;
                }

                num3++;
                if (usedInStuffing
                        && mBitStuffingDefinition != null
                        && mBitStuffingDefinition.getAfterEveryBitCount() > 0) {
                    // Every counted bit is added to the run so the next stuffing point can be
                    // detected.
                    mPacketGenerator.addShort((short) mPacketGenerator
                            .getDecodingBitList().get(index).getBitValue(),
                            mBitStuffingDefinition.getNeedsPatternMatch());

                    if (mPacketGenerator.getShortList().size() == mBitStuffingDefinition
                            .getAfterEveryBitCount()) {
                        flag3 = true;

                    }

                }

                if (index >= 0 && mPacketGenerator.checkSerialIndicator(index)) {
                    if (flag3) {

                    } else {
                        isBitDataOver = true;
                        return index;
                    }
                }

                // Stops on the bit that makes the count reach fixedLength, e.g. 2 bits from 11
                // returns 12.
                if (num3 == fixedLength) {
                    return index;
                }
            }
            return index;
        }

    }

    /**
     * Reads bits from index until the data ends or a serial indicator appears, appending each to
     * temp and widening the voltage range. Stuffing bits are dropped using the generator's run
     * list, and a stuffing bit that matches the run's first bit under pattern matching sets
     * validity to Error and stops with the cursor on it. Returns true only when a serial indicator
     * ended the read before any stuffing point.
     */
    private boolean decodingCurrentField(int index, boolean usedInStuffing,
                                         boolean bool, StringBuilder temp) {
        boolean flag1 = false;
        for (int i = index; i < mPacketGenerator.getDecodingBitList().size(); i++) {
            index = i;

            // Reread for every bit because the generator supplies the current definition.
            definition = mPacketGenerator
                    .getProtocolBitStuffingDefinition();
            if (usedInStuffing && definition != null
                    && definition.getAfterEveryBitCount() > 0) {
                if (mPacketGenerator.getShortList().size() == definition
                        .getAfterEveryBitCount()) {
                    if (definition.getNeedsPatternMatch()) {
                        short bitValue = mPacketGenerator.getShortList().get(0);
                        mPacketGenerator.clearShortList();
                        if (bitValue == mPacketGenerator.getDecodingBitList()
                                .get(index).getBitValue()) {
                            mSerialPacketValidity = SerialPacketValidity.Error;
                            currentBitPos = index;
                            return bool;
                        } else {

                            mPacketGenerator.addShort(
                                    (short) mPacketGenerator
                                            .getDecodingBitList().get(index)
                                            .getBitValue(), definition
                                            .getNeedsPatternMatch());
                        }
                    } else {
                        mPacketGenerator.clearShortList();
                    }
                    flag1 = true;
                    index += definition.getSkipBitCount();
                    i += definition.getSkipBitCount();
                }
            }

            // The stuffing jump can pass the last bit; the cursor then stays on the jumped-to
            // index.
            if (i >= mPacketGenerator.getDecodingBitList().size()) {
                currentBitPos = index;
                return bool;
            }

            temp.append(mPacketGenerator.getDecodingBitList().get(index)
                    .getBitValue());
            getMaxMinVoltage(index);

            if (usedInStuffing && definition != null
                    && definition.getAfterEveryBitCount() > 0) {
                mPacketGenerator.addShort((short) mPacketGenerator
                        .getDecodingBitList().get(index).getBitValue(),
                        definition.getNeedsPatternMatch());
                if (mPacketGenerator.getShortList().size() == definition
                        .getAfterEveryBitCount()) {
                    flag1 = true;
                }
            }

            // A serial indicator before any stuffing point marks the data as over with the cursor
            // on that bit.
            if (index >= 0 && mPacketGenerator.checkSerialIndicator(index)) {
                if (flag1) {

                } else {
                    bool = true;
                    currentBitPos = index;
                    return bool;
                }
            }

        }
        // The whole list was read, so the cursor rests on its last index.
        currentBitPos = index;
        return bool;
    }

    ProtocolBitStuffingDefinition definition;

    /**
     * Reads up to mFieldLength bits under the same stuffing and serial indicator rules as the
     * unbounded read, returning with the cursor on the last bit appended. Skipped stuffing bits do
     * not count toward the length, so 8 bits with one stuffing bit inside span 9 positions. A
     * length of 0 or less appends nothing and leaves the cursor as it was.
     */
    private boolean decodingCurrentField(int index, int mFieldLength,
                                         boolean usedInStuffing, boolean bool, StringBuilder temp) {
        if (mFieldLength > 0) {
            boolean flag1 = false;
            for (int i = index; i < mPacketGenerator.getDecodingBitList().size(); i++) {
                index = i;
                definiton = mPacketGenerator
                        .getProtocolBitStuffingDefinition();

                if (usedInStuffing && definiton != null
                        && definiton.getAfterEveryBitCount() > 0) {
                    if (mPacketGenerator.getShortList().size() == definiton
                            .getAfterEveryBitCount()) {
                        if (definiton.getNeedsPatternMatch()) {
                            short bitValue = mPacketGenerator.getShortList()
                                    .get(0);
                            mPacketGenerator.clearShortList();
                            if (bitValue == mPacketGenerator
                                    .getDecodingBitList().get(index)
                                    .getBitValue()) {
                                mSerialPacketValidity = SerialPacketValidity.Error;
                                currentBitPos = index;
                                return bool;
                            } else {

                                mPacketGenerator.addShort(
                                        (short) mPacketGenerator
                                                .getDecodingBitList()
                                                .get(index).getBitValue(),
                                        definiton.getNeedsPatternMatch());
                            }
                        } else {
                            mPacketGenerator.clearShortList();
                        }
                        flag1 = true;
                        index += definiton.getSkipBitCount();
                        i += definiton.getSkipBitCount();
                    }
                }

                if (i >= mPacketGenerator.getDecodingBitList().size()) {
                    currentBitPos = index;
                    return bool;
                }

                temp.append(mPacketGenerator.getDecodingBitList().get(index)
                        .getBitValue());

                getMaxMinVoltage(index);

                if (usedInStuffing && definiton != null
                        && definiton.getAfterEveryBitCount() > 0) {
                    mPacketGenerator.addShort((short) mPacketGenerator
                            .getDecodingBitList().get(index).getBitValue(),
                            definiton.getNeedsPatternMatch());
                    if (mPacketGenerator.getShortList().size() == definiton
                            .getAfterEveryBitCount()) {
                        flag1 = true;
                    }
                }

                if (index >= 0 && mPacketGenerator.checkSerialIndicator(index)) {

                    if (flag1) {

                    } else {
                        bool = true;
                        currentBitPos = index;
                        return bool;
                    }

                }

                // temp starts empty for each field, so its length equals the number of bits read
                // so far.
                if (temp.length() == mFieldLength) {
                    currentBitPos = index;
                    return bool;
                }
            }
            currentBitPos = index;
            return bool;
        } else {
            temp.append("");
            return bool;
        }

    }

    ProtocolBitStuffingDefinition definiton;

    /**
     * Widens the packet's byte-pair min and max with the voltage of the bit at this position;
     * positions outside the bit list are ignored. compareByteVoltage takes the low byte before the
     * high byte for both values.
     */
    private void getMaxMinVoltage(int minVoltagePos) {

        if (minVoltagePos < 0
                || minVoltagePos >= mPacketGenerator.getDecodingBitList()
                .size()) {

        } else {
            if (ScopeUtil.compareByteVoltage(
                    mPacketGenerator.getDecodingBitList().get(minVoltagePos)
                            .getDataVoltageLow(),
                    mPacketGenerator.getDecodingBitList().get(minVoltagePos)
                            .getDataVoltageHei(), minVoltageLow, minVoltageHei) < 0) {

                minVoltageHei = mPacketGenerator.getDecodingBitList()
                        .get(minVoltagePos).getDataVoltageHei();
                minVoltageLow = mPacketGenerator.getDecodingBitList()
                        .get(minVoltagePos).getDataVoltageLow();

            }
            if (ScopeUtil.compareByteVoltage(
                    mPacketGenerator.getDecodingBitList().get(minVoltagePos)
                            .getDataVoltageLow(),
                    mPacketGenerator.getDecodingBitList().get(minVoltagePos)
                            .getDataVoltageHei(), maxVoltageLow, maxVoltageHei) > 0) {
                maxVoltageHei = mPacketGenerator.getDecodingBitList()
                        .get(minVoltagePos).getDataVoltageHei();
                maxVoltageLow = mPacketGenerator.getDecodingBitList()
                        .get(minVoltagePos).getDataVoltageLow();

            }
        }

    }

    /**
     * Buffer used only by checkPacketFieldEnd.
     */
    StringBuilder stringBuilder = new StringBuilder();

    /**
     * Returns true when one of the patterns appears in the bits starting at index. Patterns are
     * tried in list order, and the first one that does not fit ends the search with isBitDataOver
     * set, even if a later pattern would fit. A pattern must leave at least one bit after it: with
     * 10 bits, index 8 and pattern "01", 8 + 2 reaches 10, so it counts as running out.
     */
    private boolean checkEndCondition(List<String> patterns, int index) {

        if (index < mPacketGenerator.getDecodingBitList().size()) {
            Iterator<String> iterator = patterns.iterator();
            String patternStr = "";
            while (iterator.hasNext()) {
                patternStr = iterator.next();
                if (index + patternStr.length() >= mPacketGenerator
                        .getDecodingBitList().size()) {
                    isBitDataOver = true;
                    return false;
                } else {
                    mEndConditionStr.setLength(0);
                    for (int i = index; i < index + patternStr.length(); i++) {
                        mEndConditionStr.append(mPacketGenerator
                                .getDecodingBitList().get(i).getBitValue());
                    }
                    if (mEndConditionStr.toString().equals(patternStr)) {
                        return true;
                    }
                }
            }
        } else {
            isBitDataOver = true;
        }
        return false;
    }

    StringBuilder mEndConditionStr = new StringBuilder();

    /**
     * Reverses each group of 8 characters on its own, and a shorter final group as well:
     * "1100000101" splits into "11000001" and "01" and becomes "1000001110". Empty text is
     * returned unchanged.
     */
    private String changeBitOrder(String raw) {
        if (!StringUtils.isEmpty(raw)) {
            mChangeBitOrderStr.setLength(0);
            mChangeBitOrderText = "";
            mChangeBitOrderNum = 0;
            while (mChangeBitOrderNum <= raw.length() - 1
                    && raw.length() - mChangeBitOrderNum >= 0) {

                mChangeBitOrderText = raw.substring(mChangeBitOrderNum, (raw
                        .length() - mChangeBitOrderNum) >= 8 ? mChangeBitOrderNum + 8
                        : raw.length());
                if (!StringUtils.isEmpty(mChangeBitOrderText)
                        && mChangeBitOrderText.length() > 0) {
                    mChangeBitOrderText = inverBitOrder(mChangeBitOrderText);
                    mChangeBitOrderStr.append(mChangeBitOrderText);
                    mChangeBitOrderNum = mChangeBitOrderNum + 8;
                } else {
                    break;
                }
            }
            return mChangeBitOrderStr.toString();
        } else {
            return raw;
        }
    }

    /**
     * Reused buffers for changeBitOrder, reset at the start of each call.
     */
    StringBuilder mChangeBitOrderStr = new StringBuilder();
    int mChangeBitOrderNum = 0;
    String mChangeBitOrderText = "";

    StringBuilder mInverBitOrderStr = new StringBuilder();

    /**
     * Returns text reversed character by character; changeBitOrder calls it for each 8-character
     * group.
     */
    private String inverBitOrder(String text) {
        mInverBitOrderStr.setLength(0);
        for (int i = text.length() - 1; i >= 0; i--) {
            mInverBitOrderStr.append(text.charAt(i));
        }
        return mInverBitOrderStr.toString();
    }

    StringBuilder mInvertBitStr = new StringBuilder();

    /**
     * Swaps every 0 and 1 and keeps any other character, so "10-1" becomes "01-0"; empty text is
     * returned unchanged.
     */
    private String invertBit(String raw) {
        if (!StringUtils.isEmpty(raw)) {
            mInvertBitStr.setLength(0);
            for (int i = 0; i < raw.length(); i++) {
                char bit = raw.charAt(i);

                if (bit == '1') {
                    mInvertBitStr.append("0");
                } else if (bit == '0') {
                    mInvertBitStr.append("1");
                } else {
                    mInvertBitStr.append(bit);
                }
            }
            return mInvertBitStr.toString();
        }
        return raw;
    }

    /**
     * Receives the chunks from SerialDecodingUtil.split in checkFieldValidity.
     */
    ArrayList<String> list = new ArrayList<String>();
    StringBuilder mFieldValidityStr = new StringBuilder();

    /**
     * Processes a field's bits with the ignore-bit list, either across the whole text or
     * separately for each group of getAfterEveryBitSet characters, dropping empty groups. The same
     * builder object is returned, so mRawText keeps pointing at it. Empty text or a definition
     * without ignore bits leaves the text untouched.
     */
    private StringBuilder checkFieldValidity(
            StringBuilder builder,
            PacketFieldValidityDefinition validityDefinition) {
        if (!StringUtils.isEmpty(builder.toString())) {
            if (validityDefinition != null
                    && validityDefinition.getIgnoreBits() != null
                    && validityDefinition.getIgnoreBits().size() > 0) {
                if (validityDefinition.getAfterEveryBitSet() > 0) {
                    SerialDecodingUtil.split(builder.toString(),
                            validityDefinition.getAfterEveryBitSet(), list);
                    builder.setLength(0);
                    for (String source : list) {
                        mFieldValidityStr.setLength(0);
                        mFieldValidityStr.append(source);
                        if (!StringUtils.isEmpty(source)) {
                            builder.append(SerialDecodingUtil.replace(
                                    mFieldValidityStr,
                                    validityDefinition.getIgnoreBits()));
                        }

                    }
                } else {

                    SerialDecodingUtil.replace(builder, validityDefinition
                            .getIgnoreBits());

                }
            }
        }

        return builder;
    }

    /**
     * Same pattern test as checkEndCondition with its own buffer, but it first clears
     * isBitDataOver, so a result from an earlier check does not carry into the interspace
     * lookahead.
     */
    private boolean checkPacketFieldEnd(List<String> patterns, int index) {
        isBitDataOver = false;
        if (index < mPacketGenerator.getDecodingBitList().size()) {
            Iterator<String> iterator = patterns.iterator();
            String patternStr = "";
            while (iterator.hasNext()) {
                patternStr = iterator.next();
                if (index + patternStr.length() >= mPacketGenerator
                        .getDecodingBitList().size()) {
                    isBitDataOver = true;
                    return false;
                } else {
                    stringBuilder.setLength(0);
                    for (int i = index; i < index + patternStr.length(); i++) {
                        stringBuilder.append(mPacketGenerator
                                .getDecodingBitList().get(i).getBitValue());
                    }
                    if (patternStr.equals(stringBuilder.toString())) {
                        return true;
                    }
                }
            }
        } else {
            isBitDataOver = true;
        }
        return false;
    }

    /**
     * Builds the graph label from fields marked for display in the graph, as "name=value, " or
     * only "value, " when the generator shows values only, formatted in the generator's display
     * format. The packet-name option prefixes the "Error" entry's raw text and ": ". The delete
     * removes the trailing comma or colon and keeps the space after it, so "A=1, B=2, " becomes
     * "A=1, B=2 ".
     */
    public String getDataShowInGraph() {
        StringBuilder builder = new StringBuilder();

        for (ProtocolPacketField field : nextPacketType
                .getProtocolPacketFields()) {
            if (field.isDisplayInGraph()) {
                if (!mPacketGenerator.isShowOnlyValues()) {
                    builder.append(field.getFieldName()
                            + "="

                            + getCurrentField(field.getFieldName(), true,
                            true, mPacketGenerator.getDisplayFormat()));
                } else {

                    builder.append(getCurrentField(field.getFieldName(), true,
                            true, mPacketGenerator.getDisplayFormat()));
                }
                builder.append(", ");
            }
        }

        if (mPacketGenerator.showPacketNamesInGraph()) {
            builder.insert(0,
                    mProtocolDecodedWholeField.get("Error").getRaw() + ": ");
        }
        if (builder.toString().trim().endsWith(",")
                || builder.toString().trim().endsWith(":")) {
            builder.delete(builder.length() - 2, builder.length() - 1);
        }

        return builder.toString();
    }

    /**
     * Returns the changed text of the first entry whose key is preField or whose alias list
     * contains it, or "-" when none does. HashMap iteration order is not specified, so when
     * several entries answer to one name, which one wins is not fixed. Every whole-field entry has
     * an alias list because recordInfo adds both together.
     */
    public String getCurrentField(String preField, boolean displayInGraph,
                                  boolean inputIsBinary, SerialDisplayFormat output) {
        String value = "-";
        for (Map.Entry<String, ProtocolDecodedField> entry : mProtocolDecodedWholeField
                .entrySet()) {
            if (entry.getKey().equals(preField)
                    || mProtocolFieldName.get(entry.getKey()).contains(
                    preField)) {

                value = entry.getValue().getChanged();

                // Binary output shows the raw bits, before any bit-order change or inversion.
                if (inputIsBinary && output == SerialDisplayFormat.Binary) {
                    value = entry.getValue().getRaw();
                }
                if (displayInGraph && output != SerialDisplayFormat.None)
                    value = convertDisplayFormat(value, false, output);

                break;
            }
        }
        return value;
    }

    /**
     * Converts binary text for display; Binary and None return the value unchanged.
     */
    private static String convertDisplayFormat(String value,
                                               boolean inputIsBinary, SerialDisplayFormat displayFormat) {
        String v = value;
        switch (displayFormat) {
            case Hex:
                v = SerialDecodingUtil.getBinaryToHex(value, inputIsBinary);
                break;
            case None:
                break;
            case ASCII:
                v = SerialDecodingUtil.getBinaryToASCII(value, inputIsBinary);
                break;
            case Binary:
                break;
            case Decimal:
                v = SerialDecodingUtil
                        .getBinaryToDecimal(value, inputIsBinary);
                break;
        }
        return v;
    }

    /**
     * Float.MAX_VALUE here means the start time was unknown.
     */
    public float getStartTime() {

        return bitStartTime;
    }

    public float getEndTime() {
        return bitEndTime;
    }

    public int getPacketNo() {
        return _No;
    }

    public SerialPacketValidity getSerialPacketValidity() {
        return mSerialPacketValidity;
    }

    /**
     * Float.MAX_VALUE after a ten-argument decode means the start or end time was unknown.
     */
    public float getPacketTime() {
        return mTimeDelta;
    }
}
