/*
 * Holds the fixed codes and the shared calculator objects of the measurement package.
 * CHANNEL_TYPES lists the four channel codes, MEASURE_TYPES lists thirty measure codes, and
 * measureMath holds fifteen MeasureMathListener instances that are built once when the class
 * loads. MeasureMents.measureResultUnit looks up a code in MEASURE_TYPES by its position to choose
 * how a result is formatted, so the order of that array matters as much as its values.
 */
package com.Ixteto.maxi.scope.mesurements;

import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasureACRMS;
import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasureAverageDC;
import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasureCycleTime;
import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasureDutyCycle;
import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasureFallTime;
import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasureFallingRate;
import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasureFrequency;
import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasureHeightPulseWidth;
import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasureLowPulseWidth;
import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasureMaximum;
import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasureMinimum;
import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasurePeekToPeek;
import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasureRiseTime;
import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasureRisingRate;
import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasureTrueRMS;

public class MeasureConstant {
    /**
     * Each channel code sets only bits 16 and up, while every measure code below is under 0x200,
     * so a channel code and a measure code never share a bit.
     */
    public static final int MEASURE_CHANNEL_TYPE_A = 0x10000;
    public static final int MEASURE_CHANNEL_TYPE_B = 0x20000;
    public static final int MEASURE_CHANNEL_TYPE_C = 0x30000;
    public static final int MEASURE_CHANNEL_TYPE_D = 0x40000;
    public static final int[] CHANNEL_TYPES = {
            MEASURE_CHANNEL_TYPE_A, MEASURE_CHANNEL_TYPE_B,
            MEASURE_CHANNEL_TYPE_C, MEASURE_CHANNEL_TYPE_D
    };


    /**
     * The values are hex literals, so the names follow hex digits: MEASURE_TYPE_10 is 0x10, which
     * is 16 in decimal, and no code lies between 0x09 and 0x10.
     */
    public static final int MEASURE_TYPE_1 = 0x01;
    public static final int MEASURE_TYPE_2 = 0x02;
    public static final int MEASURE_TYPE_3 = 0x03;
    public static final int MEASURE_TYPE_4 = 0x04;
    public static final int MEASURE_TYPE_5 = 0x05;
    public static final int MEASURE_TYPE_6 = 0x06;
    public static final int MEASURE_TYPE_7 = 0x07;
    public static final int MEASURE_TYPE_8 = 0x08;
    public static final int MEASURE_TYPE_9 = 0x09;
    public static final int MEASURE_TYPE_10 = 0x10;
    public static final int MEASURE_TYPE_11 = 0x11;
    public static final int MEASURE_TYPE_12 = 0x12;
    public static final int MEASURE_TYPE_13 = 0x13;
    public static final int MEASURE_TYPE_14 = 0x14;
    public static final int MEASURE_TYPE_15 = 0x15;

    public static final int MEASURE_TYPE_21 = 0x21;
    public static final int MEASURE_TYPE_31 = 0x31;
    public static final int MEASURE_TYPE_41 = 0x41;
    public static final int MEASURE_TYPE_51 = 0x51;
    public static final int MEASURE_TYPE_61 = 0x61;
    public static final int MEASURE_TYPE_71 = 0x71;
    public static final int MEASURE_TYPE_81 = 0x81;
    public static final int MEASURE_TYPE_91 = 0x91;

    public static final int MEASURE_TYPE_101 = 0x101;
    public static final int MEASURE_TYPE_110 = 0x110;
    public static final int MEASURE_TYPE_121 = 0x121;
    public static final int MEASURE_TYPE_131 = 0x131;
    public static final int MEASURE_TYPE_141 = 0x141;
    public static final int MEASURE_TYPE_151 = 0x151;
    public static final int MEASURE_TYPE_111 = 0x111;


    /**
     * Positions 0 to 14 hold codes 0x01 to 0x15, and these are the only ones measureResultUnit
     * formats. 0x110 sits at position 15, ahead of 0x21, and every code from position 15 on gets
     * the "---" placeholder there.
     */
    public static final int[] MEASURE_TYPES = {
            MEASURE_TYPE_1, MEASURE_TYPE_2, MEASURE_TYPE_3,
            MEASURE_TYPE_4, MEASURE_TYPE_5, MEASURE_TYPE_6,
            MEASURE_TYPE_7, MEASURE_TYPE_8, MEASURE_TYPE_9,
            MEASURE_TYPE_10, MEASURE_TYPE_11, MEASURE_TYPE_12,
            MEASURE_TYPE_13, MEASURE_TYPE_14, MEASURE_TYPE_15,
            MEASURE_TYPE_110, MEASURE_TYPE_21, MEASURE_TYPE_31,
            MEASURE_TYPE_41, MEASURE_TYPE_51, MEASURE_TYPE_61,
            MEASURE_TYPE_71, MEASURE_TYPE_81, MEASURE_TYPE_91,
            MEASURE_TYPE_101, MEASURE_TYPE_111, MEASURE_TYPE_121,
            MEASURE_TYPE_131, MEASURE_TYPE_141, MEASURE_TYPE_151

    };

    /**
     * One shared instance per calculator, fifteen in all, which matches the count of formatted
     * codes at MEASURE_TYPES positions 0 to 14. Any of them can be passed to
     * MeasureMents.measureMents or to autoScaleCycleTime.
     */
    public static final MeasureMathListener[] measureMath = new MeasureMathListener[]{
            new MeasureACRMS(),
            new MeasureCycleTime(),
            new MeasureAverageDC(),
            new MeasureDutyCycle(),
            new MeasureFallingRate(),
            new MeasureFrequency(),
            new MeasureFallTime(),
            new MeasureRiseTime(),
            new MeasureHeightPulseWidth(),
            new MeasureLowPulseWidth(),
            new MeasureMaximum(),
            new MeasureMinimum(),
            new MeasurePeekToPeek(),
            new MeasureRisingRate(),
            new MeasureTrueRMS(),
    };

}
