/*
 * Holds one decoded serial bit as an immutable value: the time the bit starts, its logic level,
 * the sampled voltage behind it and a start/stop marker. All four values are set once in the
 * constructor and only read back through the getters.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialStartStopIndicator;

import java.io.Serializable;

public class SerialDecodingBit implements Serializable {

    /***bit start time*/
    private float bitStartTime;

    public float getBitStartTime() {
        return bitStartTime;
    }

    /***bit data value*/
    private short bitValue;

    public short getBitValue() {
        return bitValue;
    }

    /***bit data value of voltage*/
    private float dataVoltage;

    public float getDataVoltage() {
        return dataVoltage;
    }

    public SerialStartStopIndicator getSerialStartStopIndicator() {
        return serialStartStopIndicator;
    }

    private SerialStartStopIndicator serialStartStopIndicator;

    public SerialDecodingBit(float bitStartTime, boolean bitValue,float dataVoltage,SerialStartStopIndicator serialStartStopIndicator){
        this.bitStartTime=bitStartTime;
        this.serialStartStopIndicator=serialStartStopIndicator;
        // The boolean level is narrowed to a short, so getBitValue only ever returns 0 or 1: true
        // gives 1 and false gives 0.
        this.bitValue=(short)(bitValue?1:0);
        this.dataVoltage=dataVoltage;
    }

}
