/*
 * Serializable baud rate setting holding a channel index, a speed and a fixed-rate flag, all read
 * through getters; one constructor leaves the speed unset, the other takes it explicitly.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;

/**
 * @ClassName: ProtocolBaudRate  
 * @Description: 波特率实体
 */
public class ProtocolBaudRate implements Serializable {

    private static final long serialVersionUID = -8477103999369867712L;

    // 波特率的通道标识
    private int baudRateChannelIndex;

    // 通讯速度
    private float speed;

    /**
     *  是否固定波特率
     */
    private boolean isFixedBaudRate;

    /**
     * @Description: 构造方法
     */
    public ProtocolBaudRate(int baudRateChannelIndex, boolean isFixedBaudRate) {
        this.baudRateChannelIndex = baudRateChannelIndex;
        // NaN marks the speed as not given; since NaN never equals itself, callers must test
        // getSpeed with Float.isNaN rather than ==.
        this.speed = Float.NaN;
        this.isFixedBaudRate = isFixedBaudRate;
    }

    /**
     * @Description: 构造方法
     */
    public ProtocolBaudRate(int baudRateChannelIndex, float speed, boolean isFixedBaudRate) {
        // Here the speed is stored as passed; no check rejects zero, negative or NaN values.
        this.baudRateChannelIndex = baudRateChannelIndex;
        this.speed = speed;
        this.isFixedBaudRate = isFixedBaudRate;
    }

    /**
     *  @Title:getBaudRateChannelIndex
     *  @Description:获得波特率的通道标识
     *  @return int
     */
    public int getBaudRateChannelIndex() {
        return baudRateChannelIndex;
    }

    /**
     *  @Title:getSpeed
     *  @Description:获得通讯速度
     *  @return float
     */
    public float getSpeed() {
        return speed;
    }

    /**
     *  @Title:isFixedBaudRate
     *  @Description:获得是否固定波特率
     *  @return boolean
     */
    public boolean isFixedBaudRate() {
        return isFixedBaudRate;
    }
}
