/*
 * Averages the low-pulse width at the midpoint of mMaxAndMin, mirroring the high-pulse measure.
 * The shared mRiseArrayList and mAllArrayList are filled with rising and falling crossings, and
 * each falling crossing is paired with a later rising one. The gaps are scaled by mSamplingRate
 * before both lists are cleared.
 */
package com.Ixteto.maxi.scope.mesurements.measureimplements;

import com.Ixteto.maxi.scope.mesurements.MeasureMathListener;
import com.Ixteto.maxi.scope.mesurements.MeasureMents;

public class MeasureLowPulseWidth implements MeasureMathListener
{
    @Override
    public float measureMath(float mStd, int mStartPoint, int mEndPoint, float[] mMeasureData, float mSamplingRate, float[] mMaxAndMin)
    {
        float width=0;
        int points=0;
        float midValue=(mMaxAndMin[1]+mMaxAndMin[0])/2;
        MeasureMents.measure(midValue,mStartPoint, mEndPoint, mMeasureData,null,MeasureMents.mRiseArrayList,MeasureMents.mAllArrayList,mStd);
        int riseLen=MeasureMents.mRiseArrayList.size();
        int fallLen=MeasureMents.mAllArrayList.size();

        if(riseLen==0 || fallLen==0){
            return Float.NaN;
        }

        // When the first crossing is falling, crossing i of each list bounds one low stretch;
        // falls [10, 50] and rises [25, 65] with mSamplingRate 1 give (15+15)/2 = 15.
        if(MeasureMents.mAllArrayList.get(0)<MeasureMents.mRiseArrayList.get(0)){
            for (int i = 0; i < riseLen&&i<fallLen; i++) {
                // A pair that reaches outside mStartPoint to mEndPoint adds to neither width nor
                // points.
                if(MeasureMents.mAllArrayList.get(i)>=mStartPoint&&MeasureMents.mRiseArrayList.get(i)<=mEndPoint){
                    width += ( (MeasureMents.mRiseArrayList.get(i)-MeasureMents.mAllArrayList.get(i)) * mSamplingRate );
                    points++;
                }
            }
        }else{
            // the signal starts low: pair each falling edge with the next rising edge
            for (int i = 0; i < fallLen&&i+1<riseLen; i++) {
                if(MeasureMents.mAllArrayList.get(i)>=mStartPoint&&MeasureMents.mRiseArrayList.get(i+1)<=mEndPoint){
                    width += ( (MeasureMents.mRiseArrayList.get(i+1)-MeasureMents.mAllArrayList.get(i)) * mSamplingRate );
                    points++;
                }
            }
        }

        MeasureMents.mRiseArrayList.clear();
        MeasureMents.mAllArrayList.clear();

        return (width <=0 || points <= 0)? Float.NaN:width/points;
    }
}
