/*
 * Returns the square root of the mean of the squared samples over the window; samples 3 and 4 give
 * √12.5 ≈ 3.54.
 */
package com.Ixteto.maxi.scope.mesurements.measureimplements;

import com.Ixteto.maxi.scope.mesurements.MeasureMathListener;

public class MeasureTrueRMS implements MeasureMathListener
{
    @Override
    public float measureMath(float mStd, int mStartPoint, int mEndPoint, float[] mMeasureData, float mSamplingRate, float[] mMaxAndMin)
    {
        float count =  0;
        // The window is inclusive: start 10 and end 19 use 10 samples.
        int mCountNumber = mEndPoint - mStartPoint + 1;
        for (int i = mStartPoint; i <= mEndPoint; i++)
        {
            count +=   mMeasureData[i] * mMeasureData[i];
        }
        // When mEndPoint is mStartPoint - 1, both count and mCountNumber are zero, and the float
        // division gives NaN.
        return  (float)Math.sqrt(count / mCountNumber);
    }
}
