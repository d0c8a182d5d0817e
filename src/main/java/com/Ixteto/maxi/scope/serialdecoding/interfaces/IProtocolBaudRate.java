/*
 * Baud rate settings: the channel index they use, the current speed, whether the rate is fixed,
 * and a setter that replaces the speed.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

public interface IProtocolBaudRate {

    int getBaudRateChannelIndex();

    float getSpeed();

    boolean isFixedBaudRate();

    void setBaudRate(float baudRate);
}
