/*
 * Baud rate setting for a protocol: the channel it applies to, whether it is fixed, and a speed
 * that setBaudRate can replace later.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBaudRate;

import java.io.Serializable;

public class ProtocolBaudRate implements IProtocolBaudRate, Serializable {
    private int baudRateChannelIndex;
    private float speed;

    @Override
    public boolean isFixedBaudRate() {
        return isFixedBaudRate;
    }

    private boolean isFixedBaudRate;

    @Override
    public int getBaudRateChannelIndex() {
        return baudRateChannelIndex;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    /**
     * Without a speed argument the speed starts as Float.NaN, so it has no numeric value until
     * setBaudRate is called. Test it with Float.isNaN, because NaN == NaN is false.
     */
    public ProtocolBaudRate(int baudRateChannelIndex, boolean isFixedBaudRate) {
        this.baudRateChannelIndex = baudRateChannelIndex;
        this.speed = Float.NaN;
        this.isFixedBaudRate = isFixedBaudRate;
    }

    public ProtocolBaudRate(int baudRateChannelIndex, float Speed, boolean isFixedBaudRate) {
        this.baudRateChannelIndex = baudRateChannelIndex;
        this.speed = Speed;
        this.isFixedBaudRate = isFixedBaudRate;
    }

    /**
     * Overwrites the speed with no check, whatever isFixedBaudRate returns.
     */
    @Override
    public void setBaudRate(float baudRate) {
        this.speed = baudRate;
    }
}
