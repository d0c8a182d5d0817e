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
        int length = CHS.length;
        // Uses the whole CHS array, not fstart..fend; an empty array gives 0/0 = NaN.
        for(int i = 0; i < length; i++){
            temp += (CHS[i] * CHS[i]);
        }
        return (float)Math.sqrt(temp / length);
    }
}
