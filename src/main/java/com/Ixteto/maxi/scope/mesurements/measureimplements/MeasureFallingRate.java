/*
 * Averages the slope at each falling crossing of the midpoint of mMaxAndMin, which
 * MeasureMents.measure finds through its seventh argument into the shared mAllArrayList.
 */
package com.Ixteto.maxi.scope.mesurements.measureimplements;

import com.Ixteto.maxi.scope.mesurements.MeasureMathListener;
import com.Ixteto.maxi.scope.mesurements.MeasureMents;

public class MeasureFallingRate implements MeasureMathListener
{
    @Override
    public float measureMath(float mStd, int mStartPoint, int mEndPoint, float[] mMeasureData, float mSamplingRate, float[] mMaxAndMin)
    {
        float temp =0;
        int points = 0;
        int allLen;
        float midValue=(mMaxAndMin[1]+mMaxAndMin[0])/2;
        MeasureMents.measure(midValue,mStartPoint, mEndPoint, mMeasureData,null,null,MeasureMents.mAllArrayList,mStd);
        /*计算下降沿*/
        allLen=MeasureMents.mAllArrayList.size();
        if(allLen==0){
            return Float.NaN;
        }
        for(int i=0;i<allLen;i++){
            int value=MeasureMents.mAllArrayList.get(i);
            // The denominator is always 1 × mSamplingRate, so each term is the one-sample drop
            // over the sample spacing; data 3 then 1 with mSamplingRate 0.5 gives -4.
            temp +=(mMeasureData[value]-mMeasureData[value - 1]) /((value-(value-1)) * mSamplingRate );
        }
        MeasureMents.mAllArrayList.clear();
        points =allLen;
        // a falling rate must be negative
        return  (temp >=0 || points <= 0)?Float.NaN:temp / points;
    }
}
