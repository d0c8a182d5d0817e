/*
 * Measures the average fall time between the levels that getPercentVoltage gives at 0.8 and 0.2 of
 * mMaxAndMin. Both MeasureMents.measure calls use the seventh argument, so mAllArrayList gets
 * crossings of the upper level and mRiseArrayList crossings of the lower one. Each fall is an
 * upper-to-lower gap scaled by mSamplingRate.
 */
package com.Ixteto.maxi.scope.mesurements.measureimplements;

import com.Ixteto.maxi.scope.mesurements.MeasureMathListener;
import com.Ixteto.maxi.scope.mesurements.MeasureMents;
import com.Ixteto.maxi.scope.mesurements.util.MeasureUtil;

public class MeasureFallTime implements MeasureMathListener
{
    @Override
    public float measureMath(float mStd, int mStartPoint, int mEndPoint, float[] mMeasureData, float mSamplingRate, float[] mMaxAndMin)
    {
        float allValue = 0;
        int allPoints =0;

        float percentValue = MeasureUtil.getPercentVoltage(mMaxAndMin[1], mMaxAndMin[0], 0.8);
        MeasureMents.measure(percentValue, mStartPoint, mEndPoint, mMeasureData, null, null, MeasureMents.mAllArrayList, mStd);
        int allLen =MeasureMents.mAllArrayList.size();
        if(allLen==0){
            return Float.NaN;
        }

        percentValue = MeasureUtil.getPercentVoltage(mMaxAndMin[1], mMaxAndMin[0], 0.2);
        MeasureMents.measure(percentValue, mStartPoint, mEndPoint, mMeasureData, null, null, MeasureMents.mRiseArrayList, mStd);
        int riseLen =MeasureMents.mRiseArrayList.size();
        /*数据不正确*/
        if(!(allLen>=1&&riseLen>=1)){
            return Float.NaN;
        }
        // Equal first indices leave no gap to measure, so MeasureMents.mOriginalSampleTimeSpace is
        // returned instead.
        if(MeasureMents.mAllArrayList.get(0).equals(MeasureMents.mRiseArrayList.get(0))){ // 首个点相同
            return MeasureMents.mOriginalSampleTimeSpace;//计算不了啊
        }
        else if(MeasureMents.mAllArrayList.get(0)<MeasureMents.mRiseArrayList.get(0)){
            // When an upper crossing comes first, pairs are matched by index; upper [10, 60] and
            // lower [14, 66] with mSamplingRate 1 average (4+6)/2 = 5.
            for (int i = 0; i <allLen && i<riseLen ; i++)
            {
                allValue += ( (MeasureMents.mRiseArrayList.get(i)-MeasureMents.mAllArrayList.get(i))  * mSamplingRate );
                allPoints++;
            }
            if(allLen!=riseLen){
                // An unpaired last upper crossing is closed at mEndPoint.
                allValue+=( (mEndPoint-MeasureMents.mAllArrayList.get(allLen-1)) * mSamplingRate );
                allPoints++;
            }
        }
        else{
            // When a lower crossing comes first, the stretch from mStartPoint to it is summed
            // without raising allPoints, and upper crossing i pairs with lower crossing i+1.
            allValue+=( (MeasureMents.mRiseArrayList.get(0)-mStartPoint) * mSamplingRate  );
            for (int i = 0; i <allLen && i<riseLen-1 ; i++)
            {
                allValue += ( (MeasureMents.mRiseArrayList.get(i+1)-MeasureMents.mAllArrayList.get(i)) * mSamplingRate );
                allPoints++;
            }
            if(allLen==riseLen){
                // With equal counts, allPoints is allLen-1 here, so this reads the last upper
                // crossing.
                allValue+=((mEndPoint-MeasureMents.mAllArrayList.get(allPoints)) * mSamplingRate );
                allPoints++;
            }
        }
        MeasureMents.mRiseArrayList.clear();
        MeasureMents.mAllArrayList.clear();
        return (allValue <= 0 || allPoints <= 0)? Float.NaN:allValue / allPoints;
    }
}
