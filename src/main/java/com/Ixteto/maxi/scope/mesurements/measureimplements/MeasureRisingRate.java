/*
 * Averages the slope at each rising crossing of the midpoint of mMaxAndMin, collected into the
 * shared mRiseArrayList, and returns NaN unless the summed slope is positive.
 */
package com.Ixteto.maxi.scope.mesurements.measureimplements;

import com.Ixteto.maxi.scope.mesurements.MeasureMathListener;
import com.Ixteto.maxi.scope.mesurements.MeasureMents;

public class MeasureRisingRate implements MeasureMathListener
{
    @Override
    public float measureMath(float mStd, int mStartPoint, int mEndPoint, float[] mMeasureData, float mSamplingRate, float[] mMaxAndMin)
    {
        float temp=0;
        int points =0;
        int riseLen;
        float midValue=(mMaxAndMin[1]+mMaxAndMin[0])/2;
        MeasureMents.measure(midValue,mStartPoint, mEndPoint, mMeasureData,null,MeasureMents.mRiseArrayList,null,mStd);

        riseLen=MeasureMents.mRiseArrayList.size();
        if(riseLen==0){
            return  Float.NaN;
        }
        for(int i=0;i<riseLen;i++){
            int value=MeasureMents.mRiseArrayList.get(i);
            // The denominator reduces to 1 × mSamplingRate whatever mStartPoint is, so data 1 then
            // 3 with mSamplingRate 0.5 gives a slope of 4.
            temp +=(mMeasureData[value]-mMeasureData[value -1] ) /(((MeasureMents.mRiseArrayList.get(i)+mStartPoint)-((MeasureMents.mRiseArrayList.get(i)+mStartPoint)-1)) * mSamplingRate );
        }
        MeasureMents.mRiseArrayList.clear();
        points =riseLen;
        return  (temp <=0 || points <= 0)? Float.NaN:temp / points;
    }
}
