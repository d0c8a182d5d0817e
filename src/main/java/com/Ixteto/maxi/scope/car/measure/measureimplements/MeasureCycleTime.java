/*
 * Averages the gaps between consecutive indices that MeasureMents.measure leaves in the shared
 * static mRiseArrayList at the midpoint level (max + min) / 2, each gap scaled by mSamplingRate.
 */
package com.Ixteto.maxi.scope.car.measure.measureimplements;

import com.Ixteto.maxi.scope.car.measure.MeasureMathListener;
import com.Ixteto.maxi.scope.car.measure.MeasureMents;

/**
 * 周期时间
 *
 */
public class MeasureCycleTime implements MeasureMathListener{
    @Override
    public float measureMath(float mStd, int fstart, int fend, float[] CHS, float mSamplingRate, float[] mMaxAndMin) {
        MeasureMents.measure((mMaxAndMin[1]+mMaxAndMin[0])/2,fstart,fend,CHS, null, MeasureMents.mRiseArrayList, null, mStd);
        float temp = 0;
        int length = MeasureMents.mRiseArrayList.size() - 1;
        int i;
        for(i = 0;i < length;i++){
            temp += ((MeasureMents.mRiseArrayList.get(i+1) - MeasureMents.mRiseArrayList.get(i)) * mSamplingRate);
        }
        // E.g. indices 10, 30, 50 with mSamplingRate 2 give temp 80 over i = 2 gaps, so 40; fewer
        // than two indices leave i at 0 and give NaN.
        return (temp <= 0 || i <= 0)?Float.NaN:temp/i;

    }

}
