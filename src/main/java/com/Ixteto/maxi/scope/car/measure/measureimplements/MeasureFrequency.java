/*
 * Divides 1000*1000*1000 by the cycle time from its own MeasureCycleTime, so a cycle time of
 * 1,000,000 gives 1000; a zero or negative cycle time returns NaN.
 */
package com.Ixteto.maxi.scope.car.measure.measureimplements;

import com.Ixteto.maxi.scope.car.measure.MeasureMathListener;

/**
 * 频率 = 1/周期时间
 *
 */
public class MeasureFrequency implements MeasureMathListener{
    MeasureCycleTime mc;

    public MeasureFrequency(){
        mc = new MeasureCycleTime();
    }

    @Override
    public float measureMath(float mStd,int fstart,int fend,float[] CHS, float mSamplingRate, float[] mMaxAndMin) {
        float temp = mc.measureMath(mStd,fstart,fend,CHS,mSamplingRate,mMaxAndMin);
        return temp <= 0?Float.NaN:(1000*1000*1000)/temp;

    }

}
