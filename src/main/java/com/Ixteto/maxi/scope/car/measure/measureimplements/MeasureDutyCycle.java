/*
 * Divides the high pulse width by the cycle time, taken from its own MeasureHeightPulseWidth and
 * MeasureCycleTime instances over the same window; both read static MeasureMents lists, so the two
 * calls run one after the other.
 */
package com.Ixteto.maxi.scope.car.measure.measureimplements;

import com.Ixteto.maxi.scope.car.measure.MeasureMathListener;
import com.Ixteto.maxi.scope.car.util.MeasureUtil;

/**
 * 占空比 = 高脉冲宽度 / 周期时间
 *
 */
public class MeasureDutyCycle implements MeasureMathListener{

    private MeasureCycleTime mc;

    private MeasureHeightPulseWidth mh;

    public MeasureDutyCycle(){

        mc = new MeasureCycleTime();

        mh = new MeasureHeightPulseWidth();
    }

    @Override
    public float measureMath(float mStd, int fstart, int fend, float[] CHS, float mSamplingRate, float[] mMaxAndMin) {
        float cycletime = mc.measureMath(mStd,fstart,fend,CHS,mSamplingRate,mMaxAndMin);
        float heightpulse = mh.measureMath(mStd,fstart,fend,CHS,mSamplingRate,mMaxAndMin);
        float t = Float.NaN;
        // The ratio is formed only when both checkFloatIsNaN calls return true, and becomes NaN
        // outside 0..100; e.g. a width of 25 over a cycle of 100 gives 0.25.
        if(MeasureUtil.checkFloatIsNaN(cycletime) && MeasureUtil.checkFloatIsNaN(heightpulse)){
            t = heightpulse/cycletime;
            if(t<0||t>100)
                t = Float.NaN;
        }
        return t;
    }
}
