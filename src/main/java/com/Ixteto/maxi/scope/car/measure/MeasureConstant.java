/*
 * Holds the measurement type codes, the channel codes and one shared calculator instance per
 * measurement. MEASURE_TYPES and measureMath are parallel arrays. The position of an entry is the
 * measurement index that MeasureMents.measureResultUnit takes, so index i is calculated by
 * measureMath[i] and formatted according to MEASURE_TYPES[i].
 */
package com.Ixteto.maxi.scope.car.measure;

import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasureACRMS;
import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasureAverageDC;
import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasureCycleTime;
import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasureDutyCycle;
import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasureFallTime;
import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasureFallingRate;
import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasureFrequency;
import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasureHeightPulseWidth;
import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasureLowPulseWidth;
import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasureMaximum;
import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasureMinimum;
import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasurePeekToPeek;
import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasureRiseTime;
import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasureRisingRate;
import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasureTrueRMS;

public class MeasureConstant {
	
	public static final int MEASURE_TYPE_1 = 1;
	public static final int MEASURE_TYPE_2 = 2;
	public static final int MEASURE_TYPE_3 = 3;
	public static final int MEASURE_TYPE_4 = 4;
	public static final int MEASURE_TYPE_5 = 5;
	public static final int MEASURE_TYPE_6 = 6;
	public static final int MEASURE_TYPE_7 = 7;
	public static final int MEASURE_TYPE_8 = 8;
	public static final int MEASURE_TYPE_9 = 9;
	/**
	 * The codes jump from 9 to 16, so the last six types use 16 to 21. A code is therefore not an
	 * array index; only its position in MEASURE_TYPES is.
	 */
	public static final int MEASURE_TYPE_10 = 16;
	public static final int MEASURE_TYPE_11 = 17;
	public static final int MEASURE_TYPE_12 = 18;
	public static final int MEASURE_TYPE_13 = 19;
	public static final int MEASURE_TYPE_14 = 20;
	public static final int MEASURE_TYPE_15 = 21;
	
	public static final int WHAT_SHOW_MEASURE_VALUE = 1;
	public static final int WHAT_CLEAR_MEASURE_VALUE = 2;

	/**
	 * Channel codes start at bit 16, above every MEASURE_TYPE value (at most 21), so a channel
	 * code and a type code share no bits.
	 */
	public static final int MEASURE_CHANNEL_TYPE_A = 0x00010000;
	public static final int MEASURE_CHANNEL_TYPE_B = 0x00020000;
	public static final int MEASURE_CHANNEL_TYPE_C = 0x00030000;
	public static final int MEASURE_CHANNEL_TYPE_D = 0x00040000;

	
	public static final int[] CHANNEL_TYPES = {MEASURE_CHANNEL_TYPE_A, MEASURE_CHANNEL_TYPE_B,
		MEASURE_CHANNEL_TYPE_C, MEASURE_CHANNEL_TYPE_D};
	
	/**
	 * measureResultUnit switches on MEASURE_TYPES[measureIndex], so index 0 maps to code 1 and
	 * index 9 to code 16.
	 */
	public static final int[] MEASURE_TYPES = {MEASURE_TYPE_1, MEASURE_TYPE_2, 
		MEASURE_TYPE_3,  MEASURE_TYPE_4, 
		MEASURE_TYPE_5, MEASURE_TYPE_6,
		MEASURE_TYPE_7, MEASURE_TYPE_8,
		MEASURE_TYPE_9, MEASURE_TYPE_10,
		MEASURE_TYPE_11, MEASURE_TYPE_12,
		MEASURE_TYPE_13, MEASURE_TYPE_14,
		MEASURE_TYPE_15};

	/**
	 * One instance per measurement, shared by every user of this static array. Index 5 holds
	 * MeasureFrequency and MEASURE_TYPES[5] selects getShowFrequency, so moving an entry here
	 * needs the same move in MEASURE_TYPES.
	 */
	public static MeasureMathListener[] measureMath = {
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
