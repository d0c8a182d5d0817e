/*
 * Returns the root mean square of CHS over fstart..fend: the squares are summed in a float,
 * divided by the sample count, then square-rooted.
 */
package com.Ixteto.maxi.scope.car.measure.measureimplements;

import com.Ixteto.maxi.scope.car.measure.MeasureMathListener;

/**
 * 有效值TrueRMS => （各脉冲平方和/脉冲个数）的平方根
 *
 */
public class MeasureTrueRMS implements MeasureMathListener{

    @Override
    public float measureMath(float mStd, int fstart, int fend, float[] CHS, float mSamplingRate, float[] mMaxAndMin) {
        float temp = 0;
        int length = fend - fstart + 1;
        if (length <= 0) {
            return Float.NaN;
        }
        // Uses the CHS samples from fstart to fend, both inclusive.
        for(int i = fstart; i <= fend; i++){
            temp += (CHS[i] * CHS[i]);
        }
        // E.g. samples 3 and 4 give sqrt(25 / 2), about 3.54; an empty or reversed window has
        // already returned NaN.
        return (float)Math.sqrt(temp / length);
    }
}
