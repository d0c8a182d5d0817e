/*
 * Averages the time each rising edge takes to go from the 0.2 level to the 0.8 level between
 * mMaxAndMin[0] and mMaxAndMin[1]. Two MeasureMents.measure calls leave 0.2-level indices in the
 * shared static mRiseArrayList and 0.8-level indices in mAllArrayList. The two index lists are
 * then paired in order.
 */
package com.Ixteto.maxi.scope.car.measure.measureimplements;

import com.Ixteto.maxi.scope.car.measure.MeasureMathListener;
import com.Ixteto.maxi.scope.car.measure.MeasureMents;
import com.Ixteto.maxi.scope.car.util.MeasureUtil;

/**
 * 上升时间>> 各检测点从0.20VH上升到0.80VH之间平均所需要的时间；
 *
 */
public class MeasureRiseTime implements MeasureMathListener{
    @Override
    public float measureMath(float mStd, int fstart, int fend, float[] CHS, float mSamplingRate, float[] mMaxAndMin) {
        float temp = Float.NaN;
        float targetLowVoltage= MeasureUtil.getPercentVoltage(mMaxAndMin[1],mMaxAndMin[0],0.2);
        //上升沿0.20 最大电压时间
        MeasureMents.measure(targetLowVoltage,fstart,fend,CHS,null,MeasureMents.mRiseArrayList,null,mStd);
        int length1 = MeasureMents.mRiseArrayList.size();
        // With no low-level index, the second measure call is skipped and NaN is returned.
        if(length1 == 0){
            temp = Float.NaN;
        }else {
            float targetHighVoltage = MeasureUtil.getPercentVoltage(mMaxAndMin[1],mMaxAndMin[0],0.8);
            //上升沿0.80 最大电压时间
            MeasureMents.measure(targetHighVoltage,fstart,fend,CHS,null,MeasureMents.mAllArrayList,null,mStd);
            int length2 = MeasureMents.mAllArrayList.size();
            int i = 0;
            if(!(length1 < 1 || length2 < 1)){
                // When the first entries match, MeasureMents.mOriginalSampleTimeSpace is returned
                // directly, with no averaging.
                if(MeasureMents.mRiseArrayList.get(0).equals(MeasureMents.mAllArrayList.get(0))){
                    temp = MeasureMents.mOriginalSampleTimeSpace;
                }else {
                    temp = 0;
                    // Here the low index comes first, so low[i] pairs with high[i]; one leftover
                    // index in the longer list is closed at fend. E.g. low 2, 22 and high 6, 26
                    // with mSamplingRate 0.5 give 2 + 2 over i = 2, so 2.
                    if(MeasureMents.mRiseArrayList.get(0) < MeasureMents.mAllArrayList.get(0)){
                        for(; i < length1 && i < length2; i++){
                            temp += (MeasureMents.mAllArrayList.get(i) - MeasureMents.mRiseArrayList.get(i)) * mSamplingRate;
                        }
                        if(length1 > length2) {
                            temp += (fend  - MeasureMents.mRiseArrayList.get(i)) * mSamplingRate;
                            i++;
                        }
                        else if(length2 > length1){
                            temp += (fend - MeasureMents.mAllArrayList.get(i)) * mSamplingRate;
                            i++;
                        }
                    }else {
                        // Here the high index comes first. The span from fstart to the first high
                        // index is added without raising i, then low[i] pairs with high[i+1]; with
                        // equal counts the last low index is closed at fend.
                        temp += (MeasureMents.mAllArrayList.get(0) - fstart) * mSamplingRate;
                        for (; i < length1 && i < length2-1; i++) {
                            temp += (MeasureMents.mAllArrayList.get(i+1) - MeasureMents.mRiseArrayList.get(i)) * mSamplingRate;
                        }
                        if(length1 == length2){
                            temp += (fend - MeasureMents.mRiseArrayList.get(i)) * mSamplingRate;

                            i++;
                        }
                    }
                    MeasureMents.mRiseArrayList.clear();
                    MeasureMents.mAllArrayList.clear();
                    // NaN when nothing was counted or the summed time is not positive.
                    temp = (i <= 0 || temp <= 0)?Float.NaN:temp/i;
                }
            }
            else{
                temp = Float.NaN;
            }
        }
        return temp;
    }
}
