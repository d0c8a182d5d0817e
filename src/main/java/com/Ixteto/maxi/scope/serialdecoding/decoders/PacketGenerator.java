/*
 * Turns sampled channel data into a list of decoded bits and then groups those bits into numbered
 * packets stored in DecoderSettings. initIDecoderProcess must run first: it builds the bit
 * decoder, and decodingBit later fills decodingBitList through it. protocolDecoding then walks the
 * bits, detects start conditions or follow-on packets, picks a packet type through field
 * recognisers, and hands each packet to a PacketFieldDecoder. shortList tracks runs of equal bits
 * for bit stuffing across getPacketType, getIDEBeforeBit, isUsedInStuffing and addShort.
 * mStringBuilderTemp is a scratch buffer shared by the pattern check and getIDEBeforeBit.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.serialdecoding.entity.PacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.entity.PatternCondition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolDecodedField;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitOrder;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialStartStopIndicator;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdge;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalLevel;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IDecoderProcess;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.IDecoderProcessImpl;
import com.Ixteto.maxi.scope.serialdecoding.util.SerialDecodingUtil;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PacketGenerator implements Serializable {

    /**
     * Copy of the decoder process's isBitsFound taken after the last decodingBit call;
     * protocolDecoding refuses to run while it is false.
     */
    private boolean bitsFound;

    private static final long serialVersionUID = -7249775502628731666L;

    private IDecoderProcess mDecoderProcess;
    /**
     * Number of valid bits reported by the decoder process; decodingBitList may hold more entries
     * than this, and protocolDecoding only walks this many.
     */
    private int mListBitInfoSize;

    /**
     * Both ids are passed to the decoder process on initialisation and to every PacketFieldDecoder
     * call.
     */
    private int bufferId;
    private int bufferDisplayIndex;

    /**
     * Index of the first bit of the packet about to be decoded; checkSignalEdgeOrLevel may move it
     * past the current bit to skip a start bit or a pattern.
     */
    private int currentPos;
    /**
     * True when the previous packet's decoder lists packets that may follow it; start and stop
     * bits reset it.
     */
    private boolean isNextPacketType;
    private List<SerialDecodingBit> decodingBitList = null;
    /**
     * Run of recent bit values used to detect stuffing points; addShort keeps it and several
     * methods clear it.
     */
    private List<Short> shortList = new ArrayList<>();
    /**
     * 0 for an ordinary bit, 1 for a start bit, 2 for a stop bit.
     */
    private int startStopIndicator;
    private String packetTypeName = "";
    private List<String> mNextPacket;
    private DecoderSettings mDecoderSettings;
    private HashMap<Integer, PatternCondition> mPatternConditionHashMap;
    private PatternCondition mPatternCondition;
    private int mConditionValueLength;
    /**
     * Index of the last bit consumed by the most recently decoded packet.
     */
    private int mCurrentPacketEndPos = 0;
    private StringBuilder mStringBuilderTemp = new StringBuilder();
    /**
     * One-based key of the next packet slot in DecoderSettings; start and stop markers also
     * consume a slot.
     */
    private int mPacketNo;
    private boolean isDecoderOver;
    private PacketValidity mPacketValidity;

    HashMap<String, List<ProtocolPacketField>> mPacketFields;

    List<ProtocolPacketField> mPacketFieldFullList;
    int matchedPacketCount = 0;
    String lastUnknownPacketName = "";
    int unknownPacketCount = 0;

    int matchedFieldCount = 0;
    boolean recogniserMatched;
    int matchLength;
    String bitsSuffix;

    List<String> packetRecognisers;

    //stuffing
    boolean stuffingSkipped = false;

    ProtocolBitStuffingDefinition mBitStuffingDefinition;

    public PacketGenerator(DecoderSettings decoderSetting) {
        mDecoderSettings = decoderSetting;
    }

    public List<SerialDecodingBit> getDecodingBitList() {
        return decodingBitList;
    }

    public List<Short> getShortList() {
        return shortList;
    }


    public int getPacketLength() {
        return mDecoderSettings.getPacketLength();
    }

    public int getPacketFieldLength(String packetType, ProtocolDecodedField field) {
        return mDecoderSettings.getPacketFieldLength(packetType, field);
    }

    public boolean isShowOnlyValues() {
        return mDecoderSettings.isShowOnlyValues();
    }

    public boolean showPacketNamesInGraph() {
        return mDecoderSettings.showPacketNamesInGraph();
    }

    public SerialDisplayFormat getDisplayFormat() {
        return mDecoderSettings.getDisplayFormatInGraph();
    }

    /**
     * Returns false, leaving the bit list untouched, when the array is null or empty or any
     * channel entry is null. mDecoderProcess must already exist through initIDecoderProcess.
     */
    public boolean decodingBit(ChannelDatas[] dataChannelsCopy, boolean isNewFrame) {
        boolean isBitsFound = false;
        if (dataChannelsCopy != null && dataChannelsCopy.length > 0) {
            if (isNewFrame) {
                // The reset comes before the null-channel check, so a new frame with a missing
                // channel leaves the count at zero and protocolDecoding then returns false.
                mListBitInfoSize = 0;
            }

            for (int j = 0; j < dataChannelsCopy.length; j++) {
                if (dataChannelsCopy[j] == null) {
                    return isBitsFound;
                }
            }

            if (decodingBitList == null) {
                decodingBitList = new ArrayList<>();
            }

            //获取bit信息
            mListBitInfoSize = mDecoderProcess.process(dataChannelsCopy, decodingBitList, isNewFrame);

            this.bitsFound = mDecoderProcess.isBitsFound();

            if (mListBitInfoSize > 0 && decodingBitList.size() > 0) {
                isBitsFound = true;

            }
        }
        return isBitsFound;
    }


    /**
     * Trims entries past the valid count, working from the end. With 10 entries and a count of 7,
     * indices 9, 8 and 7 are removed. decodingBitList must be non-null.
     */
    public void clear() {
        if (decodingBitList.size() > mListBitInfoSize) {
            for (int i = decodingBitList.size(); i > mListBitInfoSize; i--) {
                decodingBitList.remove(i - 1);
            }
        }
    }


    /**
     * Returns true only when at least one packet slot was written. Each pass over a bit may record
     * a start marker, a stop marker and one packet. After a packet, the loop jumps past its last
     * bit.
     */
    public boolean protocolDecoding(int channelIndex, int rangeIndex) {
        if (mListBitInfoSize <= 0 || this.bitsFound == false) {
            return false;
        }

        if (mDecoderSettings == null) {
            return false;
        }

        if (decodingBitList == null || decodingBitList.size() <= 0) {
            return false;
        }
        // Reset Counters (incl Packet Info Items)
        mPacketNo = 1;

        // Has Next Packet Type has been defined ?
        isNextPacketType = false;
        isDecoderOver = false;
        int i = 0;
        startStopIndicator = 0;
        try {
            // Now read each bit building up a list of each packet length
            for (i = 0; i < mListBitInfoSize; i++) {
                // Save position for bit indexing that is offset from i with predefined condition search
                currentPos = i;

                // Reset look ahead start bit packet type
                packetTypeName = "";

                // Start of Packet ?
                startStopIndicator = 0;
                if (decodingBitList.get(i).getSerialStartStopIndicator() == SerialStartStopIndicator.StartBit) {
                    startStopIndicator = 1;// ProtocolPacketType.Start
                    isNextPacketType = false;
                }
                // End of Packet ?
                if (decodingBitList.get(i).getSerialStartStopIndicator() == SerialStartStopIndicator.StopBit) {
                    startStopIndicator = 2;// ProtocolPacketType.Stop
                    isNextPacketType = false;
                }

                // If Option searches for start condition then look ahead

                // ****************************************************
                // Start condition pattern search for true
                // ****************************************************
                if (checkSignalEdgeOrLevel(i)) {
                    //Start condition requested and satisfied now obtaining first packet type
                    isNextPacketType = false;
                    mNextPacket = mDecoderSettings.getPacketsFollowingStartCondition();
                    if (mNextPacket != null && mNextPacket.size() > 0) {
                        // A single candidate is taken without checking its recognisers; only
                        // several candidates go through getPacketType.
                        if (mNextPacket.size() == 1) {
                            // Only one packet can follow
                            packetTypeName = mNextPacket.get(0);
                        } else {
                            //必须要reset；
                            shortList.clear();
                            //Checks the recognisers of each candidate packet in the listed order
                            packetTypeName = getPacketType(currentPos, mNextPacket);

                        }
                    }
                } else if (isNextPacketType &&
                        mDecoderSettings.getPacketFieldDecoder(mPacketNo - 1) != null &&
                        mDecoderSettings.getPacketFieldDecoder(mPacketNo - 1).getNextPacketType() != null &&
                        mDecoderSettings.getPacketFieldDecoder(mPacketNo - 1).getNextPacketType().getNextPacket().size() > 0) {
                    // Although next packet type not defined via searching, now check the packet list for next matching packet type
                    mNextPacket = mDecoderSettings.getPacketFieldDecoder(mPacketNo - 1).getNextPacketType().getNextPacket();
                    if (mNextPacket.size() == 1) {
                        // Only one packet can follow
                        packetTypeName = mNextPacket.get(0);
                    } else {
                        //Obtain the next potential packet that this packet can pass to
                        shortList.clear();
                        //Checks the recognisers of each candidate packet in the listed order
                        packetTypeName = getPacketType(currentPos, mNextPacket);

                    }
                }

                // A start marker records only the bit time and a label, but it still uses up a
                // packet number.
                if (mDecoderSettings.isShowStartCondition() && startStopIndicator == 1) {
                    if (!mDecoderSettings.decodedPacketDataContainsKey(mPacketNo)) {
                        mDecoderSettings.addPacketDecoders(mPacketNo, new PacketFieldDecoder(this, false, channelIndex, rangeIndex));
                    } else {
                        mDecoderSettings.getPacketFieldDecoder(mPacketNo).setPacketFieldDecoder(this, false, channelIndex, rangeIndex);
                    }
                    mDecoderSettings.getPacketFieldDecoder(mPacketNo).decoderPacketField(mPacketNo,
                            i, bufferDisplayIndex, bufferId,
                            decodingBitList.get(i).getBitStartTime(),
                            "ProtocolPacketType.Start");
                    mPacketNo++;
                }

                if (mDecoderSettings.isShowEndCondition() && startStopIndicator == 2) {
                    if (!mDecoderSettings.decodedPacketDataContainsKey(mPacketNo)) {
                        mDecoderSettings.addPacketDecoders(mPacketNo, new PacketFieldDecoder(this, false, channelIndex, rangeIndex));
                    } else {
                        mDecoderSettings.getPacketFieldDecoder(mPacketNo).setPacketFieldDecoder(this, false, channelIndex, rangeIndex);
                    }
                    mDecoderSettings.getPacketFieldDecoder(mPacketNo).decoderPacketField(mPacketNo,
                            i, bufferDisplayIndex, bufferId,
                            decodingBitList.get(i).getBitStartTime(),
                            "ProtocolPacketType.Stop");
                    mPacketNo++;
                }

                // currentPos can reach the end of the list when an excluded start pattern ends on
                // the last bits.
                if (currentPos < decodingBitList.size()) {
                    // A packet is decoded only if its type name maps to a field list in
                    // getPossibleNextPacket; an unknown or empty name records nothing.
                    if (!StringUtils.isEmpty(packetTypeName) && mDecoderSettings.getPossibleNextPacket().get(packetTypeName) != null) {

                        if (!mDecoderSettings.decodedPacketDataContainsKey(mPacketNo)) {
                            mDecoderSettings.addPacketDecoders(mPacketNo, new PacketFieldDecoder(this, false, channelIndex, rangeIndex));
                        } else {
                            mDecoderSettings.getPacketFieldDecoder(mPacketNo).setPacketFieldDecoder(this, false, channelIndex, rangeIndex);
                        }
                        // Cleared again so stuffing detection inside the field decoding counts
                        // from this packet's first bit.
                        shortList.clear();
                        // The returned value is the index of the packet's last bit, and scanning
                        // resumes after it.
                        mCurrentPacketEndPos = mDecoderSettings.getPacketFieldDecoder(mPacketNo).decoderPacketField(mPacketNo,
                                currentPos, mDecoderSettings.getPossibleNextPacket().get(packetTypeName),
                                bufferDisplayIndex, bufferId, mDecoderSettings.getBitOrder() == SerialBitOrder.LSB,
                                mDecoderSettings.isNeedsInverting(),
                                decodingBitList.get(currentPos).getDataVoltageHei(),
                                decodingBitList.get(currentPos).getDataVoltageLow(),
                                decodingBitList.get(currentPos).getBitStartTime()
                        );

                        if (mDecoderSettings != null) {
                            // Validity is judged from the decoded fields; an invalid result
                            // records an error, and a new packet name relabels the slot.
                            mPacketValidity = mDecoderSettings.getPacketValidity(mDecoderSettings.getPacketFieldDecoder(mPacketNo).getProtocolDecodedField());
                            if (mPacketValidity != null) {
                                if (!mPacketValidity.isValid()) {
                                    mDecoderSettings.getPacketFieldDecoder(mPacketNo).recordError(mPacketValidity.getErrorType());
                                }

                                if (!StringUtils.isEmpty(mPacketValidity.getNewPacketName())) {
                                    mDecoderSettings.getPacketFieldDecoder(mPacketNo).recordPacket(mPacketValidity.getNewPacketName());
                                }
                            }
                        }

                        // ****************************************************
                        // Impact of packet error validation being done may bring back a New.
                        // Packet for look ahead, loaded back into the array
                        // ****************************************************
                        isNextPacketType = (mDecoderSettings.getPacketFieldDecoder(mPacketNo).getNextPacketType() != null) &&
                                (mDecoderSettings.getPacketFieldDecoder(mPacketNo).getNextPacketType().getNextPacket().size() > 0);

                        // The loop's i++ then lands on the bit after the packet. A packet ending
                        // at bit 35 means the next check starts at bit 36.
                        i = mCurrentPacketEndPos;
                        mPacketNo++;
                    }

                }
            }

            if (mPacketNo > 1) {
                isDecoderOver = true;
            }

        } catch (Exception e) {
            isDecoderOver = false;
            System.out.println("Failed to create Serial Packets.");
        } finally {
            // mPacketNo - 1 is the number of slots written in this run: after three packets
            // mPacketNo is 4 and the length is 3.
            mDecoderSettings.setDecodedPacketDataLength(mPacketNo - 1);
        }
        return isDecoderOver;
    }

    public void clearShortList() {
        if (shortList != null) {
            shortList.clear();
        }
    }

    // Checks whether the packet start condition is satisfied at bit i; currentPos is set to where the packet starts
    private boolean checkSignalEdgeOrLevel(int i) {
        // Besides the result, this sets currentPos to the packet's first bit, which equals i
        // unless a start bit or an excluded pattern is skipped.
        boolean isSignalTrue = false;
        currentPos = i;

        if (i >= decodingBitList.size()) {
            return false;
        }


        // With more than one channel, only a start bit counts as a start condition, and the packet
        // begins on the bit after it.
        if (mDecoderSettings.getSerialSetupHashMap().size() > 1) {

            // Multiple Channels require a start bit
            if (decodingBitList.get(i).getSerialStartStopIndicator() == SerialStartStopIndicator.StartBit) {
                isSignalTrue = true;
                currentPos = i + 1;    //bit的位置后移
                return true;
            }

            return false;
        }

        if (mDecoderSettings.getSerialSetupHashMap().size() != 1) {
            return false;
        }
        mPatternConditionHashMap = mDecoderSettings.getPacketStartConditions();

        if (mPatternConditionHashMap.size() <= 0) {
            return false;
        }

        // Only the condition stored under key 0 is consulted; any other entries in the map are
        // ignored.
        mPatternCondition = mPatternConditionHashMap.get(0);

        if (mPatternCondition == null || mPatternCondition.getConditionValue() == null) {
            return false;
        }

        // -------------------------------------------------------------------------------------
        // Check for signal edge
        // -------------------------------------------------------------------------------------
        if (mPatternCondition.getConditionValue() instanceof SignalEdge) {
            if (i - 1 >= 0) {
                // An edge needs the current bit to equal the value checkSignalEdge gives for the
                // condition and to differ from the previous bit. If that value is 1, bits 0 then 1
                // match, and bits 1 then 1 do not.
                if (decodingBitList.get(i).getBitValue() == SerialDecodingUtil.checkSignalEdge(mPatternCondition.getConditionValue()) && decodingBitList.get(i).getBitValue() != decodingBitList.get(i - 1).getBitValue()) {
                    isSignalTrue = true;
                }
            } else {
                // At the first bit there is no previous bit, so only the value is compared.
                if (decodingBitList.get(i).getBitValue() == SerialDecodingUtil.checkSignalEdge(mPatternCondition.getConditionValue())) {
                    isSignalTrue = true;
                }
            }
            return isSignalTrue;
        }


        // -------------------------------------------------------------------------------------
        // Check for signal level
        // -------------------------------------------------------------------------------------
        if (mPatternCondition.getConditionValue() instanceof SignalLevel) {
            // A level condition compares only the current bit value and ignores the previous bit.
            if (decodingBitList.get(i).getBitValue() == SerialDecodingUtil.checkSignalEdge(mPatternCondition.getConditionValue())) {
                isSignalTrue = true;
            } else {
                isSignalTrue = false;
            }
            return isSignalTrue;
        }

        // -------------------------------------------------------------------------------------
        // Check for bit pattern
        // -------------------------------------------------------------------------------------
        if (mPatternCondition.getConditionValue() instanceof String) {
            // A string condition is matched digit by digit against the bit values starting at i. A
            // pattern that would run past the list end never matches.
            mConditionValueLength = mPatternCondition.getConditionValue().toString().length();
            mStringBuilderTemp.setLength(0);
            for (int j = 0; j < mConditionValueLength; j++) {
                int bitPos = i + j;
                if (bitPos >= decodingBitList.size()) {
                    return false;
                }

                mStringBuilderTemp.append(decodingBitList.get(bitPos).getBitValue());
            }

            if (mStringBuilderTemp.toString().equals(mPatternCondition.getConditionValue().toString())) {
                isSignalTrue = true;
                // When the pattern is not part of the packet, currentPos moves to the first bit
                // after the pattern; with pattern length 3 at i = 10 it becomes 13.
                if (!mPatternCondition.isIncludePatternInPacket()) {
                    currentPos = i + mConditionValueLength;
                }
            }
        }

        return isSignalTrue;
    }

    // Finds the candidate packet whose field recognisers all match the bits at currentBitPos
    private String getPacketType(int currentBitPos, List<String> mNextPacket) {
        packetTypeName = "";
        mPacketFields = mDecoderSettings.getProtocolPacketField();

        if (mPacketFields == null) {
            return packetTypeName;
        }
        if (mPacketFields.size() <= 0)
            return packetTypeName;

        matchedPacketCount = 0;
        lastUnknownPacketName = "";
        for (String packetName : mNextPacket) {
            if (mPacketFields.containsKey(packetName)) {
                matchedPacketCount++;
            } else {
                lastUnknownPacketName = packetName;
            }
        }

        // Continues only if at most one candidate lacks field definitions. With three candidates
        // and two defined, 2 >= 2 passes; with only one defined, the method returns an empty
        // string.
        if (matchedPacketCount < mNextPacket.size() - 1) {
            return packetTypeName;
        }

        unknownPacketCount = 0;
        for (String packetName : mNextPacket) {
            if (mPacketFields.containsKey(packetName)) {
                mPacketFieldFullList = mPacketFields.get(packetName);
                matchedFieldCount = 0;

                for (ProtocolPacketField mPacketField : mPacketFieldFullList) {
                    recogniserMatched = false;
                    // Each field read starts a fresh stuffing run from the packet start, because
                    // getIDEBeforeBit always reads from currentBitPos.
                    shortList.clear();
                    // Reads from the packet start up to the end of this field and keeps the last
                    // fieldLength characters. With bitLocation 4 and length 3, seven bits are read
                    // and characters 4 to 6 are compared.
                    bitsSuffix = getIDEBeforeBit(currentBitPos, mPacketField.getBitLocation() + mPacketField.getFieldLength(),
                            mPacketField.isUsedInStuffing());

                    // A short read, cut off by the list end, a start or stop bit, or a bad
                    // stuffing bit, rejects the candidate at once.
                    if (bitsSuffix.length() - mPacketField.getFieldLength() < 0 || mPacketField.getFieldLength() > bitsSuffix.length()) {
                        break;
                    }

                    matchLength = mPacketField.getFieldLength();
                    bitsSuffix = bitsSuffix.substring(bitsSuffix.length() - matchLength, bitsSuffix.length());

                    packetRecognisers = mPacketField.getPacketRecognisers();

                    if (packetRecognisers != null) {
                        for (String recogniser : packetRecognisers) {
                            if (bitsSuffix.equals(recogniser)) {
                                recogniserMatched = true;
                                break;
                            }
                        }
                    }

                    if (!recogniserMatched) {
                        break;
                    } else {
                        matchedFieldCount++;
                    }
                }

                // The count equals the list size only when no field broke out of the loop; a
                // candidate with an empty field list therefore matches.
                if (matchedFieldCount == mPacketFieldFullList.size()) {
                    return packetName;
                } else if (StringUtils.isEmpty(packetTypeName)) {
                    // packetTypeName stays empty in this loop, so every defined candidate that
                    // fails is counted.
                    unknownPacketCount++;
                }
            }
        }


        // Falls back to the one undefined candidate when every defined candidate failed. For
        // candidates A, B and X with only A and B defined and both failing, X is returned,
        // provided the field map does not hold exactly three entries.
        if (unknownPacketCount == mNextPacket.size() - 1 && mNextPacket.size() != mPacketFields.size()) {
            packetTypeName = lastUnknownPacketName;
        }

        return packetTypeName;
    }

    // Reads up to requireLength bit values starting at idx, skipping stuffed bits when bool is set
    public String getIDEBeforeBit(int idx, int requireLength, boolean bool) {
        int currentStuffedIDEPos = 0;

        if (requireLength <= 0)
            return "";

        mStringBuilderTemp.setLength(0);
        stuffingSkipped = false;
        for (int i = idx; i < decodingBitList.size(); i++) {

            if (i >= decodingBitList.size())
                return mStringBuilderTemp.toString();

            currentStuffedIDEPos = i;

            mBitStuffingDefinition = getProtocolBitStuffingDefinition();

            // A full run in shortList means the current bit is a stuffing bit.
            if (bool && mBitStuffingDefinition != null && mBitStuffingDefinition.getAfterEveryBitCount() > 0
                    && shortList.size() == mBitStuffingDefinition.getAfterEveryBitCount()) {
                //Bit stuffing with pattern match: the next bit must differ from the repeated bits
                if (mBitStuffingDefinition.getNeedsPatternMatch()) {
                    short bitValue = shortList.get(0).shortValue();
                    shortList.clear();
                    // The stuffing bit must differ from the run's value; a repeat ends the read
                    // early, so callers see a short result.
                    if (bitValue == decodingBitList.get(currentStuffedIDEPos).getBitValue()) {
                        return mStringBuilderTemp.toString();
                    }
                    // With every 5, skip 1 and pattern match, bits 1 1 1 1 1 0 1 read as 1 1 1 1 1
                    // then 1: the 0 at index 5 is skipped, but it starts the new run.
                    addShort((short) decodingBitList.get(currentStuffedIDEPos).getBitValue(), mBitStuffingDefinition.getNeedsPatternMatch());
                } else {
                    shortList.clear();
                }
                stuffingSkipped = true;
                currentStuffedIDEPos = currentStuffedIDEPos + mBitStuffingDefinition.getSkipBitCount();
                // Advancing i keeps the loop index and the read position together, so the next
                // iteration continues after the skipped bits.
                i = i + mBitStuffingDefinition.getSkipBitCount();
            }

            // Skipping can pass the list end; whatever has been collected so far is returned.
            if (i >= decodingBitList.size()) {
                return mStringBuilderTemp.toString();
            }

            mStringBuilderTemp.append(decodingBitList.get(currentStuffedIDEPos).getBitValue());

            if (bool && mBitStuffingDefinition != null && mBitStuffingDefinition.getAfterEveryBitCount() > 0) {
                addShort((short) decodingBitList.get(currentStuffedIDEPos).getBitValue(), mBitStuffingDefinition.getNeedsPatternMatch());

                if (shortList.size() == mBitStuffingDefinition.getAfterEveryBitCount()) {
                    stuffingSkipped = true;
                }
            }

            if (currentStuffedIDEPos >= 0) {
                if (checkSerialIndicator(currentStuffedIDEPos)) {
                    // The flag is not reset within the call, so once any stuffing point is seen,
                    // start and stop bits no longer end the read.
                    if (!stuffingSkipped) {
                        return mStringBuilderTemp.toString();
                    }
                }
            }
            if (mStringBuilderTemp.length() == requireLength) {
                return mStringBuilderTemp.toString();
            }


        }
        return mStringBuilderTemp.toString();

    }


    /**
     * With pattern matching, the list holds a run of equal values: [1, 1] plus 0 becomes [0].
     * Without it, the list just counts bits, whatever their values.
     */
    public void addShort(short bit, boolean needsPatternMatch) {
        if (shortList.size() == 0) {
            shortList.add(bit);
            return;
        }

        if (!needsPatternMatch) {
            shortList.add(bit);
        } else {
            if (shortList.get(0).equals(bit)) {
                shortList.add(bit);
            } else {
                shortList.clear();
                shortList.add(bit);
            }
        }

    }


    /**
     * Clamps an index to the last valid bit. With 100 valid bits, 150 becomes 99; with no valid
     * bits, the result is -1.
     */
    public int checkIndexRang(int idx) {
        if (idx >= mListBitInfoSize) {
            return mListBitInfoSize - 1;
        }
        return idx;
    }

    /**
     * Returns null for indices at or past the list size; the list is read directly, so entries
     * beyond the valid count are still returned.
     */
    public SerialDecodingBit getSerialDecodingBitByIndex(int idx) {

        if (idx < decodingBitList.size()) {
            return decodingBitList.get(idx);
        }

        return null;

    }

    /**
     * Looks at the bit after idx, so the last index in the list always gives false.
     */
    public boolean checkSerialIndicator(int idx) {
        // True when the next bit is a stop or start bit
        if ((idx + 1) < decodingBitList.size() && (
                (decodingBitList.get(idx + 1).getSerialStartStopIndicator() == SerialStartStopIndicator.StopBit) ||
                        ((idx + 1) < decodingBitList.size() && (decodingBitList.get(idx + 1).getSerialStartStopIndicator() == SerialStartStopIndicator.StartBit)))) {
            return true;
        }
        return false;
    }

    /**
     * Replaces any earlier decoder process and starts a fresh, empty bit list. Returns false when
     * no process fits the settings, and decodingBit must not be called after that.
     */
    public boolean initIDecoderProcess(int bufferId, int bufferDisplayIndex) {
        boolean result = false;
        this.bufferId = bufferId;
        this.bufferDisplayIndex = bufferDisplayIndex;
        this.bitsFound = false;
        decodingBitList = new ArrayList<>();
        if (mDecoderProcess != null) {
            mDecoderProcess.dispose();
            mDecoderProcess = null;
        }

        mDecoderProcess = newIDecoderProcess();
        if (mDecoderProcess != null) {
            mDecoderProcess.initialise(bufferId, bufferDisplayIndex, mDecoderSettings);
            result = true;
        }
        return result;
    }


    /**
     * Returns null when the encoding is unset. Of the cases shown, only a single channel with NRZL
     * encoding produces an instance.
     */
    private IDecoderProcess newIDecoderProcess() {
        IDecoderProcess mDecoderProcess = null;
        SerialBitEncoding encodingType = mDecoderSettings.getSerialBitEncoding();

        if (encodingType == null) {
            return mDecoderProcess;
        }

        // The channel count is the number of entries in the serial setup map.
        int channelCount = mDecoderSettings.getSerialSetupHashMap().size();

        if (channelCount == 1) {
            if (encodingType == SerialBitEncoding.NRZL) {
                mDecoderProcess = new IDecoderProcessImpl();
            } else if (encodingType == SerialBitEncoding.NRZI) {
                mDecoderProcess = null;
            }
        }


        if (channelCount > 1) {
            if (mDecoderSettings.isClock()) {
                if (encodingType == SerialBitEncoding.NRZL) {

                } else if (encodingType == SerialBitEncoding.NRZI) {

                }
            } else {
                if (encodingType == SerialBitEncoding.NRZL) {

                } else if (encodingType == SerialBitEncoding.NRZI) {

                }
            }
        }

        return mDecoderProcess;

    }

    public ProtocolBitStuffingDefinition getProtocolBitStuffingDefinition() {
        return mDecoderSettings.getProtocolBitStuffingDefinition();
    }


    /**
     * Walks bits with the same stuffing rules as getIDEBeforeBit, but counts them and returns the
     * index of the last bit consumed. With a start of 10, requireLength 8 and no stuffing or
     * markers, it returns 17. The result can equal the list size when a skip runs past the end.
     * isBitEndOfChar needs at least two entries.
     */
    public int isUsedInStuffing(int currentBitPos, int requireLength,
                                boolean isUsedInStuffing, boolean[] isBitEndOfChar) {

        if (requireLength > 0) {

            boolean stuffingSkipped = false;
            int index = 0;

            for (int i = currentBitPos; i < decodingBitList.size(); i++) {

                if (i >= decodingBitList.size())
                    return currentBitPos;

                currentBitPos = i;

                ProtocolBitStuffingDefinition definition=
                getProtocolBitStuffingDefinition();


                if (isUsedInStuffing && definition != null &&
                        definition.getAfterEveryBitCount() > 0) {
                    // shortList is not cleared here, so a run started in one call carries on into
                    // the next until protocolDecoding clears it at a packet start.
                    if (shortList.size() == definition.getAfterEveryBitCount()) {
//                          Bit stuffing with pattern match: the next bit must differ from the repeated bits
                        if (definition.getNeedsPatternMatch()) {
                            short bitValue = shortList.get(0).shortValue();
                            shortList.clear();
                            if (bitValue == decodingBitList.get(currentBitPos).getBitValue()) {
                                // A stuffing bit equal to the run's value stops the count at that
                                // bit.
                                return currentBitPos;
                            } else {

                                short bit = (short) decodingBitList.get(currentBitPos).getBitValue();
                                addShort(bit, definition.getNeedsPatternMatch());
                            }
                        } else {
                            shortList.clear();
                        }
                        stuffingSkipped = true;
                        currentBitPos = currentBitPos + definition.getSkipBitCount();
                        i = i + definition.getSkipBitCount();

                    }
                }

                if (currentBitPos >= decodingBitList.size()) {
                    return currentBitPos;
                }

                // Only data bits are counted; skipped stuffing bits do not add to index.
                index++;

                if (isUsedInStuffing && definition != null && definition.getAfterEveryBitCount() > 0) {
                    short bit = (short) decodingBitList.get(currentBitPos).getBitValue();
                    addShort(bit, definition.getNeedsPatternMatch());
                    if (shortList.size() == definition.getAfterEveryBitCount()) {
                        stuffingSkipped = true;
                    }
                }

                if (currentBitPos >= 0) {
                    if (checkSerialIndicator(currentBitPos)) {
                        if (!stuffingSkipped) {
                            // Index 1 is set when the walk ended on the bit before a start or stop
                            // bit, not by reaching requireLength.
                            isBitEndOfChar[1] = true;  //true 代表结束
                            return currentBitPos;
                        }
                    }
                }

                if (index == requireLength) {
                    return currentBitPos;
                }
            }
            return currentBitPos;
        }
        // With requireLength of zero or less, the start position is returned unchanged and no bits
        // are read.
        return currentBitPos;
    }


}
