/*
 * Serializable packet length setting holding a bit count and an int resource id, both read through
 * getters; two constructors exist, one of which leaves the id unset.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;

/**
 * @ClassName: ProtocolPacketLengthRecogniser
 * @Description: 分组长度识别器
 */
public class ProtocolPacketLengthRecogniser implements Serializable {

    private static final long serialVersionUID = 6835133671353369216L;

    private int bitCount;

    private int showInAdvResID;

    /**
     *  @Title:getBitCount
     *  @Description:获得bitCount中字段
     *  @return int
     */
    public int getBitCount() {
        return bitCount;
    }

    /**
     *  @Title:getShowInAdvSetupResID
     *  @Description:获得showInAdvResID中字段
     *  @return int
     */
    public int getShowInAdvSetupResID() {
        return showInAdvResID;
    }

    /**
     * @Description: 构造方法
     */
    public ProtocolPacketLengthRecogniser(int numBits) {
        // showInAdvResID keeps its default 0 with this constructor, so getShowInAdvSetupResID
        // returns 0.
        bitCount = numBits;
    }

    /**
     * @Description: 构造方法
     */
    public ProtocolPacketLengthRecogniser(int numBits, int showInAdvResID) {
        bitCount = numBits;
        this.showInAdvResID = showInAdvResID;
    }


}
