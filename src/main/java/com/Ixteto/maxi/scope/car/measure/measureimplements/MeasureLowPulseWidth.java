/*
 * Averages the width of low pulses at the midpoint level: the time from each mAllArrayList index
 * to the mRiseArrayList index after it. Both shared static lists are cleared afterwards.
 */
package com.Ixteto.maxi.scope.car.measure.measureimplements;

import com.Ixteto.maxi.scope.car.measure.MeasureMathListener;
import com.Ixteto.maxi.scope.car.measure.MeasureMents;

/**
 *低脉冲宽度 =  >> 在0.5VH电压下测量的各脉冲的宽度值的平均；
 *
 */
public class MeasureLowPulseWidth implements MeasureMathListener{

    @Override
    public float measureMath(float mStd, int fstart, int fend, float[] CHS, float mSamplingRate, float[] mMaxAndMin) {
        //let VH = Vmax, VL = Vmin,  VH (min)~VH(max)^VL(min) ~ VL(min)^VH(min)
        float temp = Float.NaN;
        MeasureMents.measure((mMaxAndMin[1]+mMaxAndMin[0])/2,fstart,fend,CHS,null,MeasureMents.mRiseArrayList,MeasureMents.mAllArrayList,mStd);
        int length1 = MeasureMents.mRiseArrayList.size();
        int length2 = MeasureMents.mAllArrayList.size();
        if(length1 == 0 || length2 ==0)
            return Float.NaN;
        else{
            temp = 0;
            int i = 0;
            int j = 0;
            // If an mAllArrayList index comes first, all[i] pairs with rise[i]; otherwise rise[0]
            // is skipped and all[i] pairs with rise[i+1]. E.g. all 10, 30 and rise 18, 38 at
            // mSamplingRate 0.5 give 4 and 4, averaging 4.
            if(MeasureMents.mAllArrayList.get(0) < MeasureMents.mRiseArrayList.get(0)){
                for(i = 0; i < length1 && i < length2; i++){
                    // Pairs that reach outside fstart..fend are skipped and not counted in j.
                    if(MeasureMents.mAllArrayList.get(i) >= fstart && MeasureMents.mRiseArrayList.get(i) <= fend){
                        temp += (MeasureMents.mRiseArrayList.get(i) - MeasureMents.mAllArrayList.get(i)) * mSamplingRate;
                        j++;
                    }
                }
            }
            else{
                for(i = 0; i < length2 && i+1 < length1; i++){
                    if(MeasureMents.mAllArrayList.get(i) >= fstart && MeasureMents.mRiseArrayList.get(i+1) <= fend){
                        temp += (MeasureMents.mRiseArrayList.get(i+1) - MeasureMents.mAllArrayList.get(i)) * mSamplingRate;
                        j++;
                    }
                }
            }
            MeasureMents.mRiseArrayList.clear();
            MeasureMents.mAllArrayList.clear();
            // NaN when no pair was counted or the summed width is not positive.
            temp = (temp <= 0 || j <= 0)?Float.NaN:temp/j;
        }
        return temp;
    }
}
