/*
 * Returns what MeasureUtil.getStandardDeviation gives for a private copy of CHS[fstart..fend],
 * after computeMean finds the copy's mean and computeDeviate is applied with that mean; CHS is
 * handed to none of these helpers.
 */
package com.Ixteto.maxi.scope.car.measure.measureimplements;

import com.Ixteto.maxi.scope.car.measure.MeasureMathListener;
import com.Ixteto.maxi.scope.car.util.MeasureUtil;

/**
 * 有效交流值AC RMS
 *
 */
public class MeasureACRMS implements MeasureMathListener{
    @Override
    public float measureMath(float mStd, int fstart, int fend, float[] CHS, float mSamplingRate, float[] mMaxAndMin) {
        // The window is inclusive. fend = fstart - 1 gives a zero-length copy, and a smaller fend
        // makes the size negative, so Java throws NegativeArraySizeException.
        float []temp = new float[fend - fstart +1];
        System.arraycopy(CHS, fstart, temp, 0, fend - fstart +1);
        float avg = 0;
        avg = MeasureUtil.computeMean(temp, 0, fend - fstart +1);
        MeasureUtil.computeDeviate(avg, temp, 0, fend - fstart +1);
        float re = MeasureUtil.getStandardDeviation(temp, 0, fend - fstart +1);
        temp = null;
        return re;
    }
}
