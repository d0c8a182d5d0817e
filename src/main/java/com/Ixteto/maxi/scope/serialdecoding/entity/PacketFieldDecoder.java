/*
 * Splits a run of decoded serial bits, held in the PacketGenerator's decoding bit list, into the
 * named fields of one packet type, and stores each field's raw bit string and a transformed string
 * in string-keyed maps. The nine-argument decoderPacketField resets the maps, lets decodingField
 * read each field (by fixed length, a length taken from an earlier field, end patterns, or up to
 * the generator's serial indicator) and skip interspace bits, then appends summary rows for
 * number, buffer, voltage range and times. The read cursor currentBitPos is shared state: every
 * reader starts from it and writes it back, so fields must be read in list order. Bit-stuffing
 * counts live in the generator's short list and carry across fields. recordError and recordPacket
 * append to rows made by a decoderPacketField call, so one of those must run first or
 * decodedFields is still null.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialPacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketFieldEndDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketFieldInterspaceDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketFieldValidityDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolDecodedField;
import com.Ixteto.maxi.scope.serialdecoding.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 解码串行包字段数据
 */
public class PacketFieldDecoder implements Serializable {

    /**
     * 下一个串包类型
     */
    private NextPacketType nextPacketType;

    /**
     * 解码得到的字段值集合
     */
    private HashMap<String, IProtocolDecodedField> decodedFields;

    /**
     * 对外发布的分割值集合
     */
    private HashMap<String, IProtocolDecodedField> publishedFields;

    /**
     * 解码字段的列表
     */
    private HashMap<String, List<String>> fieldLists = new HashMap<>();

    /**
     * 解码缓冲的编号
     */
    private int bufferId;

    /**
     * 解码电平的最小值
     */
    private float minVoltage;

    /**
     * 解码电平的最大值
     */
    private float maxVoltage;

    /**
     * 解码开始时间
     */
    private float bitStartTime;

    /**
     * 解码结束时间
     */
    private float bitEndTime;

    /**
     * 缓冲编号
     */
    private int bufferDisplayIndex;

    /**
     * 是否正在解码
     */
    private boolean decoding;

    /**
     * 是否按字节反转位序
     */
    private boolean bitOrder;

    /**
     * 是否对解码结果取反
     */
    private boolean invert;

    /**
     * 当前解码位索引
     */
    private int currentBitPos;

    /**
     * 解码序号
     */
    private int _No;

    /**
     * 解码串包合法性
     */
    private SerialPacketValidity mSerialPacketValidity;

    /**
     * 是否是逻辑分析仪通道
     */
    private boolean isLAChannel;

    /**
     * 串包解码实体类
     */
    private PacketGenerator mPacketGenerator;

    /**
     * 串行包字段分割及分析
     *
     * @param packetGenerator 串包实体类
     * @param isLAChannel     是否是逻辑分析仪通道
     */
    public PacketFieldDecoder(PacketGenerator packetGenerator, boolean isLAChannel) {
        // When true, the full decode leaves out the Voltage Delta row even if both voltage bounds
        // are known.
        this.isLAChannel = isLAChannel;
        this.mPacketGenerator = packetGenerator;
    }


    /**
     * 获取下一个串包类型
     *
     * @return 串包类型
     */
    public NextPacketType getNextPacketType() {
        // Set only by the nine-argument decoderPacketField, so it is null before that call.
        return this.nextPacketType;
    }

    /**
     * 获取解析的字段值
     *
     * @return 解析的字段值集合
     */
    public HashMap<String, IProtocolDecodedField> getProtocolDecodedField() {
        // Holds only rows recorded with addPublished true, which are the per-field rows from
        // decodingField; summary rows such as Start Time are never published. Null until a
        // decoderPacketField call creates the map.
        return this.publishedFields;
    }

    /**
     * 获取解析的字段值
     *
     * @return 解析的字段值集合
     */
    public HashMap<String, IProtocolDecodedField> getProtocolDecodedField0() {
        // Unlike getProtocolDecodedField, this holds every row, including the summary, Error and
        // Packet rows.
        return this.decodedFields;
    }


    /**
     * 串包解析发生错误的处理逻辑
     *
     * @param errType 错误类型
     */
    public void recordError(String errType) {
        // This sets validity only; the full decode writes its Error row from the validity before
        // returning, so a later recordError changes the row through the append below, not through
        // that check.
        mSerialPacketValidity = SerialPacketValidity.Error;
        // When errType is null or empty, the enum's own name is used as the text.
        String errDefault = SerialPacketValidity.Error.toString();
        if (!Util.isNullOrEmpty(errType)) {
            errDefault = errType;
        }
        String field = "Error";
        // Both decoderPacketField overloads create the Error row as "-", so after either one this
        // branch runs and appends: the row "-" plus errType "Timeout" becomes "-Timeout". Calling
        // before any decode throws NullPointerException on the null map.
        if (decodedFields.containsKey(field)) {
            replaceInfo(field, errDefault, errDefault, false);
        } else {
            recordInfo(field, "", errDefault, errDefault, false);
        }
    }

    /**
     * 在已有字段值之后追加内容
     */
    private void replaceInfo(String key, String raw, String changed, boolean isReplaced) {

        // Appends rather than replaces, despite the name: raw "0101" followed by raw "11" gives
        // "010111". A key that is not recorded yet is left absent.
        if (decodedFields.containsKey(key)) {
            String originalRaw = decodedFields.get(key).getRaw();
            String originalChanged = decodedFields.get(key).getChanged();
            decodedFields.put(key, new ProtocolDecodedField(originalRaw + raw, originalChanged + changed));
        }

        // recordInfo only publishes keys it also puts in decodedFields, so the get calls here
        // always find an entry. The published copy receives the whole concatenated value, and a
        // key that was never published stays unpublished.
        if (isReplaced && publishedFields.containsKey(key)) {
            publishedFields.put(key, new ProtocolDecodedField(decodedFields.get(key).getRaw(), decodedFields.get(key).getChanged()));
        }
    }

    /**
     * First write wins: a key already recorded is ignored entirely, including its caption and
     * published copy. The caption is wrapped in a one-element list for fieldLists.
     */
    private void recordInfo(String field, String fieldCaption, String raw, String changed, boolean addPublished) {
        if (!decodedFields.containsKey(field)) {
            decodedFields.put(field, new ProtocolDecodedField(raw, changed));
            List<String> list = new ArrayList<>();
            list.add(fieldCaption);
            fieldLists.put(field, list);
            if (addPublished) {
                publishedFields.put(field, new ProtocolDecodedField(raw, changed));
            }
        }
    }

    /**
     * 记录指定key的字段解析信息，已存在时不覆盖
     */
    private void recordInfo(String key, List<String> fieldCaption, String raw, String changed, boolean addPublished) {
        // Same first-write-wins rule as the single-caption overload; the caller's caption list
        // object itself is stored in fieldLists.
        if (!decodedFields.containsKey(key)) {
            decodedFields.put(key, new ProtocolDecodedField(raw, changed));
            fieldLists.put(key, fieldCaption);
            if (addPublished) {
                publishedFields.put(key, new ProtocolDecodedField(raw, changed));
            }
        }
    }

    /**
     * 记录串行包信息
     * @param packet  串包对象
     */
    public void recordPacket(String packet) {
        // Appends to the Packet row created by decoderPacketField, so "I2C" followed by "Read"
        // shows "I2CRead".
        String field = "Packet";
        if (decodedFields.containsKey(field)) {
            replaceInfo(field, packet, packet, false);
        } else {
            recordInfo(field, "", packet, packet, false);
        }
    }

    /**
     * 记录串行包字段的备注信息
     * @param _No  序号
     * @param packetPosInBuffer 串包位于缓冲的位置
     * @param bufferDisplayIndex 缓冲编号
     * @param bufferId 缓冲id
     * @param startTime 串行包开始时间
     * @param packet 串包名称
     */
    public void decoderPacketField(int _No, int packetPosInBuffer, int bufferDisplayIndex, int bufferId, float startTime, String packet) {
        // Fresh maps for each packet: callers that kept the previous maps from the getters still
        // see the old rows.
        decodedFields = new HashMap<>();
        fieldLists = new HashMap<>();
        publishedFields = new HashMap<>();
        mSerialPacketValidity = SerialPacketValidity.Success;
        this.bufferDisplayIndex = bufferDisplayIndex;
        this.bufferId = bufferId;
        decoding = true;
        this.bitStartTime = startTime;
        // No bits are read in this overload, so the end time equals the start time and the two
        // time rows match.
        this.bitEndTime = startTime;
        this.currentBitPos = packetPosInBuffer;

        //记录序列
        this._No = _No;

        /****************************记录串行包解码主要字段信息***************************************/
        /**
         * 编号
         */
        String field = "No";
        // Key is "No" here, while the full decode records "No." with a period.
        recordInfo(field, field, _No + "", _No + "", false);
        /**
         * 缓冲编号
         */
        field = "Buffer No";
        recordInfo(field, field, this.bufferDisplayIndex + "", this.bufferDisplayIndex + "", false);

        /**
         * 缓冲id
         */
        field = "Buffer Id";
        recordInfo(field, field, bufferId + "", bufferId + "", false);

        /**
         * 串行包
         */
        field = "Packet";
        recordInfo(field, field, packet, packet, false);

        /**
         * 错误信息
         */
        field = "Error";
        // "-" placeholders make every summary row present even when this overload has no measured
        // value.
        recordInfo(field, field, "-", "-", false);

        /**
         * 最小电压
         */
        field = "Min Voltage";
        recordInfo(field, field, "-", "-", false);
        field = "Max Voltage";

        /**
         * 最大电压
         */
        recordInfo(field, field, "-", "-", false);

        /**
         * 电压差
         */
        field = "Voltage Delta";
        recordInfo(field, field, "-", "-", false);

        /**
         * 串包开始时间
         */
        if (bitStartTime != Float.MAX_VALUE) {
            field = "Start Time";
            recordInfo(field, field, bitStartTime + "ms", bitStartTime + "ms", false);
        }

        /**
         * 串包结束时间
         */
        if (bitEndTime != Float.MAX_VALUE) {
            field = "End Time";
            recordInfo(field, field, bitEndTime + "ms", bitEndTime + "ms", false);
        }

        /**
         * 串包时间
         */
        field = "Packet Time";
        recordInfo(field, field, "-", "-", false);

    }


    /**
     * 分割出实体类中的字段
     *
     * @param _No           序号
     * @param currentBitpos 当前的位索引
     * @param packetType    串行包类型
     * @param bufferIndex   缓冲编号
     * @return 解码结束时的位索引
     */
    public int decoderPacketField(int _No, int currentBitpos, NextPacketType packetType, int bufferIndex, int bufferId, boolean bitOrder, boolean invert, float startV, float startTime) {
        // Every per-packet map and flag is reset first, because recordInfo never overwrites and a
        // key left over from the previous packet would otherwise survive.
        decodedFields = new HashMap<>();
        fieldLists = new HashMap<>();
        publishedFields = new HashMap<>();
        this.bitOrder = bitOrder;
        this.invert = invert;
        nextPacketType = packetType;
        mSerialPacketValidity = SerialPacketValidity.Success;
        decoding = true;
        bufferDisplayIndex = bufferIndex;
        // Min and max both start at startV and only widen as bits are read. If startV is
        // Float.MAX_VALUE, any real bit lowers the minimum but nothing can exceed the maximum, so
        // Min Voltage is recorded while Max Voltage and Voltage Delta are not.
        minVoltage = startV;
        maxVoltage = startV;
        bitStartTime = startTime;
        currentBitPos = currentBitpos;
        // Reads all fields of packetType, advancing currentBitPos and possibly setting
        // mSerialPacketValidity to Error through the stuffing check.
        decodingField();
        // The cursor goes through the generator's checkIndexRang before it indexes the bit list
        // for the end time and before it is returned.
        currentBitPos = mPacketGenerator.checkIndexRang(currentBitPos);
        float packetVoltage = Float.MAX_VALUE;
        // Example: a minimum of 0.2 V and a maximum of 3.3 V give a delta of 3.1 V.
        if (minVoltage != Float.MAX_VALUE && maxVoltage != Float.MAX_VALUE && !isLAChannel) {
            packetVoltage = Math.abs(maxVoltage - minVoltage);
        }
        // The end time is the start time of the bit under the final cursor. When that lookup
        // returns null, bitEndTime keeps whatever an earlier call stored, because this method
        // never resets it.
        if (mPacketGenerator.getSerialDecodingBitByIndex(currentBitPos) != null) {
            bitEndTime = mPacketGenerator.getSerialDecodingBitByIndex(currentBitPos).getBitStartTime();
        }
        float packetTime = Float.MAX_VALUE;
        // Example: a start of 0.0010 s and an end of 0.0012 s give a packet time of 0.0002 s.
        if (bitStartTime != Float.MAX_VALUE && bitEndTime != Float.MAX_VALUE) {
            packetTime = Math.abs(bitEndTime - bitStartTime);
        }

        //记录序号
        this._No = _No;
        //串行包字段分割及缓冲id获取
        this.bufferId = bufferId;

        /****************************记录串行包解码主要字段信息***************************************/

        /**
         * 编号
         */
        String field = "No.";
        recordInfo(field, field, this._No + "", this._No + "", false);
        /**
         * 缓冲编号
         */
        field = "Buffer No";
        // This row records bufferId, so it holds the same value as the Buffer Id row; the
        // bufferIndex argument is kept only in bufferDisplayIndex.
        recordInfo(field, field, this.bufferId + "", this.bufferId + "", false);

        /**
         * 缓冲id
         */
        field = "Buffer Id";
        recordInfo(field, field, bufferId + "", bufferId + "", false);

        /**
         * 串包类型
         */
        field = "Packet";
        // packetType must be non-null here, even though decodingField returns early on null.
        recordInfo(field, field, nextPacketType.getPackName(), nextPacketType.getPackName(), false);

        /**
         * 是否是错误的串行
         */
        field = "Error";
        // Error when a stuffed bit matched its run during decodingField; recordInfo ignores this
        // row if a field named "Error" was already recorded.
        if (mSerialPacketValidity == SerialPacketValidity.Error) {
            recordInfo(field, field, SerialPacketValidity.Error.toString(), SerialPacketValidity.Error.toString(), false);
        } else {
            recordInfo(field, field, "-", "-", false);
        }

        /**
         * 最小电压
         */
        if (minVoltage != Float.MAX_VALUE) {
            // Each summary row below is written only when its value is not the Float.MAX_VALUE
            // marker.
            field = "Min Voltage";
            recordInfo(field, field, minVoltage + "V", minVoltage + "V", false);
        }
        /**
         * 最大电压
         */
        if (maxVoltage != Float.MAX_VALUE) {
            field = "Max Voltage";
            recordInfo(field, field, maxVoltage + "V", maxVoltage + "V", false);
        }

        /**
         * 电压差
         */
        if (packetVoltage != Float.MAX_VALUE) {
            field = "Voltage Delta";
            recordInfo(field, field, packetVoltage + "V", packetVoltage + "V", false);
        }

        /**
         * 串包开始时间
         */
        if (this.bitStartTime != Float.MAX_VALUE) {
            field = "Start Time";
            recordInfo(field, field, this.bitStartTime + "s", this.bitStartTime + "s", false);
        }

        /**
         * 串包结束时间
         */
        if (bitEndTime != Float.MAX_VALUE) {
            field = "End Time";
            recordInfo(field, field, bitEndTime + "s", bitEndTime + "s", false);
        }

        /**
         * 串包时间
         */
        if (packetTime != Float.MAX_VALUE) {
            field = "Packet Time";
            recordInfo(field, field, packetTime + "s", packetTime + "s", false);
        }
        // decodingField leaves the cursor on the last bit it consumed, not one past it, so this is
        // that bit's index after checkIndexRang.
        return currentBitPos;
    }

    /**
     * 按串包类型逐个解码字段并记录解码信息
     */
    private void decodingField() {
        // A null packet type reads no fields and leaves the cursor where the caller put it.
        if (nextPacketType == null) {
            return;
        }
        List<ProtocolPacketField> packetFields = nextPacketType.getProtocolPacketFields();
        for (ProtocolPacketField protocolPacketField : packetFields) {
            boolean shouldReturn = false;
            int fieldLength = protocolPacketField.getFieldLength();
            // A negative length with a link takes its length from a field recorded earlier in this
            // packet; summary rows are only added afterwards, so the link must name an earlier
            // field in the list. A link that is not recorded yet leaves the length negative and
            // falls through to the variable-length paths.
            if (fieldLength < 0 && !Util.isNullOrEmpty(protocolPacketField.getFieldLink()) &&
                    decodedFields.containsKey(protocolPacketField.getFieldLink())) {
                fieldLength = mPacketGenerator.getPacketFieldLength(protocolPacketField.getFieldLink(),
                        new ProtocolDecodedField(decodedFields.get(protocolPacketField.getFieldLink()).getRaw(), decodedFields.get(protocolPacketField.getFieldLink()).getChanged()));
            }
            // Filled in place by the reader chosen below; the end-pattern path replaces it with
            // its own builder instead.
            StringBuilder packetFieldRaw = new StringBuilder();
            if (fieldLength >= 0) {
                // Reads up to fieldLength bits; true means the serial indicator was reached, which
                // ends the packet once this field is recorded.
                shouldReturn = decodingCurrentField(currentBitPos, fieldLength, protocolPacketField.isUsedInStuffing(),
                        shouldReturn, packetFieldRaw, minVoltage, maxVoltage, mSerialPacketValidity);
                if (!shouldReturn) {
                    // Interspace bits after the field are skipped only when the packet is still
                    // running; element 1 of the result reports that the data ran out.
                    shouldReturn = decodingCurrentField(protocolPacketField, currentBitPos)[1];
                }

            } else {
                // Variable-length field closed by end patterns: bits are read one at a time until
                // a pattern matches starting at the next bit.
                if (protocolPacketField.getEndCondition() != null &&
                        protocolPacketField.getEndCondition().getPatterns() != null &&
                        protocolPacketField.getEndCondition().getPatterns().size() > 0) {
                    StringBuilder lastPacketItem = new StringBuilder();
                    boolean hasChecked = false;
                    int i = currentBitPos;
                    // This loop reads bit values directly, without bit-stuffing handling or
                    // voltage tracking.
                    for (List<SerialDecodingBit> serialDecodingList = mPacketGenerator.getDecodingBitList(); i < serialDecodingList.size(); i++) {
                        lastPacketItem.append(serialDecodingList.get(i).getBitValue());
                        IPacketFieldInterspaceDefinition packetFieldInterspaceDefinition = protocolPacketField.getInterspaceDefinition();
                        // With a check interval of 8, interspace bits are skipped after 8, 16, 24
                        // bits and so on; the loop stops when that skip hits an end pattern or the
                        // end of the data.
                        if (packetFieldInterspaceDefinition != null && packetFieldInterspaceDefinition.getCheckEveryNumBits() > 0
                                && lastPacketItem.length() % packetFieldInterspaceDefinition.getCheckEveryNumBits() == 0) {
                            boolean[] bytes = decodingCurrentField(protocolPacketField, currentBitPos);
                            shouldReturn = bytes[1];
                            hasChecked = true;
                            if (shouldReturn || bytes[0]) {
                                break;
                            }
                        }
                        // Patterns are tested from i + 1, so the bit at i belongs to the field;
                        // element 0 reports a match and element 1 that the data ran out.
                        boolean[] checkFieldEnd = checkEndCondition(protocolPacketField.getEndCondition().getPatterns(), i + 1);
                        shouldReturn = checkFieldEnd[1];
                        if (checkFieldEnd[0]) {
                            // Including the pattern appends only one bit, the first of the
                            // pattern: with pattern "110", the field gains a "1" and the cursor
                            // moves onto it. If that bit does not exist, the packet ends.
                            if (protocolPacketField.getEndCondition().isIncludePatternInField()) {
                                if (i + 1 >= serialDecodingList.size()) {
                                    shouldReturn = true;
                                    break;
                                } else {
                                    lastPacketItem.append(serialDecodingList.get(i + 1).getBitValue());
                                    currentBitPos++;
                                }
                            }
                            break;
                        }
                        // A cap of 16 stops the field after exactly 16 bits even though no pattern
                        // has matched.
                        if (protocolPacketField.getEndCondition().getMaxFixedLength() > 0) {
                            if (lastPacketItem.length() == protocolPacketField.getEndCondition().getMaxFixedLength()) {
                                break;
                            }
                        }
                        // The cursor follows i, so the loop ends with it on the last bit appended.
                        currentBitPos++;
                    }
                    packetFieldRaw = lastPacketItem;
                    // The interspace is skipped here only if the loop has not already done so at a
                    // check interval.
                    if (!shouldReturn && !hasChecked) {
                        shouldReturn = decodingCurrentField(protocolPacketField, currentBitPos)[1];
                    }
                } else {
                    // No length and no pattern: the generator's packet length is used when it is
                    // positive; otherwise bits are read until the serial indicator or the end of
                    // the list.
                    boolean packetLength = false;
                    if (mPacketGenerator.getPacketLength() > 0) {
                        packetLength = true;
                    }
                    if (packetLength) {
                        shouldReturn = decodingCurrentField(currentBitPos, mPacketGenerator.getPacketLength(), protocolPacketField.isUsedInStuffing(),
                                shouldReturn, packetFieldRaw, minVoltage, maxVoltage, mSerialPacketValidity);
                    } else {
                        shouldReturn = decodingCurrentField(currentBitPos, protocolPacketField.isUsedInStuffing(),
                                shouldReturn, packetFieldRaw, minVoltage, maxVoltage, mSerialPacketValidity);
                    }
                    if (!shouldReturn) {
                        shouldReturn = decodingCurrentField(protocolPacketField, currentBitPos)[1];
                    }
                }
            }
            // Ignore bits from the validity definition are handled before any transformation, so
            // raw and changed values both come from the filtered bits.
            packetFieldRaw = checkFieldValidity(packetFieldRaw, protocolPacketField.getValidityDefinition());
            String changedPacketField = packetFieldRaw.toString();
            // Bit order is reversed per 8-bit group first, and invert is applied to that result.
            if (bitOrder) {
                changedPacketField = changeBitOrder(changedPacketField);
            }
            if (invert) {
                changedPacketField = invertBit(changedPacketField);
            }
            // A mapped field appends to an existing row and updates it in publishedFields only if
            // that row is already published there; mapped columns give the row several captions;
            // otherwise the field name is the caption.
            if (!Util.isNullOrEmpty(protocolPacketField.getMappedField())) {
                replaceInfo(protocolPacketField.getMappedField(), packetFieldRaw
                        .toString(), changedPacketField, true);
            } else if (protocolPacketField.getMappedColumns() != null &&
                    protocolPacketField.getMappedColumns().size() > 0) {
                recordInfo(protocolPacketField.getFieldName(), protocolPacketField.getMappedColumns(),
                        packetFieldRaw.toString(), changedPacketField, true);
            } else {
                recordInfo(protocolPacketField.getFieldName(), protocolPacketField.getFieldName(), packetFieldRaw.toString(), changedPacketField, true);
            }
            // The field is recorded before returning, so the field that hit the indicator or the
            // end of the data is kept.
            if (shouldReturn) {
                return;
            }
            // Readers leave the cursor on the last bit they consumed, so one step moves it to the
            // first bit of the next field. An empty field, or one that is exactly "-", consumed
            // nothing and does not advance.
            if (!packetFieldRaw.toString().equals("-")) {
                if (!Util.isNullOrEmpty(packetFieldRaw.toString())) {
                    currentBitPos++;
                }
            }
        }
        // Undoes the last step so the cursor rests on the final consumed bit, the position
        // decoderPacketField reads the end time from.
        if (nextPacketType.getProtocolPacketFields().size() > 0) {
            currentBitPos--;
        }
    }

    /**
     * Reads from the cursor to the end of the bit list, or until the generator's
     * checkSerialIndicator is true at a bit read while no stuffing boundary has been seen. The
     * voltage and validity parameters share names with fields; the method updates the fields
     * through this.
     */
    private boolean decodingCurrentField(int currentBitPos, boolean usedInStuffing, boolean shouldReturn, StringBuilder packetFieldRaw, float minVoltage, float maxVoltage, SerialPacketValidity mSerialPacketValidity) {
        // Once set, this stays true for the rest of the call, so after any stuffing boundary the
        // indicator can no longer end the read.
        boolean eofBitSetdropped = false;
        List<SerialDecodingBit> serialDecodingList = mPacketGenerator.getDecodingBitList();
        for (int i = currentBitPos; i < serialDecodingList.size(); i++) {
            if (i >= serialDecodingList.size()) {
                return shouldReturn;
            }
            currentBitPos = i;
            IProtocolBitStuffingDefinition protocolBitStuffingDefinition = mPacketGenerator.getProtocolBitStuffingDefinition();
            List<Short> shortList = mPacketGenerator.getShortList();
            // When the generator's short list holds afterEveryBitCount bits, the bit at the cursor
            // is the stuffed bit. With pattern matching, a stuffed bit equal to the first buffered
            // bit marks the packet Error: for a count of 5, the run 11111 followed by 1 fails.
            if (usedInStuffing && protocolBitStuffingDefinition != null && protocolBitStuffingDefinition.getAfterEveryBitCount() > 0) {
                if (shortList.size() == protocolBitStuffingDefinition.getAfterEveryBitCount()) {
                    if (protocolBitStuffingDefinition.getNeedsPatternMatch()) {
                        short byte0 = shortList.get(0);
                        mPacketGenerator.clearShortList();
                        if (byte0 == serialDecodingList.get(currentBitPos).getBitValue()) {
                            this.mSerialPacketValidity = SerialPacketValidity.Error;
                            this.currentBitPos = currentBitPos;
                            return shouldReturn;
                        } else {
                            // A valid stuffed bit is put back into the emptied list and starts the
                            // next count.
                            mPacketGenerator.addShort(serialDecodingList.get(currentBitPos).getBitValue(), protocolBitStuffingDefinition.getNeedsPatternMatch());
                        }
                    } else {
                        mPacketGenerator.clearShortList();
                    }
                    eofBitSetdropped = true;
                    // The cursor and loop index jump by skipBitCount, so with a skip of 1 the
                    // stuffed bit is left out of the field.
                    currentBitPos += protocolBitStuffingDefinition.getSkipBitCount();
                    i += protocolBitStuffingDefinition.getSkipBitCount();
                }
            }
            // The skip can move past the last bit, so the cursor is saved and the read ends
            // without appending.
            if (i >= serialDecodingList.size()) {
                this.currentBitPos = currentBitPos;
                return shouldReturn;
            }
            // Each bit is appended as its short value, so a bit of 1 adds the character '1'.
            packetFieldRaw.append(serialDecodingList.get(currentBitPos).getBitValue());
            // The voltage range widens from the bounds recorded so far, so any bit beyond the
            // current bounds changes them.
            float[] maxMinVoltage = getMaxMinVoltage(currentBitPos, this.minVoltage, this.maxVoltage);
            this.minVoltage = maxMinVoltage[0];
            this.maxVoltage = maxMinVoltage[1];
            // Each kept bit is counted toward the next stuffing boundary; filling the list flags
            // the boundary at once.
            if (usedInStuffing && protocolBitStuffingDefinition != null && protocolBitStuffingDefinition.getAfterEveryBitCount() > 0) {
                mPacketGenerator.addShort(serialDecodingList.get(currentBitPos).getBitValue(), protocolBitStuffingDefinition.getNeedsPatternMatch());
                if (mPacketGenerator.getShortList().size() == protocolBitStuffingDefinition.getAfterEveryBitCount()) {
                    eofBitSetdropped = true;
                }
            }
            if (currentBitPos >= 0 && mPacketGenerator.checkSerialIndicator(currentBitPos) && !eofBitSetdropped) {
                shouldReturn = true;
                this.currentBitPos = currentBitPos;
                return shouldReturn;
            }
        }
        // The list ran out, leaving the cursor on the last index visited.
        this.currentBitPos = currentBitPos;
        return shouldReturn;
    }

    /**
     * Same reading and stuffing rules as the unbounded reader, but it also stops when the field
     * holds fixedLength characters. Skipped stuffed bits do not count toward that length, so an
     * 8-bit field with one stuffed bit spans 9 positions.
     */
    private boolean decodingCurrentField(int currentBitPos, int fixedLength, boolean usedInStuffing, boolean shouldReturn, StringBuilder packetFieldRaw, float minVoltage, float maxVoltage, SerialPacketValidity mSerialPacketValidity) {
        // A zero or negative length reads nothing and leaves this.currentBitPos untouched.
        if (fixedLength <= 0) {
            packetFieldRaw.append("");
            return shouldReturn;
        }
        boolean eofBitSetdropped = false;
        List<SerialDecodingBit> serialDecodingList = mPacketGenerator.getDecodingBitList(); //串包类型解码字段
        for (int i = currentBitPos; i < serialDecodingList.size(); i++) {
            if (i >= serialDecodingList.size()) {
                return shouldReturn;
            }
            currentBitPos = i;
            IProtocolBitStuffingDefinition protocolBitStuffingDefinition = mPacketGenerator.getProtocolBitStuffingDefinition(); //包定义的填充
            List<Short> shortList = mPacketGenerator.getShortList();//缓存bit
            /**********************************达到填充间隔时跳过填充位*********************************/
            if (usedInStuffing && protocolBitStuffingDefinition != null && protocolBitStuffingDefinition.getAfterEveryBitCount() > 0) {
                if (shortList.size() == protocolBitStuffingDefinition.getAfterEveryBitCount()) {
                    if (protocolBitStuffingDefinition.getNeedsPatternMatch()) {
                        short byte0 = shortList.get(0);
                        mPacketGenerator.clearShortList();
                        if (byte0 == serialDecodingList.get(currentBitPos).getBitValue()) {
                            this.mSerialPacketValidity = SerialPacketValidity.Error;
                            this.currentBitPos = currentBitPos;
                            return shouldReturn;
                        } else {
                            mPacketGenerator.addShort(serialDecodingList.get(currentBitPos).getBitValue(), protocolBitStuffingDefinition.getNeedsPatternMatch());
                        }
                    } else {
                        mPacketGenerator.clearShortList();
                    }
                    eofBitSetdropped = true;
                    currentBitPos += protocolBitStuffingDefinition.getSkipBitCount();
                    i += protocolBitStuffingDefinition.getSkipBitCount();
                }
            }
            // A stuffing skip can run past the end of the list; the read stops there with the
            // field shorter than fixedLength.
            if (i >= serialDecodingList.size()) {
                this.currentBitPos = currentBitPos;
                return shouldReturn;
            }
            packetFieldRaw.append(serialDecodingList.get(currentBitPos).getBitValue());
            float[] maxMinVoltage = getMaxMinVoltage(currentBitPos, this.minVoltage, this.maxVoltage);
            this.minVoltage = maxMinVoltage[0];
            this.maxVoltage = maxMinVoltage[1];
            /********************************记录用于填充判断的位**************************/
            if (usedInStuffing && protocolBitStuffingDefinition != null && protocolBitStuffingDefinition.getAfterEveryBitCount() > 0) {
                mPacketGenerator.addShort(serialDecodingList.get(currentBitPos).getBitValue(), protocolBitStuffingDefinition.getNeedsPatternMatch());
                if (mPacketGenerator.getShortList().size() == protocolBitStuffingDefinition.getAfterEveryBitCount()) {
                    eofBitSetdropped = true;
                }
            }
            // The indicator is checked before the length, so a bit that both completes the field
            // and shows the indicator also ends the packet.
            if (currentBitPos >= 0 && mPacketGenerator.checkSerialIndicator(currentBitPos) && !eofBitSetdropped) {
                shouldReturn = true;
                this.currentBitPos = currentBitPos;
                return shouldReturn;
            }

            if (packetFieldRaw.length() == fixedLength) {
                this.currentBitPos = currentBitPos;
                return shouldReturn;
            }

        }
        this.currentBitPos = currentBitPos;
        return shouldReturn;
    }

    /**
     * Returns {min, max}, widened by the voltage of the bit at currentBitPos. Example: bounds 0.1
     * and 3.2 with a bit at 3.4 V give {0.1, 3.4}. An index outside the list returns the bounds
     * unchanged.
     */
    private float[] getMaxMinVoltage(int currentBitPos, float minVoltage, float maxVoltage) {
        float minv = minVoltage;
        float maxv = maxVoltage;
        List<SerialDecodingBit> decodingBitList = mPacketGenerator.getDecodingBitList();
        if (currentBitPos >= 0 && currentBitPos < decodingBitList.size()) {
            if (decodingBitList.get(currentBitPos).getDataVoltage() < minVoltage) {
                minv = decodingBitList.get(currentBitPos).getDataVoltage();
            }
            if (decodingBitList.get(currentBitPos).getDataVoltage() > maxVoltage) {
                maxv = decodingBitList.get(currentBitPos).getDataVoltage();
            }
        }
        float[] maxMinVoltage = {minv, maxv};
        return maxMinVoltage;
    }

    /**
     * Element 0 is set when a pattern matches at startPos, and element 1 when the data runs out.
     * Patterns are tried in list order and the first match wins. A pattern reaching the last bit
     * counts as out of data: with 10 bits, start 8 and a 2-character pattern, 8 + 2 >= 10, so the
     * scan stops there, even if a later pattern in the list could still fit.
     */
    private boolean[] checkEndCondition(List<String> patterns, int startPos) {
        boolean[] bytes = new boolean[2];
        if (startPos < mPacketGenerator.getDecodingBitList().size()) {
            for (String pattern : patterns) {
                if (pattern.length() + startPos >= mPacketGenerator.getDecodingBitList().size()) {
                    bytes[1] = true;
                    return bytes;
                }
                StringBuilder textBuilder = new StringBuilder();
                // Pattern characters are compared with the bits' short values written as digits,
                // so patterns are strings such as "0110".
                for (int i = startPos; i < pattern.length() + startPos; i++) {
                    textBuilder.append(mPacketGenerator.getDecodingBitList().get(i).getBitValue());
                }
                if (textBuilder.toString().equals(pattern)) {
                    bytes[0] = true;
                    return bytes;
                }
            }
        } else {
            bytes[1] = true;
        }
        return bytes;
    }


    /**
     * Reverses every group of 8 characters on its own, and a shorter final group is reversed
     * alone: "1100000011" becomes "00000011" followed by "11". Input that Util.isNullOrEmpty
     * accepts is returned unchanged.
     */
    private static String changeBitOrder(String changedPacketField) {
        if (!Util.isNullOrEmpty(changedPacketField)) {
            StringBuilder strBuilderTmp = new StringBuilder();
            int i = 0;
            while (i <= changedPacketField.length() - 1 && changedPacketField.length() - i >= 0) {
                String byteIn8 = changedPacketField.substring(i, changedPacketField.length() - i >= 8 ? i + 8 : changedPacketField.length());
                if (Util.isNullOrEmpty(byteIn8)) {
                    break;
                }
                if (byteIn8.length() > 0) {
                    byteIn8 = inverBitOrder(byteIn8);
                    strBuilderTmp.append(byteIn8);
                } else {
                    break;
                }
                i += 8;
            }
            return strBuilderTmp.toString();
        }
        return changedPacketField;
    }

    /**
     * Reverses the whole string, so "1000" becomes "0001".
     */
    private static String inverBitOrder(String str) {
        StringBuilder builder = new StringBuilder();
        for (int i = str.length() - 1; i >= 0; i--) {
            builder.append(str.charAt(i));
        }
        return builder.toString();
    }

    /**
     * Swaps '0' and '1' and keeps any other character: "10-1" becomes "01-0".
     */
    private static String invertBit(String changedPacketField) {
        if (!Util.isNullOrEmpty(changedPacketField)) {
            StringBuilder strBuilderTmp = new StringBuilder();
            for (int i = 0; i < changedPacketField.length(); i++) {
                char c = changedPacketField.charAt(i);
                if (c == '1') {
                    strBuilderTmp.append("0");
                } else if (c == '0') {
                    strBuilderTmp.append("1");
                } else {
                    strBuilderTmp.append(c);
                }
            }
            return strBuilderTmp.toString();
        }
        return changedPacketField;
    }

    /**
     * When the definition lists ignore bits, the raw string, or each afterEveryBitSet-sized piece
     * produced by Util.split, is passed to Util.replace with that list, and the pieces are joined
     * again. Otherwise the text is copied through. A new builder is always returned.
     */
    private StringBuilder checkFieldValidity(StringBuilder packetFieldRaw, IPacketFieldValidityDefinition validityDefinition) {
        String validTmp = packetFieldRaw.toString();
        if (!Util.isNullOrEmpty(validTmp) && validityDefinition != null
                && validityDefinition.getIgnoreBits() != null && validityDefinition.getIgnoreBits().size() > 0) {
            if (validityDefinition.getAfterEveryBitSet() > 0) {
                List<String> packetFiedSplits = Util.split(validTmp, validityDefinition.getAfterEveryBitSet());
                StringBuilder strBuilder = new StringBuilder();
                for (String packetField : packetFiedSplits) {
                    if (!Util.isNullOrEmpty(packetField)) {
                        strBuilder.append(Util.replace(packetField, validityDefinition.getIgnoreBits()));
                    }
                }
                validTmp = strBuilder.toString();
            } else {
                validTmp = Util.replace(validTmp, validityDefinition.getIgnoreBits());
            }
        }
        return new StringBuilder(validTmp);
    }

    /**
     * 串包分析时,跳过字段之间的间隔位
     *
     * @param protocolPacketField 串包类型字段
     * @param currentBitPos       当前解码的位置
     */
    private boolean[] decodingCurrentField(ProtocolPacketField protocolPacketField, int currentBitPos) {
        // Element 0 reports that an end pattern was found and element 1 that the data ran out.
        // With no interspace definition, or a bit type of -1, nothing is skipped and the cursor is
        // written back unchanged.
        boolean[] bytes = new boolean[2];
        if (protocolPacketField.getInterspaceDefinition() != null && protocolPacketField.getInterspaceDefinition().getBitType() != -1) {
            int fixedLength = protocolPacketField.getInterspaceDefinition().getFixedLength();
            // A negative interspace length means a run: every bit after the cursor whose value
            // equals the interspace bit type is consumed, and the first differing bit stops the
            // run.
            if (fixedLength < 0) {
                StringBuilder packetFieldInterspaceValue = new StringBuilder();
                for (int i = currentBitPos + 1; i < mPacketGenerator.getDecodingBitList().size(); i++) {
                    if (i >= mPacketGenerator.getDecodingBitList().size()) {
                        bytes[1] = true;
                        break;
                    }
                    if (mPacketGenerator.getDecodingBitList().get(i).getBitValue() == protocolPacketField.getInterspaceDefinition().getBitType()) {
                        packetFieldInterspaceValue.append(mPacketGenerator.getDecodingBitList().get(i).getBitValue());
                    } else {
                        break;
                    }
                    IPacketFieldEndDefinition endCondition = protocolPacketField.getEndCondition();
                    if (endCondition != null && endCondition.getPatterns() != null && endCondition.getPatterns().size() > 0) {
                        // Unlike checkEndCondition, this tests patterns starting at the interspace
                        // bit itself, and an out-of-data result lands in element 1 through the
                        // shared array.
                        bytes[0] = checkPacketFieldEnd(endCondition.getPatterns(), i, bytes);
                        if (bytes[0]) {
                            if (protocolPacketField.getEndCondition().isIncludePatternInField()) {
                                if (i >= mPacketGenerator.getDecodingBitList().size()) {
                                    bytes[1] = true;
                                    break;
                                } else {
                                    packetFieldInterspaceValue.append(mPacketGenerator.getDecodingBitList().get(i).getBitValue());
                                }
                            }
                            break;
                        }
                    }
                    // The cursor only advances for bits that neither ended the run nor matched a
                    // pattern, so it stays on the last consumed interspace bit, and
                    // decodingField's step then lands on the next field's first bit.
                    currentBitPos++;
                }
            } else {
                // A fixed interspace starts after the field's last bit; the generator's
                // isUsedInStuffing works out the new cursor for that length and may set flags in
                // the result array.
                currentBitPos = currentBitPos + 1;
                currentBitPos = mPacketGenerator.isUsedInStuffing(currentBitPos, fixedLength, protocolPacketField.isUsedInStuffing(), bytes);
            }
        }
        this.currentBitPos = currentBitPos;
        return bytes;
    }

    /**
     * Same matching rules as checkEndCondition, but the match is the return value and only the
     * out-of-data flag is written to the caller's array. Clearing it first keeps a true from an
     * earlier bit from carrying over.
     */
    private boolean checkPacketFieldEnd(List<String> patterns, int startPos, boolean[] bytes) {
        bytes[1] = false;
        if (startPos < mPacketGenerator.getDecodingBitList().size()) {
            for (String pattern : patterns) {
                if (pattern.length() + startPos >= mPacketGenerator.getDecodingBitList().size()) {
                    bytes[1] = true;
                    return false;
                }
                StringBuilder textBuilder = new StringBuilder();
                for (int i = startPos; i < pattern.length() + startPos; i++) {
                    textBuilder.append(mPacketGenerator.getDecodingBitList().get(i).getBitValue());
                }
                if (pattern.equals(textBuilder.toString())) {
                    return true;
                }
            }
        } else {
            bytes[1] = true;
        }
        return false;
    }
}
