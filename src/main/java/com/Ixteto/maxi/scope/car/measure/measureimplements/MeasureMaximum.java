/*
 * Returns mMaxAndMin[1] as the maximum without scanning CHS; the other arguments are not used.
 */
package com.Ixteto.maxi.scope.car.measure.measureimplements;

import com.Ixteto.maxi.scope.car.measure.MeasureMathListener;

/**
 * 最大值
 *
 */
public class MeasureMaximum implements MeasureMathListener{

    @Override
    public float measureMath(float mStd, int fstart, int fend, float[] CHS, float mSamplingRate, float[] mMaxAndMin) {
        return mMaxAndMin[1];
    }
}
