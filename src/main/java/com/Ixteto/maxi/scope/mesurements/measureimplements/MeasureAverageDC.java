/*
 * Returns the arithmetic mean of the inclusive window from mStartPoint to mEndPoint, read directly
 * from mMeasureData; a window of 10 to 19 averages 10 samples.
 */
package com.Ixteto.maxi.scope.mesurements.measureimplements;

import com.Ixteto.maxi.scope.mesurements.MeasureMathListener;
import com.Ixteto.maxi.scope.mesurements.util.MeasureUtil;

public class MeasureAverageDC implements MeasureMathListener
{
    @Override
    public float measureMath(float mStd, int mStartPoint, int mEndPoint, float[] mMeasureData, float mSamplingRate, float[] mMaxAndMin)
    {
        return MeasureUtil.computeMean(mMeasureData, mStartPoint, mEndPoint - mStartPoint + 1);
    }
}
