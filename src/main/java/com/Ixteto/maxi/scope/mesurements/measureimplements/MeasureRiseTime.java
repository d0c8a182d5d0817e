/*
 * Measures the average rise time between the levels that getPercentVoltage gives at 0.2 and 0.8 of
 * mMaxAndMin. Both MeasureMents.measure calls use the sixth argument, so mRiseArrayList holds
 * lower-level crossings and mAllArrayList upper-level ones. Each rise is a lower-to-upper gap
 * scaled by mSamplingRate.
 */
package com.Ixteto.maxi.scope.mesurements.measureimplements;

import com.Ixteto.maxi.scope.mesurements.MeasureMathListener;
import com.Ixteto.maxi.scope.mesurements.MeasureMents;
import com.Ixteto.maxi.scope.mesurements.util.MeasureUtil;

public class MeasureRiseTime implements MeasureMathListener
{
    @Override
    public float measureMath(float mStd, int mStartPoint, int mEndPoint, float[] mMeasureData, float mSamplingRate, float[] mMaxAndMin)
    {
        float allValue = 0;
        int allPoints =0;

        float percentValue;
        percentValue = MeasureUtil.getPercentVoltage(mMaxAndMin[1], mMaxAndMin[0], 0.2);
        MeasureMents.measure(percentValue, mStartPoint, mEndPoint, mMeasureData, null, MeasureMents.mRiseArrayList, null, mStd);
        int riseLen =MeasureMents.mRiseArrayList.size();

       if(riseLen ==0){
           return Float.NaN;
       }
        percentValue = MeasureUtil.getPercentVoltage(mMaxAndMin[1], mMaxAndMin[0], 0.8);
        MeasureMents.measure(percentValue, mStartPoint, mEndPoint, mMeasureData, null, MeasureMents.mAllArrayList, null, mStd);
        int allLen =MeasureMents.mAllArrayList.size();
        if(!(riseLen>=1&&allLen>=1)){
            return Float.NaN;
        }
        // Equal first indices give no gap, so MeasureMents.mOriginalSampleTimeSpace is returned
        // instead.
        if(MeasureMents.mRiseArrayList.get(0).equals(MeasureMents.mAllArrayList.get(0))){ // 首个点相同
            return MeasureMents.mOriginalSampleTimeSpace;//计算不了啊
        }
        else if(MeasureMents.mRiseArrayList.get(0)<MeasureMents.mAllArrayList.get(0)) {
            // When a lower crossing comes first, pairs are matched by index; lower [5, 45] and
            // upper [9, 51] with mSamplingRate 1 average (4+6)/2 = 5. After the loop, allPoints
            // equals the shorter length, which indexes the first unpaired crossing.
            for (int i = 0; i < riseLen && i < allLen; i++, ++allPoints) {
                allValue += ((MeasureMents.mAllArrayList.get(i) - MeasureMents.mRiseArrayList.get(i)) * mSamplingRate);
            }
            if (riseLen > allLen) {
                allValue += ((mEndPoint - MeasureMents.mRiseArrayList.get(allPoints)) * mSamplingRate);
                allPoints++;
            }else if(allLen>riseLen){
                allValue += ((MeasureMents.mAllArrayList.get(allPoints)-mEndPoint ) * mSamplingRate);
                allPoints++;
            }
        } else  {
            // When an upper crossing comes first, the stretch from mStartPoint to it is summed
            // without raising allPoints, and lower crossing i pairs with upper crossing i+1.
            allValue += ((MeasureMents.mAllArrayList.get(0)-mStartPoint ) * mSamplingRate);
            for (int i = 0; i < riseLen && i < allLen-1; i++, ++allPoints)  {
                allValue += ((MeasureMents.mAllArrayList.get(i+1)  - MeasureMents.mRiseArrayList.get(i)) * mSamplingRate);
            }
            if(riseLen==allLen){
                // With equal counts, allPoints is riseLen-1 here, which is the last lower
                // crossing.
                allValue+=((mEndPoint-MeasureMents.mRiseArrayList.get(allPoints))* mSamplingRate);
                allPoints++;
            }
        }
        MeasureMents.mRiseArrayList.clear();
        MeasureMents.mAllArrayList.clear();

        return ( allPoints<= 0 || allValue<= 0) ? Float.NaN:allValue/allPoints;
    }

}
