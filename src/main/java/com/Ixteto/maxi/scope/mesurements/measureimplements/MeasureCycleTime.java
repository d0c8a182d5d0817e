/*
 * Measures the average period by collecting rising crossings of the midpoint of mMaxAndMin into
 * the shared static MeasureMents.mRiseArrayList. It then averages the gaps between neighbouring
 * crossings, scaled by mSamplingRate.
 */
package com.Ixteto.maxi.scope.mesurements.measureimplements;

import com.Ixteto.maxi.scope.mesurements.MeasureMathListener;
import com.Ixteto.maxi.scope.mesurements.MeasureMents;

public class MeasureCycleTime implements MeasureMathListener
{
    @Override
    public float measureMath(float mStd, int mStartPoint, int mEndPoint, float[] mMeasureData, float mSamplingRate, float[] mMaxAndMin)
    {
        int length =0;
        float value =0;
        int spacePoints =0;
        float midValue=(mMaxAndMin[1]+mMaxAndMin[0])/2;
        /*获取上升沿数组*/
        MeasureMents.measure(midValue, mStartPoint, mEndPoint, mMeasureData, null, MeasureMents.mRiseArrayList, null, mStd);
        length=MeasureMents.mRiseArrayList.size()-1;
        for( int i=0;i<length;i++,++spacePoints){
            value +=( (MeasureMents.mRiseArrayList.get(i+1)-MeasureMents.mRiseArrayList.get(i)) *mSamplingRate );
        }
        // With fewer than two crossings the loop never runs and NaN results; crossings at 100, 150
        // and 200 with mSamplingRate 2 give (100+100)/2 = 100.
        return (value <=0 || spacePoints <= 0) ?  Float.NaN:value/(spacePoints);
    }
}
