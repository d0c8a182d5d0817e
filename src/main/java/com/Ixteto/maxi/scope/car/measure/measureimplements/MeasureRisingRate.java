/*
 * Averages the voltage step at each index k that MeasureMents.measure leaves in the shared static
 * mRiseArrayList at the midpoint level, keeps only a positive result and clears the list.
 */
package com.Ixteto.maxi.scope.car.measure.measureimplements;

import com.Ixteto.maxi.scope.car.measure.MeasureMathListener;
import com.Ixteto.maxi.scope.car.measure.MeasureMents;

/**
 * 上升率>>各检测点在测量区间内每秒钟上升电压的平均值；
 *
 */
public class MeasureRisingRate implements MeasureMathListener{

    @Override
    public float measureMath(float mStd, int fstart, int fend, float[] CHS, float mSamplingRate, float[] mMaxAndMin) {
        MeasureMents.measure((mMaxAndMin[1]+mMaxAndMin[0])/2,fstart,fend,CHS,null,MeasureMents.mRiseArrayList,null,mStd);
        int length = MeasureMents.mRiseArrayList.size();
        if(length == 0)
            return Float.NaN;
        else {
            float temp = 0;
            int i = 0;
            for(i = 0; i < length; i++){
                // The fstart terms cancel, leaving a denominator of one sample, so each term is
                // (CHS[k] - CHS[k-1]) / mSamplingRate. E.g. a step from 1 to 3 at 0.5 gives 4.
                // Each k must be at least 1.
                temp += (CHS[MeasureMents.mRiseArrayList.get(i)] - CHS[MeasureMents.mRiseArrayList.get(i) - 1])
                        / ((MeasureMents.mRiseArrayList.get(i)+fstart - (MeasureMents.mRiseArrayList.get(i) + fstart - 1)) * mSamplingRate);
            }
            MeasureMents.mRiseArrayList.clear();
            return (temp <= 0 || i <= 0)?Float.NaN:temp/i;
        }
    }
}
