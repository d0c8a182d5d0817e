/*
 * Returns mMaxAndMin[1] minus mMaxAndMin[0] without scanning CHS; e.g. 5 and -1 give 6.
 */
package com.Ixteto.maxi.scope.car.measure.measureimplements;

import com.Ixteto.maxi.scope.car.measure.MeasureMathListener;

/**
 * 峰峰值
 *
 */
public class MeasurePeekToPeek implements MeasureMathListener {

    @Override
    public float measureMath(float mStd, int fstart, int fend, float[] CHS, float mSamplingRate, float[] mMaxAndMin) {
        return mMaxAndMin[1] - mMaxAndMin[0];
    }
}
