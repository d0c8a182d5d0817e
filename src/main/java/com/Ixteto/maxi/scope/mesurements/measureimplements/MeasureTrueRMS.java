package com.Ixteto.maxi.scope.mesurements.measureimplements;

import com.Ixteto.maxi.scope.mesurements.MeasureMathListener;

public class MeasureTrueRMS implements MeasureMathListener
{
    @Override
    public float measureMath(float mStd, int mStartPoint, int mEndPoint, float[] mMeasureData, float mSamplingRate, float[] mMaxAndMin)
    {
        float count =  0;
        // The whole buffer is used and the window bounds are ignored; an empty buffer gives NaN
        // from 0/0.
        int mCountNumber = mMeasureData.length;
        for (int i = 0; i < mCountNumber; i++)
        {
            count +=   mMeasureData[i] * mMeasureData[i];
        }
        // Square root of the mean square, e.g. samples 3 and -3 give 3.
        return  (float)Math.sqrt(count / mCountNumber);
    }
}
