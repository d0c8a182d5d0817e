/*
 * Returns MeasureUtil.computeMean over fend - fstart + 1 samples of CHS starting at fstart; mStd,
 * mSamplingRate and mMaxAndMin are not used.
 */
package com.Ixteto.maxi.scope.car.measure.measureimplements;

import com.Ixteto.maxi.scope.car.measure.MeasureMathListener;
import com.Ixteto.maxi.scope.car.util.MeasureUtil;

/**
 * 平均直流值
 *
 */
public class MeasureAverageDC implements MeasureMathListener{
    @Override
    public float measureMath(float mStd, int fstart, int fend, float[] CHS, float mSamplingRate, float[] mMaxAndMin) {
        return MeasureUtil.computeMean(CHS, fstart, fend - fstart +1);
    }
}
