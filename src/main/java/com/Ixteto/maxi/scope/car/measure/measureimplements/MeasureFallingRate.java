/*
 * Averages the voltage step at each index k that MeasureMents.measure leaves in the shared static
 * mAllArrayList at the midpoint level, then clears that list.
 */
package com.Ixteto.maxi.scope.car.measure.measureimplements;

import com.Ixteto.maxi.scope.car.measure.MeasureMathListener;
import com.Ixteto.maxi.scope.car.measure.MeasureMents;

/**
 * 下降率>> 各检测点在测量区间内每秒钟下降电压的平均值；
 *
 */
public class MeasureFallingRate implements MeasureMathListener{

    @Override
    public float measureMath(float mStd,int fstart,int fend,float[] CHS, float mSamplingRate, float[] mMaxAndMin) {
        MeasureMents.measure((mMaxAndMin[1]+mMaxAndMin[0])/2,fstart,fend,CHS,null,null,MeasureMents.mAllArrayList,mStd);
        int length = MeasureMents.mAllArrayList.size();
        if(length == 0)
            return Float.NaN;
        else {
            float temp = 0;
            int i = 0;
            for(i = 0; i < length; i++){
                // The denominator k - (k - 1) is always 1, so each term is (CHS[k] - CHS[k-1]) /
                // mSamplingRate. E.g. a step from 3 to 1 at 0.5 gives -4. Each k must be at least
                // 1 for CHS[k-1].
                temp += (CHS[MeasureMents.mAllArrayList.get(i)] - CHS[MeasureMents.mAllArrayList.get(i) - 1])
                        / ((MeasureMents.mAllArrayList.get(i) - (MeasureMents.mAllArrayList.get(i) - 1)) * mSamplingRate);
            }
            MeasureMents.mAllArrayList.clear();
            // Only a negative sum is kept; a zero or positive sum gives NaN.
            return (temp >= 0 || i <= 0)?Float.NaN:temp/i;
        }
    }
}
