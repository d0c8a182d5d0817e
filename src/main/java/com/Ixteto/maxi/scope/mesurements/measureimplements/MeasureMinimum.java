/*
 * Returns mMaxAndMin[0] when that array is present and non-empty; otherwise it returns computeMin
 * over all of mMeasureData rather than the window.
 */
package com.Ixteto.maxi.scope.mesurements.measureimplements;

import com.Ixteto.maxi.scope.mesurements.MeasureMathListener;
import com.Ixteto.maxi.scope.mesurements.util.MeasureUtil;

public class MeasureMinimum implements MeasureMathListener
{
    @Override
    public float measureMath(float mStd, int mStartPoint, int mEndPoint, float[] mMeasureData, float mSamplingRate, float[] mMaxAndMin)
    {
        return (mMaxAndMin != null &&  mMaxAndMin.length > 0) ? mMaxAndMin[0] : MeasureUtil.computeMin(mMeasureData);
    }
}
