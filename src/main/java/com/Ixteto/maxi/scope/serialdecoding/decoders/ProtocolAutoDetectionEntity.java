/*
 * Analyses one buffer of two-byte voltage samples to find a decision level and the sample
 * positions where the signal crosses it. getMaxOrMinValue must run first: it sets midValue, the
 * voltage halfway between the lowest and highest sample, and the byte form of that level, which
 * getEdgePos reads. getStandardDeviation then sets the spread that getEdgePos uses to build a band
 * around midValue. getEdgePos appends the crossing positions it finds to the public list.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.ScopeVoltageOffsetCal;

import java.io.Serializable;
import java.util.ArrayList;

public class ProtocolAutoDetectionEntity implements Serializable {
    private static final long serialVersionUID = 6303694079420114945L;
    /**
     * Sample bytes, two per sample, with the low byte at the even offset and the high byte right
     * after it.
     */
    public byte[] values = null;
    /**
     * Number of bytes of values in use, not the number of samples; the loops read values[i + 1],
     * so it must be even and no larger than values.length.
     */
    public int length = 0;
    public byte maxHei, maxLow, minHei, minLow;
    public float midValue;
    private byte[] midValueBytes;
    private float mStandardDeviation;
    public boolean hasData;
    public ArrayList<Integer> list = new ArrayList<Integer>();
    public int rangeIndex;
    public float mSampleTimeSpace;
    /**
     * Sets hasData to whether values exists and, if so, scans every pair for the extremes; with a
     * signal running from 0 V to 2 V, midValue becomes 1 V.
     */
    public void getMaxOrMinValue(int index) {
        hasData = false;
        if (values != null){
            hasData = true;
            // Seeds both extremes with the first sample so the scan below can start from offset 2.
            for (int i = 0; i < 2; i++) {
                maxHei = values[1];
                maxLow = values[0];
                minHei = values[1];
                minLow = values[0];
            }
            for (int i = 2; i < length; i += 2) {
                // A sample is tested against the maximum only when it is not below the minimum;
                // since both start from the same sample, a value below the minimum can never
                // exceed the maximum.
                if (ScopeUtil.compareByteVoltage(values[i], values[i + 1], minLow,
                        minHei) < 0) {
                    minHei = values[i + 1];
                    minLow = values[i];
                }else {
                    if (ScopeUtil.compareByteVoltage(values[i], values[i + 1], maxLow,
                            maxHei) > 0) {
                        maxHei = values[i + 1];
                        maxLow = values[i];
                    }
                }
            }
            float maxValue =   ScopeUtil.getFloatVoltageFromByteVoltage(maxHei,
                    maxLow, index, rangeIndex);
            float minValue = ScopeUtil.getFloatVoltageFromByteVoltage(minHei,
                    minLow, index, rangeIndex);
            midValue = (maxValue + minValue) / 2;
            // The midpoint is converted back to bytes with the same channel and range so
            // getEdgePos can compare raw samples with it without converting each one.
            midValueBytes = ScopeUtil.getByteVoltageFromFloatVoltage(index , rangeIndex ,midValue);
        }
    }

    /**
     * Computes the sample standard deviation in one pass as sqrt((n·Σx² − (Σx)²) / (n·(n − 1))),
     * each x being the raw value times 0.488 divided by the value getVoltagePlus returns for this
     * channel and range; for x values 1 and 3, n = 2, Σx² = 10 and Σx = 4, giving sqrt((20 − 16) /
     * 2) ≈ 1.414.
     */
    public void getStandardDeviation(int index) {
        if(values != null){
            int temp;
            double sumTemp = 0.0;
            double sum = 0.0;
            float standardDeviationVoltagePlus = ScopeVoltageOffsetCal
                    .getVoltagePlus(index , rangeIndex);
            // Sample count; it shadows the byte-count field, which the loop still reads through
            // this.length.
            int length = this.length / 2;
            for (int i = 0; i < this.length; i += 2) {
                temp = ScopeUtil.getShortValueFromByteArray(values[i + 1], values[i]);
                double value = 0.488f * temp / standardDeviationVoltagePlus;
                sumTemp += value * value;
                sum += value;
            }
            double ss = (length * sumTemp) - (sum * sum);
            // A zero or negative numerator, as with a flat signal or a single sample, stores NaN
            // instead of taking a root.
            if (ss > 0) {
                mStandardDeviation = (float) Math.sqrt(ss / (length * (length - 1.0)));
            } else {
                mStandardDeviation = Float.NaN;
            }
        }
    }

    /**
     * Records the sample index of each crossing of midValue that follows an excursion beyond a
     * band of one fifth of the standard deviation on the other side, stopping once list holds
     * standardDeviationDegree entries; list is not cleared here, so entries add to any already
     * present. Example: midValue 1 V and deviation 0.5 V give a band of 0.9 V to 1.1 V, so a
     * sample at 0.8 V followed by one at 1.05 V records the 1.05 V sample.
     */
    public void getEdgePos(int standardDeviationDegree ,  int index) {
        float minStandardDeviationVoltage;
        float maxStandardDeviationVoltage;
        minStandardDeviationVoltage = midValue - (mStandardDeviation / 5);
        maxStandardDeviationVoltage = midValue + (mStandardDeviation / 5);
        byte[] minStandardDeviationVoltageByteArray = ScopeUtil.getByteVoltageFromFloatVoltage( index , rangeIndex , minStandardDeviationVoltage);

        byte[] maxStandardDeviationVoltageByteArray = ScopeUtil.getByteVoltageFromFloatVoltage( index , rangeIndex , maxStandardDeviationVoltage);

        boolean isSmallerThanMinStandardDeviation = false;
        boolean isBiggerThanMaxStandardDeviation = false;

        for ( int i = 0; i < length; i += 2) {
            // The flags are sticky: once a sample leaves the band they stay set until a crossing
            // on the other side of midValue uses them up, so noise inside the band cannot produce
            // an edge.
            isSmallerThanMinStandardDeviation = isSmallerThanMinStandardDeviation
                    | (ScopeUtil.compareByteVoltage(values[i],
                    values[i + 1], minStandardDeviationVoltageByteArray[0],
                    minStandardDeviationVoltageByteArray[1]) < 0);

            isBiggerThanMaxStandardDeviation = isBiggerThanMaxStandardDeviation
                    | (ScopeUtil.compareByteVoltage(values[i],
                    values[i + 1], maxStandardDeviationVoltageByteArray[0],
                    maxStandardDeviationVoltageByteArray[1]) > 0);

            if (ScopeUtil.compareByteVoltage(values[i], values[i + 1], midValueBytes[0],
                    midValueBytes[1]) > 0) {
                if (isSmallerThanMinStandardDeviation) {
                    // The byte offset is halved to give the sample index, so offset 10 records
                    // sample 5.
                    list.add(i >> 1);
                    isSmallerThanMinStandardDeviation = false;
                    if (list.size() == standardDeviationDegree) {
                        return;
                    }
                }
            } else if (ScopeUtil.compareByteVoltage(values[i], values[i + 1], midValueBytes[0],
                    midValueBytes[1]) < 0) {
                if (isBiggerThanMaxStandardDeviation) {
                    list.add(i >> 1);
                    isBiggerThanMaxStandardDeviation = false;
                    if (list.size() == standardDeviationDegree) {
                        return;
                    }
                }
            }
        }
    }
}
