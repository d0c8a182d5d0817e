/*
 * Holds the threshold setup of one decoding channel: up to two voltage thresholds, whether the
 * channel is a data channel and selected for decoding, and an optional auto-detection message with
 * its type. Thresholds are kept in volts, with NaN meaning unset, and transformThreashold turns
 * them into the raw byte form for one range index at a time. Setting a threshold does not update
 * its byte form, so the byte arrays reflect the thresholds and range of the last
 * transformThreashold call.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.serialdecoding.enums.AutoDetectionMessageType;
import com.Ixteto.maxi.scope.util.ScopeUtil;

import java.io.Serializable;

public class ProtocolThresholdSetup implements Serializable{

    private static final long serialVersionUID = -5711584561925879797L;

    private int index;

    private int mSourceIndex;

    private int mChannelIndex;

    private String mChannelName;

    private String mDisplayName;

    /**
     * Starts true, so a setup made with only an index is selected for decoding.
     */
    private boolean isSelectedForDecoding = true;

    private boolean isDataChannel;

    /**
     * NaN until a threshold is given; transformThreashold then skips it.
     */
    private float threshold1 = Float.NaN;

    /**
     * Null until transformThreashold has converted a non-NaN threshold1.
     */
    private byte[] threshold1Array;

    private float threshold2 = Float.NaN;

    private byte[] threshold2Array;

    private boolean isThreshold2Configured;

    private boolean isAutoDetectionThreshold;

    private String message;

    private AutoDetectionMessageType messageType;

    /**
     * Cleared by transformThreashold; only the setter sets it.
     */
    private boolean isTransformThreashold;

    public boolean isAutoDetectionThreshold() {
        return isAutoDetectionThreshold;
    }

    public void setAutoDetectionThreshold(boolean isAutoDetectionThreshold) {
        this.isAutoDetectionThreshold = isAutoDetectionThreshold;
    }


    /**
     * Leaves both thresholds NaN and their byte forms null, with every other field at its default.
     */
    public ProtocolThresholdSetup(int index) {
        this.index = index;
    }

    /**
     * For a channel with a source index and an auto-detection flag; the message and its type stay
     * null.
     */
    public ProtocolThresholdSetup(int index, int sourceIndex,int channelIndex, String displayName, boolean isSelectedForDecoding,
                                  boolean isDataChannel, float threshold1, float threshold2,
                                  boolean isThreshold2Configured ,
                                  String channelName , boolean isAutoDetectionThreshold) {
        this.index = index;
        this.mSourceIndex = sourceIndex;
        this.mChannelIndex = channelIndex;
        this.mDisplayName = displayName;
        this.isSelectedForDecoding = isSelectedForDecoding;
        this.isDataChannel = isDataChannel;
        this.threshold1 = threshold1;
        this.threshold2 = threshold2;
        this.isThreshold2Configured = isThreshold2Configured;
        this.mChannelName = channelName;
        this.isAutoDetectionThreshold = isAutoDetectionThreshold;
    }


    /**
     * Carries an auto-detection message and its type; the source index stays 0 and the
     * auto-detection flag false.
     */
    public ProtocolThresholdSetup(int index, int channelIndex, String displayName, boolean isSelectedForDecoding, boolean isDataChannel, String channelName, boolean isThreshold2Configured, float threshold1, float threshold2, String message, AutoDetectionMessageType messageType)
    {
        this.index = index;
        this.mChannelIndex = channelIndex;
        this.mDisplayName = displayName;
        this.isSelectedForDecoding = isSelectedForDecoding;
        this.isDataChannel = isDataChannel;
        this.mChannelName = channelName;
        this.threshold1 = threshold1;
        this.threshold2 = threshold2;
        this.isThreshold2Configured = isThreshold2Configured;
        this.message = message;
        this.messageType = messageType;
    }

    public int getIndex() {
        return index;
    }

    public void setSourceIndex(int sourceIndex) {
        this.mSourceIndex = sourceIndex;
    }

    public int getSourceIndex() {
        return mSourceIndex;
    }

    public int getChannelIndex() {
        return mChannelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.mChannelIndex = channelIndex;
    }

    public boolean isSelectedForDecoding() {
        return isSelectedForDecoding;
    }

    public void setSelectedForDecoding(boolean isSelectedForDecoding) {
        this.isSelectedForDecoding = isSelectedForDecoding;
    }

    public boolean isDataChannel() {
        return isDataChannel;
    }

    public void setDataChannel(boolean isDataChannel) {
        this.isDataChannel = isDataChannel;
    }

    public float getThreshold1() {
        return threshold1;
    }

    public void setThreshold1(float threshold1) {
        this.threshold1 = threshold1;
    }

    public float getThreshold2() {
        return threshold2;
    }

    public void setThreshold2(float threshold2) {
        this.threshold2 = threshold2;
    }

    public boolean isThreshold2Configured() {
        return isThreshold2Configured;
    }

    public void setThreshold2Configured(boolean isThreshold2Configured) {
        this.isThreshold2Configured = isThreshold2Configured;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AutoDetectionMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(AutoDetectionMessageType messageType) {
        this.messageType = messageType;
    }

    public void setChannelName(String channelName){
        this.mChannelName = channelName;
    }

    public String getChannelName(){
        return mChannelName;
    }

    public String getDisplayName(){
        return mDisplayName;
    }

    public void setDisplayName(String displayName){
        this.mDisplayName = displayName;
    }

    public boolean isTransformThreashold() {
        return isTransformThreashold;
    }

    public void setTransformThreashold(boolean isTransformThreashold) {
        this.isTransformThreashold = isTransformThreashold;
    }

    /**
     * Converts with the channel index, not the source index, and the given range, so a later
     * change of range, channel or threshold leaves the byte forms out of date until this runs
     * again.
     */
    public void transformThreashold(int rangeIndex){
        // An unset (NaN) threshold is skipped and its byte form is left as it is.
        if(!Float.isNaN(threshold1)){
            threshold1Array = ScopeUtil.getByteVoltageFromFloatVoltage(mChannelIndex, rangeIndex, threshold1);
        }
        if(!Float.isNaN(threshold2)){
            threshold2Array = ScopeUtil.getByteVoltageFromFloatVoltage(mChannelIndex, rangeIndex, threshold2);
        }
        isTransformThreashold = false;
    }

    /**
     * Keeps its earlier value if threshold1 has since been set to NaN, because the conversion then
     * skips it.
     */
    public byte[] getThreshold1ByteArray(){
        return threshold1Array;
    }
    public byte[] getThreshold2ByteArray(){
        return threshold2Array;
    }
}
