/*
 * Returns peak-to-peak as mMaxAndMin[1] minus mMaxAndMin[0].
 */
package com.Ixteto.maxi.scope.mesurements.measureimplements;

import com.Ixteto.maxi.scope.mesurements.MeasureMathListener;
import com.Ixteto.maxi.scope.mesurements.MeasureMents;

public class MeasurePeekToPeek implements MeasureMathListener
{
    @Override
    public float measureMath(float mStd, int mStartPoint, int mEndPoint, float[] mMeasureData, float mSamplingRate, float[] mMaxAndMin)
    {
        if(mMaxAndMin == null || mMaxAndMin.length < 2){
            // A missing or short pair is replaced by a local array filled over the whole data, so
            // the caller's reference stays as it was.
            mMaxAndMin = new float[2];
            MeasureMents.getMaxOrMinValue(mMeasureData, 0, mMeasureData.length ,mMaxAndMin);
        }
        return (mMaxAndMin[1] - mMaxAndMin[0]);
    }
}
