/*
 * Locates a measurement window in oscilloscope sample data and evaluates measurement calculators
 * over it. The public analyzeData picks the data (the page array, optionally FIR-filtered, or the
 * sample array as a fallback) and computes its standard deviation. It then calls the private
 * analyzeData, which finds transitions with measure() around the min/max midpoint and keeps a
 * window spanning an odd number of them. Data, interval, deviation and window sit in static fields
 * shared by all callers, so measureMents evaluates whatever the latest analyzeData left.
 * measureResultUnit formats a result by measurement position, and autoScaleCycleTime runs a
 * cycle-time calculation over a whole array without touching that state.
 */
package com.Ixteto.maxi.scope.car.measure;

import com.Ixteto.maxi.scope.car.measure.measureimplements.MeasureCycleTime;
import com.Ixteto.maxi.scope.car.util.FirFilter;
import com.Ixteto.maxi.scope.car.util.MeasureUtil;

import java.util.ArrayList;

public final class MeasureMents {

    /**
     * Standard deviation of the analysed data. It sets the hysteresis width in measure() and is
     * passed to each listener as its std argument.
     */
    static float mStd;
    /**
     * Interval matching mData. It is the raw interval, divided by 16 after filtering, or rescaled
     * by mFactor when the sample data is used.
     */
    static float mSampleTimeSpace;
    //默认采样间隔这么多时间测到一点
    public static float mOriginalSampleTimeSpace;
    //原始数据
    static float[] mData;
    /**
     * Scratch lists that the private analyzeData has measure() fill with every transition index
     * and with the rising-edge indices; both are cleared again once a window is chosen.
     */
    public static ArrayList<Integer> mAllArrayList = new ArrayList<Integer>();
    public static ArrayList<Integer> mRiseArrayList = new ArrayList<Integer>();

    /**
     * Hysteresis edge detector over the whole array. A rise is recorded at the first sample above
     * std + standardDeviation/5 that follows a sample below std - standardDeviation/5, and a fall
     * the other way round, so edges alternate and need a prior swing to the opposite side.
     * Example: std 0, standardDeviation 5, data {-2, 0, 2, 3, -3} gives rise {2}, fall {4}, all
     * {2, 4}. Null lists are skipped.
     */
    public static void measure(float std, float[] array, ArrayList<Integer> allArrayList,
                               ArrayList<Integer> riseArrayList, ArrayList<Integer> fallArrayList, float standardDeviation) {
        if (array == null)
            return;
        if (allArrayList != null && allArrayList.size() != 0)
            allArrayList.clear();
        if (riseArrayList != null && riseArrayList.size() != 0)
            riseArrayList.clear();
        if (fallArrayList != null && fallArrayList.size() != 0)
            fallArrayList.clear();
        float difStard = 5;
        //测量灵敏度：阈值为中线上下各偏移标准差的1/difStard
        float standardMinus = std - standardDeviation / difStard;
        float plusStard = std + standardDeviation / difStard;
        boolean needSearchBelowStard = false;
        boolean needSearchAboveStard = false;
        for (int i = 0, size = array.length; i < size; i++) {
            //记录是否已经出现过低于下阈值的点
            if (array[i] < standardMinus) {
                needSearchBelowStard |= true;
            } else if (array[i] > plusStard) {
                //记录是否已经出现过高于上阈值的点
                needSearchAboveStard |= true;
            }
            // The sample that just set the above flag can record a rise at once; the flag stays
            // set, so the next low sample records a fall.
            if (array[i] > plusStard && needSearchBelowStard) {
                if (allArrayList != null)
                    allArrayList.add(i);
                if (riseArrayList != null)
                    riseArrayList.add(i);
                needSearchBelowStard = false;
            } else if (array[i] < standardMinus && needSearchAboveStard) {
                if (allArrayList != null)
                    allArrayList.add(i);
                if (fallArrayList != null)
                    fallArrayList.add(i);
                needSearchAboveStard = false;
            }
        }
    }

    /**
     * @param std
     *            阈值中线
     * @param start
     *            开始的范围
     * @param end
     *            结束的范围
     * @param array
     *            整个所有的array
     */
    public static void measure(float std, int start, int end, float[] array, ArrayList<Integer> allArrayList,
                               ArrayList<Integer> riseArrayList, ArrayList<Integer> fallArrayList, final float standardDeviation) {
        if (array == null)
            return;
        // An invalid range returns before the lists are cleared, so they keep their previous
        // contents.
        if (start < 0 || end < 0)
            return;
        if (end <= start)
            return;
        // Edges come from the full array, so samples before start still arm the detector; each
        // list is then cut to the inclusive range start..end, keeping order.
        measure(std, array, allArrayList, riseArrayList, fallArrayList, standardDeviation);
        if (allArrayList != null && allArrayList.size() != 0) {
            Integer[] integerData = new Integer[allArrayList.size()];
            System.arraycopy(allArrayList.toArray(), 0, integerData, 0, allArrayList.size());
            allArrayList.clear();
            for (int i = 0; i < integerData.length; i++) {
                if (integerData[i] >= start && integerData[i] <= end)
                    allArrayList.add(integerData[i]);
            }
        }
        if (riseArrayList != null && riseArrayList.size() != 0) {
            Integer[] integerData = new Integer[riseArrayList.size()];
            System.arraycopy(riseArrayList.toArray(), 0, integerData, 0,
                    riseArrayList.size());
            riseArrayList.clear();
            for (int i = 0; i < integerData.length; i++) {
                if (integerData[i] >= start && integerData[i] <= end)
                    riseArrayList.add(integerData[i]);
            }
        }
        if (fallArrayList != null && fallArrayList.size() != 0) {
            Integer[] integerData = new Integer[fallArrayList.size()];
            System.arraycopy(fallArrayList.toArray(), 0, integerData, 0,
                    fallArrayList.size());
            fallArrayList.clear();
            for (int i = 0; i < integerData.length; i++) {
                if (integerData[i] >= start && integerData[i] <= end)
                    fallArrayList.add(integerData[i]);
            }
        }
    }

    /**
     * Writes the minimum to maxAndMin[0] and the maximum to maxAndMin[1] over indices start to
     * end-1, reusing the passed array or allocating one. Returns null for a null array, negative
     * start or end past the array length.
     */
    public static float[] getMaxOrMinValue(float[] array, int start, int end, float[] maxAndMin) {
        if (array == null || start < 0 || end > array.length)
            return null;
        if (maxAndMin == null)
            maxAndMin = new float[2];
        maxAndMin[0] = array[0];
        maxAndMin[1] = array[0];
        for (int i = start; i < end; i++) {
            if (array[i] < maxAndMin[0]) {
                maxAndMin[0] = array[i];
            } else if (array[i] > maxAndMin[1]) {
                maxAndMin[1] = array[i];
            }
        }
        return maxAndMin;
    }

    //在分析出的区间上计算测量值
    public static float measureMents(MeasureMathListener measureMathListener, float[] maxAndMin) {
        // Reads the window, data, interval and deviation left by the last analyzeData call, so
        // that call must come first.
        float measure = measureMathListener.measureMath(mStd, mArray[0], mArray[1], mData, mSampleTimeSpace, maxAndMin);
        return measure;
    }

    //测量区间的起止索引
    static int[] mArray = new int[2];


    /**
     * Finds a window inside data[0..dataLen-1] and stores it in mArray; mStd must already hold the
     * deviation of the same data. Fails on fewer than two rising edges, a zero-width window or,
     * for non-sample data, too few transitions.
     */
    private static boolean analyzeData(float[] data, int dataLen, boolean isSample, boolean isHorizontally, float[] maxMin) {
        if (data == null)
            return false;
        //mArray用来记录数据起始位置，这里先初始化数据，用以下的measure()函数值行起始点的计算
        mArray[0] = 0;
        mArray[1] = dataLen - 1;
        //分析出所有需要的信息，mAllArrayList保存所有跳变点，mRiseArrayList保存上升沿数据
        measure((maxMin[1] + maxMin[0]) / 2, mArray[0], mArray[1], data, mAllArrayList, mRiseArrayList, null, mStd);
        if (mRiseArrayList.size() < 2 || mAllArrayList.size() == 0)
            return false;
        Integer[] arrayTemp = mAllArrayList.toArray(new Integer[mAllArrayList.size()]);
        int middle = (mArray[0] + mArray[1]) / 2;
        //当不足3点时，在首尾补上数据的起点和终点
        if (arrayTemp.length < 3) {
            if (arrayTemp.length == 1) {
                arrayTemp = (Integer[]) MeasureUtil.arrayResize(arrayTemp, 3);
                arrayTemp[1] = arrayTemp[0];
                arrayTemp[0] = 0;
                arrayTemp[2] = dataLen - 1;
            } else if (arrayTemp.length == 2) {
                arrayTemp = (Integer[]) MeasureUtil.arrayResize(arrayTemp, 4);
                arrayTemp[2] = arrayTemp[1];
                arrayTemp[1] = arrayTemp[0];
                arrayTemp[0] = 0;
                arrayTemp[3] = dataLen - 1;
            }
        }
        //validCount：区间内跳变点的个数；trans：最接近中点的跳变点下标
        int validCount = 0, trans = 0;
        int[] centerIndex = new int[mAllArrayList.size()];
        // measure() already cut the transitions to this range, so centerIndex holds positions 0,
        // 1, 2 and so on. trans ends on the transition nearest middle, keeping the earlier one on
        // ties because the comparison is strict.
        for (int i = 0; i < mAllArrayList.size(); i++) {
            if (arrayTemp[i] >= mArray[0] && arrayTemp[i] <= mArray[1]) {
                centerIndex[validCount++] = i;
            }
            if (Math.abs(arrayTemp[trans] - middle) > Math.abs(arrayTemp[i] - middle))
                trans = i;
        }
        //保证取奇数个跳变点
        if (validCount % 2 == 0)
            validCount--;
        if (validCount < 3) {
            // Clamps trans to 1..size-2 so both neighbours exist; the window then spans the
            // transitions either side of it.
            trans = Math.max(Math.min(trans, mAllArrayList.size() - 2), 1);
            mArray[0] = arrayTemp[trans - 1];
            mArray[1] = arrayTemp[trans + 1];
        } else {
            // Whole cycles are covered: transitions {10, 30, 50, 70} give a count of 3 and the
            // window [10, 50].
            mArray[0] = arrayTemp[centerIndex[0]];
            mArray[1] = arrayTemp[centerIndex[validCount - 1]];
        }
        if (mArray[0] == mArray[1])
            return false;
        if (arrayTemp[0].equals(mRiseArrayList.get(0))) {
            centerIndex[0] = 0;
            mArray[0] = arrayTemp[centerIndex[0]];
        }
        arrayTemp = null;
        mAllArrayList.clear();
        mRiseArrayList.clear();
        // Compares list positions, not sample indices. In the multi-transition case the gap is
        // validCount-1, and validCount is odd, so non-sample data needs at least 7 transitions
        // (three cycles) when isHorizontally is set and 3 otherwise.
        if (!isSample && centerIndex[validCount - 1] - centerIndex[0] < (isHorizontally ? 5 : 2)) {
            return false;
        }
        centerIndex = null;
        return true;
    }

    /**
     * @param dataSample       样本数据，原始数据分析失败且isSample为true时使用
     * @param datas            这一页需要分析的数组
     * @param sampleTimeSpace  采样间隔
     * @param mFactor          样本数据的采样步长
     * @param needRetainDataLen 这一页需要分析的数据的长度（显示范围），为0时使用整个数组
     * @param isSample         原始数据分析失败时是否改用样本数据重新分析
     * @param isFiltering      是否需要滤波之后再用
     * @param maxMin           最小值最大值，为null时由样本数据计算
     * @return 是否分析出测量区间
     */
    public static boolean analyzeData(float[] dataSample, float[] datas, float sampleTimeSpace, float mFactor, int needRetainDataLen, boolean isSample, boolean isHorizontally, boolean isFiltering, float[] maxMin) {
        if (maxMin == null)
            maxMin = getMaxOrMinValue(dataSample, 0, dataSample.length, null);
        //数据长度
        int dataLen = (datas == null || datas.length < needRetainDataLen || needRetainDataLen == 0 ? (datas == null ? 0 : datas.length) : needRetainDataLen);
        //全局变量用，在滤波后的采样间隔发生变化
        mOriginalSampleTimeSpace = sampleTimeSpace;
        //优先分析datas，分析不出来时才考虑dataSample
        mData = datas;
        mSampleTimeSpace = sampleTimeSpace;
        // Filtering works on a copy of the first dataLen values, leaving datas untouched; dataLen
        // then becomes the filtered length.
        if (!isSample && isFiltering) {
            mData = new float[dataLen];
            System.arraycopy(datas, 0, mData, 0, dataLen);
            dataSample = null;
            //注：在这里进行了滤波，所以采样间隔也减小了
            mData = FirFilter.fir_count(mData, 4, mData.length);
            mSampleTimeSpace = sampleTimeSpace / 16.0F;
            dataLen = mData.length;
        }
        mStd = MeasureUtil.getStandardDeviation(mData, 0, dataLen);
        // The main data is tried first with isSample false, so the minimum-transition check
        // applies. dataSample is analysed, without that check, only when this fails and isSample
        // is set.
        if (!analyzeData(mData, dataLen, false, isHorizontally, maxMin) && isSample) {
            if (dataSample == null)
                return false;
            if (dataSample.length < needRetainDataLen || needRetainDataLen == 0)
                dataLen = dataSample.length;
            else
                dataLen = needRetainDataLen;
            mData = dataSample;
            mStd = MeasureUtil.getStandardDeviation(mData, 0, dataLen);
            if (analyzeData(mData, dataLen, true, isHorizontally, maxMin)) {
                // With an interval of 1.0 and mFactor 8 this gives 2.0 when isHorizontally is set
                // and 4.0 otherwise.
                mSampleTimeSpace = sampleTimeSpace * mFactor / (isHorizontally ? 4 : 2);
                dataSample = null;
                return true;
            } else {
                return false;
            }
        }
        dataSample = null;
        return true;
    }

    //对测量值进行单位加工
    public static void measureResultUnit(float value, int measureIndex, int zoom_probe, boolean isSelect, StringBuilder voltageTimeRate) {

        // measureIndex is a position in MEASURE_TYPES (0 to 14), not a type code; a value outside
        // that range throws ArrayIndexOutOfBoundsException. Voltage formatting covers codes 1, 3,
        // 11, 12, 13 and 15, time covers 2 and 7 to 16, and rate covers 5 and 20.
        switch (MeasureConstant.MEASURE_TYPES[measureIndex]) {
            case MeasureConstant.MEASURE_TYPE_1:
                MeasureUtil.getShowVoltage(value, zoom_probe, isSelect, voltageTimeRate);
                break;
            case MeasureConstant.MEASURE_TYPE_2:
                MeasureUtil.getShowTime(value, voltageTimeRate);
                break;
            case MeasureConstant.MEASURE_TYPE_3:
                MeasureUtil.getShowVoltage(value, zoom_probe, isSelect, voltageTimeRate);
                break;
            case MeasureConstant.MEASURE_TYPE_4:
                MeasureUtil.getDutyCycle(value, voltageTimeRate);
                break;
            case MeasureConstant.MEASURE_TYPE_5:
                MeasureUtil.getShowRate(value, zoom_probe, isSelect, voltageTimeRate);
                break;
            case MeasureConstant.MEASURE_TYPE_6:
                MeasureUtil.getShowFrequency(value, voltageTimeRate);
                break;
            case MeasureConstant.MEASURE_TYPE_7:
                MeasureUtil.getShowTime(value, voltageTimeRate);
                break;
            case MeasureConstant.MEASURE_TYPE_8:
                MeasureUtil.getShowTime(value, voltageTimeRate);
                break;
            case MeasureConstant.MEASURE_TYPE_9:
                MeasureUtil.getShowTime(value, voltageTimeRate);
                break;
            case MeasureConstant.MEASURE_TYPE_10:
                MeasureUtil.getShowTime(value, voltageTimeRate);
                break;
            case MeasureConstant.MEASURE_TYPE_11:
                MeasureUtil.getShowVoltage(value, zoom_probe, isSelect, voltageTimeRate);
                break;
            case MeasureConstant.MEASURE_TYPE_12:
                MeasureUtil.getShowVoltage(value, zoom_probe, isSelect, voltageTimeRate);
                break;
            case MeasureConstant.MEASURE_TYPE_13:
                MeasureUtil.getShowVoltage(value, zoom_probe, isSelect, voltageTimeRate);
                break;
            case MeasureConstant.MEASURE_TYPE_14:
                MeasureUtil.getShowRate(value, zoom_probe, isSelect, voltageTimeRate);
                break;
            case MeasureConstant.MEASURE_TYPE_15:
                MeasureUtil.getShowVoltage(value, zoom_probe, isSelect, voltageTimeRate);
                break;
            // Reached only if MEASURE_TYPES gains a code without a case here.
            default:
                voltageTimeRate.append("---");
        }
    }

    //这里进行自动测量周期
    public static float autoScaleCycleTime(float[] dataToBeAnalyze, float useTimeSpace, float[] maxAndMin) {
        float standardDeviation = MeasureUtil.getStandardDeviation(dataToBeAnalyze, 0, dataToBeAnalyze.length);
        // The result is kept only when MeasureUtil.checkFloatIsNaN returns true for it.
        final float autoScaleCycleTime = autoScaleCycleTime(standardDeviation, new MeasureCycleTime(), dataToBeAnalyze, useTimeSpace, maxAndMin);
        //对测量的结果自动检测，如果不是正常数据则返回-1
        return (MeasureUtil.checkFloatIsNaN(autoScaleCycleTime) ? autoScaleCycleTime : -1);
    }

    public static float autoScaleCycleTime(float std, MeasureMathListener MEASURE_TIME/*实现类*/, float[] array, float useTimeSpace, float[] maxAndMin) {
        // Runs any listener over the full array with end = array.length, skipping window analysis.
        return MEASURE_TIME.measureMath(std, 0, array.length, array, useTimeSpace, maxAndMin);
    }

}
