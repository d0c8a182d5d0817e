/*
 * Holds one measurement channel entry: its channel and measure indexes, display name, combined
 * type code and current text value. setValue reports whether the stored text actually changed. The
 * static helpers build a type code by OR-ing an entry from each of the MeasureConstant channel and
 * measure tables, and classify a measure index as time-based or not.
 */
package com.Ixteto.maxi.scope.graph;

import com.Ixteto.maxi.scope.car.measure.MeasureConstant;

public class MeasureChannelModel {

    private int channelIndex;

    private int measureIndex;

    private String name;

    private int measureChannelType;

    private String strValue;

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public int getMeasureIndex() {
        return measureIndex;
    }

    public void setMeasureIndex(int measureIndex) {
        this.measureIndex = measureIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return strValue;
    }

    /**
     * Returns false only when a value is already stored and equals the new one. A first
     * assignment, or replacing a non-null value with null, stores the value and returns true, so a
     * caller can tell whether anything changed.
     */
    public boolean setValue(String value) {
        if (strValue != null && strValue.equals(value)) {
            return false;
        } else {
            strValue = value;
            return true;
        }
    }

    public int getMeasureChannelType() {
        return measureChannelType;
    }

    public void setMeasureChannelType(int measureChannelType) {
        this.measureChannelType = measureChannelType;
    }

    public boolean isThisModel(int measureChannelType) {
        return this.measureChannelType == measureChannelType;
    }

    /**
     * Returns -1 when either index falls outside its table. Otherwise the code is the bitwise OR
     * of both table entries.
     */
    public static int getMeasureType(int channelIndex, int measureIndex) {
        if (channelIndex < 0 || channelIndex >= MeasureConstant.CHANNEL_TYPES.length
                || measureIndex < 0 || measureIndex >= MeasureConstant.MEASURE_TYPES.length)
            return -1;

        return MeasureConstant.CHANNEL_TYPES[channelIndex] | MeasureConstant.MEASURE_TYPES[measureIndex];
    }

    /**
     * The measure argument must be a valid index into MEASURE_TYPES, because unlike getMeasureType
     * this method does no range check.
     */
    public static boolean MeasureIsTime(int measure) {
        boolean isTime = true;
        switch (MeasureConstant.MEASURE_TYPES[measure]) {
            case 1:
            case 3:
            case 5:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                // The listed codes mark non-time measures. Falling through into default only
                // breaks, and every other code, listed or not, leaves the result true.
                isTime = false;
            default:
                break;
        }
        return isTime;
    }

}
