/*
 * Finds where a waveform crosses a reference level and picks a span of whole cycles for a
 * calculator to measure. The public analyzeData sizes the input and optionally filters it. The
 * private analyzeData then calls measure to record crossings with a hysteresis band and stores the
 * first and last sample of the chosen span in mArray. Samples, their standard deviation and the
 * time step live in static fields shared by every caller, so measureMents reads whatever the last
 * successful analyzeData left there.
 */
package com.Ixteto.maxi.scope.mesurements;

import com.Ixteto.maxi.scope.mesurements.measureimplements.MeasureCycleTime;
import com.Ixteto.maxi.scope.mesurements.util.FirFilter;
import com.Ixteto.maxi.scope.mesurements.util.MeasureUtil;

import java.util.ArrayList;

public final class MeasureMents {
    /**
     * Scratch lists for the private analyzeData: every crossing, and rising crossings only. They
     * are cleared again on its success path.
     */
    public static ArrayList<Integer> mAllArrayList = new ArrayList<Integer>();
    public static ArrayList<Integer> mRiseArrayList = new ArrayList<Integer>();
    /**
     * Window chosen by the last analysis: [0] is the first and [1] the last sample index, both
     * inclusive, handed to the calculator as x1 and x2.
     */
    static int[] mArray = new int[2];

    /**
     * Samples the calculators read: originalValues, a filtered copy of them, or sampleValues,
     * depending on which branch of the public analyzeData succeeded.
     */
    static float[] mData;
    /**
     * Standard deviation of the first MAX_COUNT samples of mData. It sets the hysteresis band
     * width and is also passed to the calculator as its level argument.
     */
    static float mStd;
    //时间间隔
    static float mSampleTimeSpace;
    /**
     * The sampleTimeSpace of the last analysis before any rescaling, while mSampleTimeSpace may be
     * divided by 16 or rescaled for sample data.
     */
    public static float mOriginalSampleTimeSpace;

    /**
     * <p>Data  测量内容</p>
     * <p>level      参考线</p>
     * <p>start      开始位置</p>
     * <p>end        结束位置</p>
     *
     * @param level       参考线
     * @param start       开始位置
     * @param end         结束位置
     * @param data        所有数据
     * @param allArray    所有点X
     * @param allRiseList 上升Y
     * @param allFallList 下降Y
     */
    public static void measure(float level, int start, int end, float[] data, ArrayList<Integer> allArray, ArrayList<Integer> allRiseList, ArrayList<Integer> allFallList, float stand) {
        if (data == null) {
            return;
        }
        if (start < 0 || end < 0 || end <= start) {
            return;
        }
        // Crossings are found over the whole array first, so the hysteresis state built up before
        // start still decides which crossings appear. The blocks below then keep only indices
        // within start..end inclusive, in order: [3, 40, 90] with start 10 and end 80 becomes
        // [40].
        measure(level, data, allArray, allRiseList, allFallList, stand);
        if (allArray != null && allArray.size() != 0) {
            Integer[] tem = new Integer[allArray.size()];
            System.arraycopy(allArray.toArray(), 0, tem, 0, allArray.size());
            allArray.clear();
            for (int i = 0; i < tem.length; i++) {
                if (tem[i] >= start && tem[i] <= end) {
                    allArray.add(tem[i]);
                }
            }
        }
        if (allRiseList != null && allRiseList.size() != 0) {
            Integer[] tem = new Integer[allRiseList.size()];
            System.arraycopy(allRiseList.toArray(), 0, tem, 0, allRiseList.size());
            allRiseList.clear();
            for (int i = 0; i < tem.length; i++) {
                if (tem[i] >= start && tem[i] <= end) {
                    allRiseList.add(tem[i]);
                }
            }
        }
        if (allFallList != null && allFallList.size() != 0) {
            Integer[] tem = new Integer[allFallList.size()];
            System.arraycopy(allFallList.toArray(), 0, tem, 0, allFallList.size());
            allFallList.clear();
            for (int i = 0; i < tem.length; i++) {
                if (tem[i] >= start && tem[i] <= end) {
                    allFallList.add(tem[i]);
                }
            }
        }
    }

    /**
     * <p>Data  测量内容</p>
     * <p>level      参考线</p>
     * <p>allArray    所有点X</p>
     * <p>allRiseList 上升Y</p>
     * <p>allFallList 下降Y</p>
     *
     * @param level       参考线
     * @param allArray    所有点X
     * @param allRiseList 上升Y的数组
     * @param allFallList 下降Y
     */
    public static void measure(float level, float[] data, ArrayList<Integer> allArray, ArrayList<Integer> allRiseList, ArrayList<Integer> allFallList, float stand) {
        if (data == null) {
            return;
        }
        if (allArray != null && allArray.size() != 0) {
            allArray.clear();
        }
        if (allRiseList != null && allRiseList.size() != 0) {
            allRiseList.clear();
        }
        if (allFallList != null && allFallList.size() != 0) {
            allFallList.clear();
        }
        // The band is level plus or minus a fifth of stand. With level 1.0 and stand 0.5 the
        // thresholds are 0.9 and 1.1, and samples that stay between them record nothing.
        float dis = (stand / 5);
        float filterRise = (level - dis);
        float filterFall = (level + dis);
        //统计是否有超过或小于参考线
        boolean smallFilterRise = false;
        boolean bigFilterFall = false;

        int len = data.length;
        // Each flag remembers that the signal has passed one threshold since the last edge of the
        // other kind, so a rising edge above 1.1 needs an earlier sample below 0.9. Both flags are
        // set before the tests, so the sample that records one edge also arms the opposite one,
        // and after the first edge, rising and falling edges alternate.
        for (int x = 0; x < len; x++) {
            //是否曾低于下限
            smallFilterRise |= (data[x] < filterRise);
            //是否曾高于上限
            bigFilterFall |= (data[x] > filterFall);

            if ((data[x] > filterFall && smallFilterRise)) {
                if (allArray != null) {
                    allArray.add(x);
                }
                if (allRiseList != null) {
                    allRiseList.add(x);
                }
                smallFilterRise = false;
            } else if ((data[x] < filterRise && bigFilterFall)) {
                if (allArray != null) {
                    allArray.add(x);
                }
                if (allFallList != null) {
                    allFallList.add(x);
                }
                bigFilterFall = false;
            }

        }
    }

    /**
     * @param data
     * @return [0]:min [1]:max
     */
    public static float[] getMaxOrMinValue(float[] data, int start, int end, float[] maxAndMin) {
        // Returns null for a null or empty array, a negative start or an end past the length. end
        // is exclusive, and a passed array is filled and returned instead of allocating a new one.
        if (data == null || start < 0 || end > data.length || data.length < 1) {
            return null;
        }
        if (maxAndMin == null) {
            maxAndMin = new float[2];
        }
        maxAndMin[0] = data[0];
        maxAndMin[1] = data[0];
        for (int i = start; i < end; i++) {
            if (data[i] < maxAndMin[0]) {
                maxAndMin[0] = data[i];
            } else if (data[i] > maxAndMin[1]) {
                maxAndMin[1] = data[i];
            }
        }
        return maxAndMin;
    }

    /**
     * <p>fValue       要计算的数据</p>
     * <p>MAX_COUNT    数据位数</p>
     */
    private static boolean analyzeData(float[] fValue, int MAX_COUNT, boolean isSample, boolean isContinuous, float[] maxMin) {
        if (fValue == null) {
            return false;
        }
        // Starts from the whole range and a level halfway between minimum and maximum: min -2 and
        // max 4 give a level of 1.
        mArray[0] = 0;
        mArray[1] = MAX_COUNT - 1;
        //参考线
        float level = (maxMin[0] + maxMin[1]) / 2 ;
        // Falling crossings are not kept separately, so mAllArrayList gets every crossing and
        // mRiseArrayList only the rising ones.
        measure(level, mArray[0], mArray[1], fValue, mAllArrayList, mRiseArrayList, null, mStd);
        // Two rising crossings are the fewest that can enclose one full period.
        if (mRiseArrayList.size() < 2) {
            return false;
        }
        if (mAllArrayList.size() == 0) {
            return false;
        }
        Integer[] mAllArrayTemp = mAllArrayList.toArray(new Integer[mAllArrayList.size()]);
        int leve = (mArray[0] + mArray[1]) / 2;
        // With one or two crossings, the list is framed by 0 in front and MAX_COUNT - 1 at the
        // end, so each crossing has neighbours for the fallback window below.
        if (mAllArrayTemp.length < 3) {
            if (mAllArrayTemp.length == 1) {
                mAllArrayTemp = (Integer[]) MeasureUtil.arrayResize(mAllArrayTemp, 3);
                mAllArrayTemp[1] = mAllArrayTemp[0];
                mAllArrayTemp[0] = 0;
                mAllArrayTemp[2] = MAX_COUNT - 1;
            } else if (mAllArrayTemp.length == 2) {
                mAllArrayTemp = (Integer[]) MeasureUtil.arrayResize(mAllArrayTemp, 4);
                mAllArrayTemp[2] = mAllArrayTemp[1];
                mAllArrayTemp[1] = mAllArrayTemp[0];
                mAllArrayTemp[0] = 0;
                mAllArrayTemp[3] = MAX_COUNT - 1;
            }
        }
        int[] tempArray = new int[mAllArrayList.size()];
        int tem = 0;
        int leveVal = 0;
        // Records the list positions of crossings inside the window and finds the crossing nearest
        // the centre index (499 for MAX_COUNT 1000). The strict comparison keeps the earlier
        // crossing on a tie.
        for (int a = 0; a < mAllArrayList.size(); a++) {
            if (mAllArrayTemp[a] >= mArray[0] && mAllArrayTemp[a] <= mArray[1]) {
                tempArray[tem] = a;
                tem++;
            }
            if (Math.abs(mAllArrayTemp[leveVal] - leve) > Math.abs(mAllArrayTemp[a] - leve)) {
                leveVal = a;
            }
        }
        // Because crossings alternate, an odd count makes the first and last crossing the same
        // kind, so the span holds whole periods. Six crossings give tem 5 and a window from
        // crossing 0 to crossing 4, which is two periods.
        if (tem % 2 == 0) {
            tem -= 1;
        }
        if (tem < 3) {
            // With too few crossings, the window uses the neighbours of the crossing nearest the
            // centre, clamped so leveVal - 1 and leveVal + 1 stay valid. With two crossings e0 and
            // e1 the framed array is [0, e0, e1, MAX_COUNT - 1], leveVal becomes 1 and the window
            // runs from 0 to e1.
            leveVal = Math.max(Math.min(leveVal, mAllArrayList.size() - 2), 1);
            mArray[0] = mAllArrayTemp[leveVal - 1];
            mArray[1] = mAllArrayTemp[leveVal + 1];
        } else {
            mArray[0] = mAllArrayTemp[tempArray[0]];
            mArray[1] = mAllArrayTemp[tempArray[tem - 1]];
        }

        if (mArray[0] == mArray[1]) {
            return false;
        } else {
            // When the earliest crossing is a rising one, the window starts there and the span
            // test below counts from position 0.
            if (mAllArrayTemp[0].equals(mRiseArrayList.get(0))) {
                tempArray[0] = 0;
                mArray[0] = mAllArrayTemp[tempArray[0]];
            }
            mAllArrayList.clear();
            mRiseArrayList.clear();
            // Sample-mode calls accept any window. Otherwise the span from first to last crossing,
            // counted in crossings, must be at least 5 for continuous data or 2 otherwise, so tem
            // 5 (a span of 4) passes only when isContinuous is false.
            return isSample || (tempArray[tem - 1] - tempArray[0]) >= (isContinuous ? 5 : 2);
        }
    }

    public static float measureMents(MeasureMathListener math, float[] maxMin) {
        // Reads the window, samples, time step and standard deviation left by the last analyzeData
        // call, with mStd passed in as the level argument.
        return math.measureMath(mStd, mArray[0], mArray[1], mData, mSampleTimeSpace, maxMin);
    }


    /**
     * @param sampleValues       样本数据
     * @param originalValues     精确数据
     * @param sampleTimeSpace
     * @param continuousOrSample
     * @param everyPageValidCount
     * @param isSample
     * @param isContinuous
     * @param isFiltering
     * @return
     */
    public static boolean analyzeData(float[] sampleValues, float[] originalValues,
                                      float sampleTimeSpace, float continuousOrSample, int everyPageValidCount,
                                      boolean isSample, boolean isContinuous, boolean isFiltering, float[] maxMin) {
        if (maxMin == null) {
            // sampleValues must be non-null here, since its length is read to build the range.
            maxMin = getMaxOrMinValue(sampleValues, 0, sampleValues.length, null);
        }
        int MAX_COUNT;
        // Uses everyPageValidCount only when it is non-zero and fits the array, else the whole
        // length: 2000 samples with a count of 1000 give 1000, and a count of 0 gives 2000.
        if (originalValues == null || originalValues.length < everyPageValidCount || everyPageValidCount == 0) {
            MAX_COUNT = originalValues == null ? 0 : originalValues.length;
        } else {
            MAX_COUNT = everyPageValidCount;
        }
        mOriginalSampleTimeSpace = sampleTimeSpace;
        mData = originalValues;
        mSampleTimeSpace = sampleTimeSpace;
        // Filtering applies only to the precise data. The first MAX_COUNT samples are copied and
        // run through FirFilter.fir_count, the time step becomes sampleTimeSpace / 16, and
        // MAX_COUNT follows the length of the returned array.
        if (!isSample && isFiltering) {
                mData = new float[MAX_COUNT];
                System.arraycopy(originalValues, 0, mData, 0, MAX_COUNT);
            mData = FirFilter.fir_count(mData, 4, mData.length);
            mSampleTimeSpace = sampleTimeSpace / 16;
            MAX_COUNT = mData.length;
        }
        mStd = MeasureUtil.getStandardDeviation(mData, 0, MAX_COUNT);
        // The precise data is tried first. Only when that fails and isSample is set is the same
        // sizing rule applied to sampleValues, whose time step becomes sampleTimeSpace *
        // continuousOrSample / 4 for continuous data or / 2 otherwise, e.g. 1e-6 * 8 / 4 = 2e-6.
        if (!analyzeData(mData, MAX_COUNT, false, isContinuous, maxMin)) {
            if (isSample) {
                if (sampleValues == null || sampleValues.length < everyPageValidCount || everyPageValidCount == 0) {
                    MAX_COUNT = sampleValues == null ? 0 : sampleValues.length;
                } else {
                    MAX_COUNT = everyPageValidCount;
                }
                mData = sampleValues;
                mStd = MeasureUtil.getStandardDeviation(mData, 0, MAX_COUNT);
                if (analyzeData(mData, MAX_COUNT, true, isContinuous, maxMin)) {
                    mSampleTimeSpace = sampleTimeSpace * continuousOrSample / (isContinuous ? 4 : 2);
                } else {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * index is a position in MEASURE_TYPES, not a code. Positions 0 to 14 pick a voltage, time,
     * duty-cycle, rate or frequency formatter, later positions append "---", and a position past
     * the array throws ArrayIndexOutOfBoundsException. Only the voltage and rate formatters use
     * zoom and unit.
     */
    public static void measureResultUnit(float value, int index, float zoom, String unit, StringBuilder builder) {
        int boolIndex = 3;
        switch (MeasureConstant.MEASURE_TYPES[index]) {
            case com.Ixteto.maxi.scope.mesurements.MeasureConstant.MEASURE_TYPE_1:
                MeasureUtil.getShowVoltage(value, zoom, unit, builder, true, boolIndex);
                break;
            case com.Ixteto.maxi.scope.mesurements.MeasureConstant.MEASURE_TYPE_2:
                MeasureUtil.getShowTime(value, builder, true, boolIndex);
                break;
            case com.Ixteto.maxi.scope.mesurements.MeasureConstant.MEASURE_TYPE_3:
                MeasureUtil.getShowVoltage(value, zoom, unit, builder, true, boolIndex);
                break;
            case com.Ixteto.maxi.scope.mesurements.MeasureConstant.MEASURE_TYPE_4:
                MeasureUtil.getDutyCycle(value, builder, true, boolIndex);
                break;
            case com.Ixteto.maxi.scope.mesurements.MeasureConstant.MEASURE_TYPE_5:
                MeasureUtil.getShowRate(value, zoom, unit, builder, true, boolIndex);
                break;
            case com.Ixteto.maxi.scope.mesurements.MeasureConstant.MEASURE_TYPE_6:
                MeasureUtil.getShowFrequency(value, builder, true, boolIndex);
                break;
            case com.Ixteto.maxi.scope.mesurements.MeasureConstant.MEASURE_TYPE_7:
                MeasureUtil.getShowTime(value, builder, true, boolIndex);
                break;
            case com.Ixteto.maxi.scope.mesurements.MeasureConstant.MEASURE_TYPE_8:
                MeasureUtil.getShowTime(value, builder, true, boolIndex);
                break;
            case com.Ixteto.maxi.scope.mesurements.MeasureConstant.MEASURE_TYPE_9:
                MeasureUtil.getShowTime(value, builder, true, boolIndex);
                break;
            case com.Ixteto.maxi.scope.mesurements.MeasureConstant.MEASURE_TYPE_10:
                MeasureUtil.getShowTime(value, builder, true, boolIndex);
                break;
            case com.Ixteto.maxi.scope.mesurements.MeasureConstant.MEASURE_TYPE_11:
                MeasureUtil.getShowVoltage(value, zoom, unit, builder, true, boolIndex);
                break;
            case com.Ixteto.maxi.scope.mesurements.MeasureConstant.MEASURE_TYPE_12:
                MeasureUtil.getShowVoltage(value, zoom, unit, builder, true, boolIndex);
                break;
            case com.Ixteto.maxi.scope.mesurements.MeasureConstant.MEASURE_TYPE_13:
                MeasureUtil.getShowVoltage(value, zoom, unit, builder, true, boolIndex);
                break;
            case com.Ixteto.maxi.scope.mesurements.MeasureConstant.MEASURE_TYPE_14:
                MeasureUtil.getShowRate(value, zoom, unit, builder, true, boolIndex);
                break;
            case com.Ixteto.maxi.scope.mesurements.MeasureConstant.MEASURE_TYPE_15:
                MeasureUtil.getShowVoltage(value, zoom, unit, builder, true, boolIndex);
                break;
            default:
                builder.append("---");
                break;
        }
    }

    public static float autoScaleCycleTime(float[] fValue, float sampleTimeSpace, float[] maxMin) {
        // The standard deviation of the whole array goes in as the level and a fresh
        // MeasureCycleTime is used, so the static analysis state is neither read nor changed. A
        // result that MeasureUtil.checkFloatIsNumber rejects becomes -1.
        float aver = MeasureUtil.getStandardDeviation(fValue, 0, fValue.length);
        float result = autoScaleCycleTime(aver, new MeasureCycleTime(), fValue, sampleTimeSpace, maxMin);
        if (!MeasureUtil.checkFloatIsNumber(result)) {
            result = -1;
        }
        return result;
    }

    public static float autoScaleCycleTime(float aver, MeasureMathListener math, float[] fValue,
                                           float sampleTimeSpace, float[] maxMin) {
        // Covers the whole array with x2 = fValue.length, whereas measureMents passes the
        // inclusive last index from mArray.
        return math.measureMath(aver, 0, fValue.length, fValue, sampleTimeSpace, maxMin);
    }


}
