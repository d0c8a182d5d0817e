/*
 * Averages the width of high pulses at the midpoint level. MeasureMents.measure leaves rising
 * indices in the shared static mRiseArrayList and others in mAllArrayList. Each rising index is
 * paired with the mAllArrayList index after it, and both lists are cleared afterwards.
 */
package com.Ixteto.maxi.scope.car.measure.measureimplements;

import com.Ixteto.maxi.scope.car.measure.MeasureMathListener;
import com.Ixteto.maxi.scope.car.measure.MeasureMents;

/**
 * 高脉冲宽度 >> 在0.5VH电压下测量的各脉冲的宽度值的平均；
 *
 */
public class MeasureHeightPulseWidth implements MeasureMathListener{

    @Override
    public float measureMath(float mStd,int fstart, int fend, float[] CHS, float mSamplingRate, float[] mMaxAndMin) {
        float temp = Float.NaN;
        MeasureMents.measure((mMaxAndMin[1]+mMaxAndMin[0])/2,fstart,fend,CHS,null,MeasureMents.mRiseArrayList,MeasureMents.mAllArrayList,mStd);
        int length1 = MeasureMents.mRiseArrayList.size();
        int length2 = MeasureMents.mAllArrayList.size();
        if(length2 == 0 || length1 == 0){
            temp = Float.NaN;
        }else {
            temp = 0;
            int i = 0;
            int j = 0;
            // If a rising index comes first, rise[i] pairs with all[i]. Otherwise all[0] comes
            // before any rise and is skipped, so rise[i] pairs with all[i+1]. E.g. rise 5, 25 and
            // all 15, 35 with mSamplingRate 1 give widths 10 and 10, so 10.
            if(MeasureMents.mRiseArrayList.get(0) < MeasureMents.mAllArrayList.get(0)){
                for(i = 0; i < length1 && i < length2; i++){
                    // Only pairs wholly inside fstart..fend count, and j counts them, so the
                    // average divides by j rather than by i.
                    if(MeasureMents.mRiseArrayList.get(i) >= fstart && MeasureMents.mAllArrayList.get(i) <= fend){
                        temp += (MeasureMents.mAllArrayList.get(i) - MeasureMents.mRiseArrayList.get(i)) * mSamplingRate;
                        j++;
                    }
                }
            }else {
                for(i = 0; i < length1 && i+1 < length2; i++){
                    if(MeasureMents.mRiseArrayList.get(i) >= fstart && MeasureMents.mAllArrayList.get(i+1) <= fend){
                        temp += (MeasureMents.mAllArrayList.get(i+1) - MeasureMents.mRiseArrayList.get(i)) * mSamplingRate;
                        j++;
                    }
                }
            }
            MeasureMents.mAllArrayList.clear();
            MeasureMents.mRiseArrayList.clear();
            temp = (temp <= 0 || j <= 0)?Float.NaN:temp/j;
        }
        return temp;
    }
}
