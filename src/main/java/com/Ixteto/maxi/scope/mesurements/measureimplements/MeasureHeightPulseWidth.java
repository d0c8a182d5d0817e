/*
 * Averages the high-pulse width at the midpoint of mMaxAndMin. One MeasureMents.measure call fills
 * the shared mRiseArrayList with rising crossings and mAllArrayList with falling ones. Each rising
 * crossing is paired with a later falling crossing, the gaps are scaled by mSamplingRate, and both
 * lists are cleared before a normal return.
 */
package com.Ixteto.maxi.scope.mesurements.measureimplements;

import com.Ixteto.maxi.scope.mesurements.MeasureMathListener;
import com.Ixteto.maxi.scope.mesurements.MeasureMents;

public class MeasureHeightPulseWidth implements MeasureMathListener
{
    @Override
    public float measureMath(float mStd, int mStartPoint, int mEndPoint, float[] mMeasureData, float mSamplingRate, float[] mMaxAndMin)
    {
        float widthSum=0;
        int points=0;
        float midValue=(mMaxAndMin[1]+mMaxAndMin[0])/2;
        MeasureMents.measure(midValue,mStartPoint, mEndPoint, mMeasureData,null,MeasureMents.mRiseArrayList,MeasureMents.mAllArrayList,mStd);

        int riseLen=MeasureMents.mRiseArrayList.size();
        int fallLen =MeasureMents.mAllArrayList.size();
        if(fallLen==0 || riseLen==0){
            return Float.NaN;
        }
        // When the first crossing is rising, crossing i of each list bounds one pulse; rises [10,
        // 50] and falls [30, 70] with mSamplingRate 1 give (20+20)/2 = 20.
        if(MeasureMents.mRiseArrayList.get(0)<MeasureMents.mAllArrayList.get(0)){
            for (int i = 0; i < riseLen&&i<fallLen; i++)
            {
                // A pair that reaches outside mStartPoint to mEndPoint adds to neither widthSum
                // nor points.
                if(MeasureMents.mRiseArrayList.get(i)>=mStartPoint&&MeasureMents.mAllArrayList.get(i)<=mEndPoint){
                    widthSum += ( (MeasureMents.mAllArrayList.get(i)-MeasureMents.mRiseArrayList.get(i)) * mSamplingRate );
                    points++;
                }
            }
        }else{
            // the signal starts high: pair each rising edge with the next falling edge
            for (int i = 0; i < riseLen&&i+1<fallLen; i++)
            {
                if(MeasureMents.mRiseArrayList.get(i)>=mStartPoint&&MeasureMents.mAllArrayList.get(i+1)<=mEndPoint){
                    widthSum += ( (MeasureMents.mAllArrayList.get(i+1)-MeasureMents.mRiseArrayList.get(i)) * mSamplingRate );
                    points++;
                }
            }
        }
        MeasureMents.mAllArrayList.clear();
        MeasureMents.mRiseArrayList.clear();
        return (widthSum <=0 || points <= 0)? Float.NaN:widthSum/points;
    }

}
