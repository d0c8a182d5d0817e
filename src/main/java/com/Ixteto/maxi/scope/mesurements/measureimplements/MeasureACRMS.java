/*
 * Returns the standard deviation of the inclusive window from mStartPoint to mEndPoint, which is
 * the RMS of the window with its mean removed. The window is copied, its mean taken, then the copy
 * goes through computeDeviate and getStandardDeviation.
 */
package com.Ixteto.maxi.scope.mesurements.measureimplements;

import com.Ixteto.maxi.scope.mesurements.MeasureMathListener;
import com.Ixteto.maxi.scope.mesurements.util.MeasureUtil;

public class MeasureACRMS implements MeasureMathListener
{
    @Override
    public float measureMath(float mStd, int mStartPoint, int mEndPoint, float[] mMeasureData, float mSamplingRate, float[] mMaxAndMin)
    {
        // Because computeDeviate receives only this copy, nothing it does can alter mMeasureData.
        float[] data = new float[mEndPoint - mStartPoint + 1];
        System.arraycopy(mMeasureData, mStartPoint, data, 0, mEndPoint - mStartPoint + 1);
        float mean = MeasureUtil.computeMean(data, 0, mEndPoint - mStartPoint + 1);
        MeasureUtil.computeDeviate(mean, data, 0, mEndPoint - mStartPoint + 1);
        float re = MeasureUtil.getStandardDeviation(data, 0, mEndPoint - mStartPoint + 1);
        return re;
    }
}
