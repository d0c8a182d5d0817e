/*
 * Holds one channel's display and measurement settings: graph type, color, zero-marker resource,
 * open and auto flags, and the current mode with its selected value and value index.
 */
package com.Ixteto.maxi.scope.data.graph;

import com.Ixteto.maxi.scope.util.ScopeConstant;

public class ChannelInfo {
    public static final int MODEL_AC = 0;
    public static final int MODEL_DC = 1;
    public static final int MODEL_FREQUENCY = 2;

    private ScopeConstant.GraphType graphType;
    private int color;
    private int value;
    private boolean isAuto = true;
    private int resZeroImg = -1;
    /**
     * One of the three MODEL_ constants. setFrequency always forces MODEL_FREQUENCY, while
     * setVoltage stores whatever model it is given.
     */
    private int model = MODEL_AC;
    private int valueIndex = 0;
    /**
     * Stays -1 only if the constructor is passed -1.
     */
    private int channelIndex = -1;
    private boolean isOpen = false;


    public ChannelInfo(ScopeConstant.GraphType graphType, int color, int channelIndex, int resZeroImg) {
        this.graphType = graphType;
        this.color = color;
        this.channelIndex = channelIndex;
        this.resZeroImg = resZeroImg;
    }

    public void setOpenStatus(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getValueIndex() {
        return valueIndex;
    }

    public int getValue() {
        return value;
    }

    public ScopeConstant.GraphType getGraphType() {
        return graphType;
    }

    public int getColor() {
        return color;
    }

    /**
     * Sets model, index and value together so they stay consistent.
     */
    public void setVoltage(int model, int valueIndex, int value) {
        this.model = model;
        this.valueIndex = valueIndex;
        this.value = value;
    }

    public void setFrequency(int valueIndex, int value) {
        this.model = MODEL_FREQUENCY;
        this.valueIndex = valueIndex;
        this.value = value;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public boolean isAutoReacting() {
        return isAuto;
    }

    public void setAutoReacting(boolean isAuto) {
        this.isAuto = isAuto;
    }

    public int getResZeroImg() {
        return resZeroImg;
    }
}
