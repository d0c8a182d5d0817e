/*
 * Averages the time each falling edge takes to go from the 0.8 level to the 0.2 level between
 * mMaxAndMin[0] and mMaxAndMin[1]. MeasureMents.measure runs twice: it leaves 0.8-level indices in
 * the shared static mAllArrayList and 0.2-level indices in mRiseArrayList. The two index lists are
 * then paired in order.
 */
package com.Ixteto.maxi.scope.car.measure.measureimplements;

import com.Ixteto.maxi.scope.car.measure.MeasureMathListener;
import com.Ixteto.maxi.scope.car.measure.MeasureMents;
import com.Ixteto.maxi.scope.car.util.MeasureUtil;

/**
 * 下降时间>> 各检测点从0.80VH下降到0.20VH之间平均所需要的时间；
 *
 */
public class MeasureFallTime implements MeasureMathListener{
    @Override
    public float measureMath(float mStd, int fstart, int fend, float[] CHS, float mSamplingRate, float[] mMaxAndMin) {
        float temp = Float.NaN;
        float targetHighVoltage = MeasureUtil.getPercentVoltage(mMaxAndMin[1],mMaxAndMin[0],0.8);
        MeasureMents.measure(targetHighVoltage, fstart, fend, CHS,null, null, MeasureMents.mAllArrayList,mStd);
        int length1 = MeasureMents.mAllArrayList.size();
        if(length1 == 0){
            temp = Float.NaN;
        }else {
            float targetLowVoltage = MeasureUtil.getPercentVoltage(mMaxAndMin[1],mMaxAndMin[0],0.2);
            //下降沿0.20最大电压时间
            MeasureMents.measure(targetLowVoltage, fstart, fend, CHS,null, null, MeasureMents.mRiseArrayList,mStd);
            int length2 = MeasureMents.mRiseArrayList.size();
            if(!(length1 < 1 || length2 < 1)){
                // When the first entries match, MeasureMents.mOriginalSampleTimeSpace is returned
                // directly, with no averaging.
                if(MeasureMents.mAllArrayList.get(0).equals(MeasureMents.mRiseArrayList.get(0))){
                    temp = MeasureMents.mOriginalSampleTimeSpace;
                }else {
                    int i = 0;
                    temp = 0;
                    // Here the high index comes first, so high[i] pairs with low[i]; one extra
                    // high index is closed at fend. E.g. high 10, 50 and low 14, 54 with
                    // mSamplingRate 1 give 4 + 4 over i = 2, so 4.
                    if(MeasureMents.mAllArrayList.get(0) < MeasureMents.mRiseArrayList.get(0)){
                        for(;i < length1 && i < length2; i++){
                            temp += (MeasureMents.mRiseArrayList.get(i)  - MeasureMents.mAllArrayList.get(i)) * mSamplingRate;
                        }
                        if(length1 > length2){
                            temp += (fend - MeasureMents.mAllArrayList.get(i)) * mSamplingRate;
                            i++;
                        }
                    }else {
                        // Here the low index comes first. The span from fstart to the first low
                        // index is added without raising i, then high[i] pairs with low[i+1]; with
                        // equal counts the last high index is closed at fend.
                        temp += (MeasureMents.mRiseArrayList.get(0) - fstart) * mSamplingRate;
                        for(; i < length1 && i < length2 - 1; i++){
                            temp += (MeasureMents.mRiseArrayList.get(i+1)  - MeasureMents.mAllArrayList.get(i)) * mSamplingRate;
                        }
                        if(length1 == length2){
                            temp += (fend - MeasureMents.mAllArrayList.get(i)) * mSamplingRate;
                            i++;
                        }

                    }
                    MeasureMents.mRiseArrayList.clear();
                    MeasureMents.mAllArrayList.clear();
                    // NaN when nothing was counted or the summed time is not positive.
                    temp = (temp <= 0 || i <= 0)?Float.NaN:temp/i;
                }
            }else {
                temp = Float.NaN;
            }
        }
        return temp;
    }
}
