/*
 * Returns 1000000000 divided by the period from MeasureCycleTime, so a period of 1000 gives
 * 1000000; a NaN or non-positive period gives NaN.
 */
package com.Ixteto.maxi.scope.mesurements.measureimplements;

import com.Ixteto.maxi.scope.mesurements.MeasureMathListener;

public class MeasureFrequency implements MeasureMathListener
{
    MeasureCycleTime mc = new MeasureCycleTime();

    @Override
    public float measureMath(float mStd, int mStartPoint, int mEndPoint, float[] mMeasureData, float mSamplingRate, float[] mMaxAndMin)
    {
        float temp = mc.measureMath(mStd, mStartPoint, mEndPoint, mMeasureData, mSamplingRate, mMaxAndMin);

        return  (temp <=0.0f)? Float.NaN: 1000000000f/temp;
    }
}
