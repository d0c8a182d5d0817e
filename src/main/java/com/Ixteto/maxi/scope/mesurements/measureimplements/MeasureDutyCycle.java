/*
 * Computes the duty cycle as the average high-pulse width divided by the average period. Both come
 * from helper measurements at the signal midpoint, and those helpers share the static edge lists
 * in MeasureMents.
 */
package com.Ixteto.maxi.scope.mesurements.measureimplements;

import com.Ixteto.maxi.scope.mesurements.MeasureMathListener;
import com.Ixteto.maxi.scope.mesurements.util.MeasureUtil;

public class MeasureDutyCycle implements MeasureMathListener
{
   private MeasureCycleTime mc = new MeasureCycleTime();
   private MeasureHeightPulseWidth mh = new MeasureHeightPulseWidth();
 
    @Override
    public float measureMath(float mStd, int mStartPoint, int mEndPoint, float[] mMeasureData, float mSamplingRate, float[] mMaxAndMin)
    {
        float cycleTime = mc.measureMath(mStd, mStartPoint, mEndPoint, mMeasureData, mSamplingRate,  mMaxAndMin);
        float hightPulse = mh.measureMath(mStd, mStartPoint, mEndPoint, mMeasureData, mSamplingRate,  mMaxAndMin);

        float dut = Float.NaN;
        // If either input is NaN the division is skipped; a high width of 30 and a period of 100
        // give 0.3.
        if (MeasureUtil.checkFloatIsNumber(cycleTime) && MeasureUtil.checkFloatIsNumber(hightPulse))
        {
            dut = (hightPulse / cycleTime);
            // Values outside 0 to 1 are treated as unusable and become NaN.
            if (dut < 0 || dut > 1)
            {
                dut = Float.NaN;
            }
        }

        return dut;
    }
}
