/*
 * Returns mMaxAndMin[0] as the minimum without scanning CHS; the other arguments are not used.
 */
package com.Ixteto.maxi.scope.car.measure.measureimplements;

import com.Ixteto.maxi.scope.car.measure.MeasureMathListener;

/**
 * 最小值
 *
 */
public class MeasureMinimum implements MeasureMathListener {

    @Override
    public float measureMath(float mStd, int fstart, int fend, float[] CHS, float mSamplingRate, float[] mMaxAndMin) {
        return mMaxAndMin[0];
    }
}
