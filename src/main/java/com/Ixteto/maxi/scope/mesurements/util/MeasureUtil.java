/*
 * Formats measurement values as text with metric prefixes and units, and computes simple
 * statistics over float arrays. The getShow* and getDutyCycle methods reject non-finite or
 * out-of-range input by appending "---". Otherwise they scale the value to its base unit and pass
 * it to unitConversion. unitConversion picks a PreFix from the value, formats the scaled number
 * through getFormatNumber, and appends the prefix suffix and the unit. The statistics helpers
 * return NaN for null arrays or invalid ranges instead of throwing.
 */
package com.Ixteto.maxi.scope.mesurements.util;

import com.Ixteto.maxi.scope.data.FFTJniSet.FFTlPluginManager;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.unit.prefix.PreFix;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class MeasureUtil {
    /**
     * Remove the element at the given index of the array
     * **/
    public static <T> T[] removeArrayByIndex(T[] t, int index) {
        // Compacts in place: kept elements shift left by one and the freed last slot becomes null,
        // while the array length stays the same. For example, [a, b, c] with index 1 becomes [a,
        // c, null].
        ArrayList<T> list = new ArrayList<T>();
        int len = t.length;
        for (int i = 0; i < len; i++) {
            if (i != index) {
                list.add(t[i]);
            }
        }
        int newlen = list.size();
        for (int i = 0; i < newlen; i++) {
            t[i] = list.get(i);
        }
        t[newlen] = null;
        return t;
    }

    /**
     * Convert time unit
     * **/
    public static void getShowTime(float time, StringBuilder str,
                                   boolean isRetain, int bitWidth) {
        // Dividing by 1e9 turns a nanosecond count into seconds; non-finite results are caught in
        // unitConversion.
        unitConversion((time) / 1000000000.0, str, isRetain, "s", bitWidth);
    }

    /**
     * Convert voltage unit
     * **/
    public static void getShowVoltage(float voltage, float zoomValue,
                                      String unit, StringBuilder str, boolean isRetain, int bitWidth) {
        if (!checkFloatIsNumber(voltage)) {
            str.append("---");
            return;
        }
        // The displayed value is the reading times zoomValue; for example, 0.5 with zoom 10 is
        // formatted as 5.
        unitConversion(voltage * zoomValue, str, isRetain, unit, bitWidth);


    }

    /**
     * Convert frequency units
     * **/
    public static void getShowFrequency(float frequency, StringBuilder str,
                                        boolean isRetain, int bitWidth) {
        // Zero and negative frequencies show "---" as well as NaN and infinity.
        if (!checkFloatIsNumber(frequency) || frequency <= 0) {
            str.append("---");
            return;
        }
        unitConversion(frequency, str, isRetain, "Hz", bitWidth);
    }

    /**
     * Convert rate unit
     * **/
    public static void getShowRate(float speed, float prode, String unit,
                                   StringBuilder str, boolean isRetain, int bitWidth) {
        if (!checkFloatIsNumber(speed)) {
            str.append("---");
            return;
        }
        // The speed is scaled by 1e6 before prefix selection, and the unit gets a "/s" suffix.
        unitConversion(speed * 1000000, str, isRetain, unit + "/s", bitWidth);
    }

    /**
     * Convert Duty Cycle unit
     **/
    public static void getDutyCycle(float value, StringBuilder str,
                                    boolean isRetain, int bitWidth) {
        if (!checkFloatIsNumber(value) || value <= 0) {
            str.append("---");
            return;
        }
        // The value is a fraction, so 0.25 is formatted as 25. The percent sign follows the space
        // that getFormatNumber appends.
        getFormatNumber(3, value * 100, str, isRetain);
        str.append("%");
    }

    /**
     * Number of digits
     * **/
    public static void getFormatNumber(int start, double value,
                                       StringBuilder str, boolean isRetain) {
        // Appends to whatever the builder already holds. The indexOf(".") checks search the whole
        // builder, and setLength(0) discards any earlier text the caller appended.
        str.append(ScopeUtil.getFormatFloat(start, (float) value));
        // Counts the digits after the point. frontBit below is the number of characters before the
        // point minus one, so "123.4" gives frontBit 2.
        int bitWidth = str.length() - str.indexOf(".") - 1;
        if (!isRetain) {
            int frontBit = str.indexOf(".") - 1;
            // With four or more characters before the point, for example "1234.5", the number is
            // reformatted with 1 as the digit argument.
            if (frontBit >= 3) {
                str.setLength(0);
                str.append(ScopeUtil.getFormatFloat(1, (float) value));
            }
        } else {
            if (start == 1) {
                int frontBit = str.indexOf(".") - 1;
                // With two or three characters before the point, the number is reformatted using
                // frontBit. It is then padded with zeros if the first format had fewer fraction
                // digits than that; other cases use 3.
                if (frontBit < 3 && frontBit != 0) {
                    str.setLength(0);
                    str.append(ScopeUtil.getFormatFloat(frontBit, (float) value));
                    if (bitWidth < frontBit) {
                        bitWidth = frontBit - bitWidth;
                        for (int i = 0; i < bitWidth; i++) {
                            str.append("0");
                        }
                    }
                } else {
                    str.setLength(0);
                    str.append(ScopeUtil.getFormatFloat(3, (float) value));
                }
            }
        }
        // The trailing space separates the number from the prefix and unit appended afterwards.
        str.append(" ");
    }

    /**
     * Calculate the standard deviation
     ***/
    public static float getStandardDeviation(float[] data, int begin, int end) {
        if(null == data){
            return Float.NaN;
        }else if(end < begin || begin < 0){
            return Float.NaN;
        }
        // n is the sample count of the window from begin to end.
        final double n = end - begin;
        double sum = 0, sumSquared = 0, variance = 0;
        for (int i = begin; i < end; i++) {
            // Reads each sample of the window once.
            sumSquared += data[i] * data[i];
            sum += data[i];
        }
        // Uses n·Σx² − (Σx)², which equals n(n−1) times the sample variance. For example, [1, 2,
        // 3] gives 3·14 − 36 = 6, then 6 / (3·2) = 1, and the square root is 1.
        variance = n*sumSquared - sum*sum;
        // A non-positive term, such as all-equal samples or an empty window, becomes NaN, so the
        // result is NaN rather than 0.
        variance = (variance > 0) ? variance : Float.NaN;
        return (float) Math.sqrt(variance / (n * (n - 1.0)));
    }

    /**
     * Subtract the mean from the samples
     * **/
    public static void computeDeviate(float mean, float[] data, int begin,
                                      int end) {
        // A zero mean returns early because subtracting it would change nothing.
        if(null == data || begin < 0 || end <= begin || 0 == mean){
            return;
        }
        // end is the exclusive bound here, and begin advances as the write index.
        for (; begin < end; ) {
            data[begin] = data[begin] - mean;
            begin++;
        }
    }

    /**
     * Calculate the average
     * **/
    public static float computeMean(float[] data, int start, int splice) {
        // The caller must keep start + splice within data.length, because only the lower bounds
        // are checked.
        if(null == data || start < 0 || splice <= 0){
            return Float.NaN;
        }
        float temp = 0;
        for (int i = 0; i < splice; i++)
            temp += data[i + start];
        return temp / splice;
    }

    /**
     * Minimum
     * **/
    public static float computeMin(float[] data) {
        if(null == data || 0 == data.length){
            return Float.NaN;
        }
        float min = data[0];
        // A NaN at data[0] never loses a comparison, so it is returned unchanged; the same applies
        // to computeMax.
        for (int i = 0; i < data.length; i++)
            if (data[i] < min)
                min = data[i];
        return min;
    }

    /**
     * Maximum
     * **/
    public static float computeMax(float[] data) {
        if(null == data || 0 == data.length){
            return Float.NaN;
        }
        float max = data[0];
        for (int i = 0; i < data.length; i++)
            if (data[i] > max)
                max = data[i];
        return max;
    }

    /**
     * Absolute maximum
     * **/
    public static float computeMaxABS(float[] data) {
        if(null == data || 0 == data.length){
            return Float.NaN;
        }
        // Only the magnitude is returned and the sign is lost, so [-5, 3] gives 5.
        float max = Math.abs(data[0]);
        for (int i = 0; i < data.length; i++) {
            float temp = Math.abs(data[i]);
            if (temp > max){
                max = temp;
            }

        }
        return max;
    }

    /**
     * Check whether the float type is a number
     * **/
    public static boolean checkFloatIsNumber(float data) {
        return !Float.isInfinite(data) && !Float.isNaN(data);
    }
    
    /**
     * Check whether the double type is a number
     * **/
    public static boolean checkDoubleIsNaN(double data) {
        // Despite its name, returns true when the value is finite, mirroring checkFloatIsNumber.
        return !Double.isInfinite(data) && !Double.isNaN(data);
    }

    /**
     * Value at the given ratio between the minimum and the maximum
     * **/
    public static float getPercentVoltage(double maxVoltage, double minVoltage,
                                          double ratio) {
        // Linear interpolation between the limits. Max 5, min 1 and ratio 0.1 give 1.4, and ratios
        // outside 0..1 extrapolate.
        return (float) (minVoltage + (maxVoltage - minVoltage) * ratio);
    }

    /**
     * Unit conversion
     * **/
    public static void unitConversion(double value, StringBuilder str,
                                      boolean isRetain, String unit, int bitWidth) {
        // Non-finite values get "---" with no unit appended.
        if (!MeasureUtil.checkDoubleIsNaN(value)) {
            str.append("---");
            return;
        }
        // Zero skips prefix selection and appends the raw double, for example "0.0", without the
        // space getFormatNumber would add.
        if( Math.abs(value) > 0 ) {
            PreFix prefix = PreFix.creatPreFixByValue(value);
            // bitWidth is passed as getFormatNumber's digit argument, applied to the value after
            // the prefix's inverse scale.
            MeasureUtil.getFormatNumber(bitWidth, prefix.mInvScale * value, str,
                    isRetain);
            str.append(prefix.mShortSuffix);
        } else {
            str.append(value);
        }
        // When ScopeConfig.viewModel is 1, the FFT settings' unit name replaces the caller's unit.
        str.append(ScopeConfig.viewModel == 1 ? FFTlPluginManager.getInstance().getFftSetBean().getUnitName():unit);
    }
    /** Modify array size **/
    public static Object arrayResize(Object array, int nLen){
        // Reflection lets this handle primitive and object arrays alike; a null argument throws at
        // getClass, and a non-array returns null.
        Class<?> cls = array.getClass();
        if (!cls.isArray()){
            return null;
        }
        int oLen = Array.getLength(array);
        Class<?> compType = cls.getComponentType();
        Object newArray = Array.newInstance(compType, nLen);
        // Copies the shorter of the two lengths, so shrinking 5 elements to 3 keeps the first
        // three. Growing leaves the new slots at their default values.
        System.arraycopy(array, 0, newArray, 0, oLen <= nLen ? oLen : nLen);

        return newArray;
    }

}
