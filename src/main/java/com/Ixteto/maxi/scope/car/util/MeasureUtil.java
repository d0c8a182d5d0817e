/*
 * Static helpers for scope measurements. Time, voltage, frequency, slew rate and duty cycle values
 * are appended to a caller's StringBuilder with a unit prefix, or as "---" when the value is not
 * finite. Every formatted number goes through getFormatNumber, which uses ScopeUtil.getFormatFloat
 * and then pads the fraction with zeros. The remaining helpers compute a mean, subtract it in
 * place, compute a sample standard deviation, map a 0..1 fraction onto a voltage range, and remove
 * or resize array elements.
 */
package com.Ixteto.maxi.scope.car.util;

import com.Ixteto.maxi.scope.util.ScopeUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Measure util.
 *
 */
public class MeasureUtil
{
    /**
     * Removes the element at index, shifts the rest forward and nulls the freed last slot.
     *
     * @param <T>
     * @param array
     * @param index
     * @return
     */
    public static <T> T[] removeArrayByIndex(T[] array, int index)
    {
        // The result keeps the original order without the removed element. The array is then
        // overwritten in place and returned, not copied.
        ArrayList<T> result = new ArrayList<T>();
        for (int i = 0, len = array.length; i < len; i++)
        {
            if (i != index)
            {
                result.add(array[i]);
            }
        }

        for (int i = 0, len = result.size(); i < len; i++)
        {
            array[i] = result.get(i);
        }

        // The index must lie within the array. Otherwise nothing is dropped, result.size() equals
        // array.length, and this store throws ArrayIndexOutOfBoundsException.
        array[result.size()] = null;
        return array;
    }

    /**
     * Get show time value
     *
     * @param data data
     * @param sb StringBuilder
     */
    public static void getShowTime(float data, StringBuilder sb)
    {
        // Input is in nanoseconds, as the final branch shows. Non-finite, zero or negative values
        // print "---".
        if (!checkFloatIsNaN(data) || data <= 0)
        {
            sb.append("---");
        }
        else if (data >= 1000.0 && data < 1E06)
        {
            getFormatNumber(3, data / 1000.0, sb);
            // For example, 2500 ns is formatted as 2.5 and then given the microsecond suffix.
            sb.append("\u03bcs");
        }
        else if (data >= 1E06 && data < 1E09)
        {
            getFormatNumber(3, data / 1E06, sb);
            sb.append("ms");
        }
        else if (data >= 1E09 && data <= 6E10)
        {
            getFormatNumber(3, data / 1E09, sb);
            sb.append("s");
        }
        else if (data > 6E10)
        {
            float seconds = (float) (data / 1E09);
            // Between 60 and 3600 seconds, for example 90e9 ns, which is 90 s, prints "1m30s".
            if (seconds < 3600.0F && seconds > 60.0F)
            {
                int minutes = (int) (seconds / 60.0F);
                long left = Math.round(seconds - minutes * 60);
                sb.append(new StringBuilder(String.valueOf(minutes)).append("m")
                        .append(left).append("s").toString());
            }
            else
            {
                // Otherwise hours, minutes and rounded seconds are printed. 7265 s gives 2h, then
                // (7265 - 7200) / 60 = 1m, then 5s, which is "2h1m5s".
                int hours = (int) (seconds / 3600.0F);
                int minutes = (int) (seconds - hours * 3600) / 60;
                long left = Math.round(seconds - hours * 3600 - minutes * 60);
                sb.append(new StringBuilder(String.valueOf(hours)).append("h")
                        .append(minutes).append("m").append(left)
                        .append("s").toString());
            }
        }
        else
        {
            // Values from just above 0 to below 1000 stay in nanoseconds.
            getFormatNumber(3, data, sb);
            sb.append("ns");
        }
    }

    /**
     * Get show voltage
     *
     * @param data       data
     * @param isVoltage  boolean
     * @param sb         StringBuilder
     */
    public static void getShowVoltage(float data, int scopeVoltage, boolean isVoltage, StringBuilder sb)
    {
        if (!checkFloatIsNaN(data))
        {
            sb.append("---");
        }
        else
        {
            // The scaled value is treated as millivolts. The branches divide by 1000 for no
            // prefix, by 1e6 for "k" and by 1e9 for "M". Comparisons use the absolute value, so
            // the sign is kept in the printed number.
            float voltage = data * scopeVoltage;
            if (Math.abs(voltage) >= 1000.0 && Math.abs(voltage) < 1E06)
            {
                getFormatNumber(3, voltage / 1000.0, sb);
            }
            else if (Math.abs(voltage) >= 1E06
                    && Math.abs(voltage) < 1E09)
            {
                getFormatNumber(3, voltage / 1E06, sb);
                sb.append("k");
            }
            else if (Math.abs(voltage) >= 1E09)
            {
                getFormatNumber(3, voltage / 1E09, sb);
                sb.append("M");
            }
            else if (Math.abs(voltage) < 1.0F && Math.abs(voltage) > 0.0F)
            {
                // Magnitudes between 0 and 1 are multiplied by 1000 and given the micro prefix.
                // For example, 0.25 is printed as 250 with the micro sign.
                getFormatNumber(3, voltage * 1000.0, sb);
                sb.append("\u03bc");
            }
            else
            {
                // Magnitudes of 1 up to 1000, and exactly 0, print in millivolts. For example,
                // data 0.5 with scopeVoltage 1000 gives 500 with "m".
                getFormatNumber(3, voltage, sb);
                sb.append("m");
            }
            if (isVoltage)
            {
                sb.append("V");
            }
            else
            {
                sb.append("A");
            }
        }
    }

    public static void getShowFrequency(float data, StringBuilder sb)
    {
        // Input is in hertz. Non-finite, zero or negative values print "---". Each range divides
        // or multiplies by a power of ten so the printed number is usually between 1 and 1000.
        if (!checkFloatIsNaN(data) || data <= 0)
        {
            sb.append("---");
        }
        else if (data >= 1E09)
        {
            getFormatNumber(3, data / 1E09, sb);
            sb.append("GHz");
        }
        else if (data >= 1E06 && data < 1E09)
        {
            getFormatNumber(3, data / 1E06, sb);
            sb.append("MHz");
        }
        else if (data >= 1000.0 && data < 1E06)
        {
            getFormatNumber(3, data / 1000.0, sb);
            sb.append("kHz");
        }
        else if (data >= 1.0F && data < 1000.0)
        {
            getFormatNumber(3, data, sb);
            sb.append("Hz");
        }
        else if (data >= 0.001 && data < 1.0F)
        {
            getFormatNumber(3, data * 1000.0, sb);
            sb.append("mHz");
        }
        else
        {
            // Values below 0.001 Hz are scaled by 1e6. For example, 0.0002 Hz prints as 200 with
            // the micro prefix.
            getFormatNumber(3, data * 1E06, sb);
            sb.append("\u03bcHz");
        }
    }

    /**
     * Get show rate
     *
     * @param rate        rate.
     * @param vScale      v_scale
     * @param isVoltage   is voltage
     * @param sb          StringBuilder
     */
    public static void getShowRate(float rate, int vScale, boolean isVoltage, StringBuilder sb)
    {
        if (!checkFloatIsNaN(rate))
        {
            sb.append("---");
        }
        else
        {
            // For example, vScale 2 and rate 0.0005 give 2 * 0.0005 * 1e6 = 1000, which prints 1
            // with "k". Magnitudes below 1, including 0, fall to the final "m" branch.
            float sample = vScale * rate * 1E06F;
            if (Math.abs(sample) >= 1.0F && Math.abs(sample) < 1000.0)
            {
                getFormatNumber(3, sample, sb);
            }
            else if (Math.abs(sample) >= 1000.0
                    && Math.abs(sample) < 1E06)
            {
                getFormatNumber(3, sample / 1000.0, sb);
                sb.append("k");
            }
            else if (Math.abs(sample) >= 1E06)
            {
                getFormatNumber(3, sample / 1E06, sb);
                sb.append("M");
            }
            else
            {
                getFormatNumber(3, sample * 1000.0, sb);
                sb.append("m");
            }
            if (isVoltage)
            {
                sb.append("V/s");
            }
            else
            {
                sb.append("A/s");
            }
        }
    }

    /**
     * Get dutyCycle
     *
     * @param dataArray   dataArray.
     * @param sb          StringBuilder
     */
    public static void getDutyCycle(float dataArray, StringBuilder sb)
    {
        if (!checkFloatIsNaN(dataArray) || dataArray <= 0)
        {
            sb.append("---");
        }
        else
        {
            // A fraction becomes a percentage, so 0.25 prints 25 followed by "%".
            getFormatNumber(3, 100.0F * dataArray, sb);
            sb.append("%");
        }
    }

    /**
     * Append a float point number
     *
     * @param scale Decimal point digits number.
     * @param data  The number need to be set.
     * @param sb    StringBuilder
     */
    public static void getFormatNumber(int scale, double data, StringBuilder sb)
    {
        sb.append(ScopeUtil.getFormatFloat(scale, (float) data));
        // indexOf finds the first '.' anywhere in the builder, so text already in sb before this
        // number changes the count. If the builder holds "2.5", the count is 1 and two zeros are
        // appended, giving "2.500".
        int length = sb.length() - sb.indexOf(".") - 1;
        if (length < scale)
        {
            // pad the fraction with zeros up to three digits
            length = 3 - length;
            for (int i = 0; i < length; i++)
            {
                sb.append("0");
            }
        }
    }

    /**
     * Get dataIndex standard Deviation
     *
     * @param dataArray   dataArray.
     * @param dataIndex   dataIndex
     * @param avergecount averge count
     * @return float
     */
    public static float getStandardDeviation(float[] dataArray, int dataIndex, int avergecount)
    {
        float standarddeviation = Float.NaN;
        // Reads dataArray[dataIndex + i] for i starting at 0, so the first index read is
        // dataIndex. The array must cover dataIndex up to avergecount + dataIndex - 1.
        if (null != dataArray && avergecount >= dataIndex && dataIndex >= 0)
        {
            double sumx2 = 0.0d;
            double sumx = 0;
            for (int i = 0; i < avergecount; i++)
            {
                // Each square is computed in float before it is added to the double sum.
                sumx2 += dataArray[dataIndex + i] * dataArray[dataIndex + i];
                sumx += dataArray[dataIndex + i];
            }
            // Example: values 1, 2, 3 give n 3, Σx² 14 and Σx 6. That makes 42 - 36 = 6, and 6 /
            // (3 * 2) = 1, so the result is 1.0. A zero or negative difference, as when all values
            // are equal, leaves NaN.
            double temp1 = avergecount * sumx2 - sumx * sumx;
            if (temp1 > 0.0d)
            {
                standarddeviation = (float) (Math.sqrt(temp1 / (avergecount * (avergecount - 1.0))));
            }
        }
        return standarddeviation;
    }

    /**
     * Subtracts the mean from count values starting at from.
     */
    public static void computeDeviate(float fMean, float[] afData, int from, int count)
    {
        // Returns without change when from is negative, when count <= 0, or when the mean is exactly
        // 0.
        if ((afData == null) || (from < 0) || (count <= 0) || (fMean == 0.0F))
        {
            return;
        }
        int index = from;
        // Modifies afData in place. The array must hold indices from through from + count - 1.
        while (count != 0) {
            afData[index] -= fMean;
            index++;
            count--;
        }

        return;
    }

    /**
     * 获取数据的平均值.
     *
     * @param afData float[]
     * @param from     int
     * @param count    int
     * @return float
     */
    public static float computeMean(float[] afData, int from, int count)
    {
        if ((afData == null) || (from < 0) || (count <= 0))
        {
            // 0.0F / 0.0F is NaN, which the formatters then show as "---".
            return 0.0F / 0.0F;
        }
        float sum = 0.0F;
        int index = 0;
        // Example: {2, 4, 6} with from 1 and count 2 gives (4 + 6) / 2 = 5.
        while (index < count)
        {
            sum += afData[(index + from)];
            index++;
        }
        return sum / count;
    }

    /**
     * Returns true for a finite value and false for NaN or infinity, despite the name. Every
     * formatter here prints "---" when this returns false.
     */
    public static boolean checkFloatIsNaN(float data)
    {
        if (Float.isInfinite(data) || Float.isNaN(data))
        {
            return false;
        }
        return true;
    }

    public static boolean checkDoubleIsNaN(double data)
    {
        if (Double.isInfinite(data) || Double.isNaN(data))
        {
            return false;
        }
        return true;
    }

    public static float getPercentVoltage(double nMaxMilliVolt, double nMinMilliVolt, double data)
    {
        // Linear map from a 0..1 fraction onto the range. Min 0, max 5000 and data 0.5 give 2500.
        return (float) (data * (nMaxMilliVolt - nMinMilliVolt) + nMinMilliVolt);
    }

    public static Object arrayResize(Object array, int newLenght)
    {
        Class<? extends Object> cl = array.getClass();
        if (!cl.isArray())
        {
            return null;
        }
        // The component type lets primitive arrays such as int[] be resized as well as object
        // arrays.
        Class<?> componentType = cl.getComponentType();
        int length = Array.getLength(array);
        Object refArray = Array.newInstance(componentType, newLenght);
        // Copies min(length, newLenght) elements. Shrinking an int[5] to 3 keeps the first three,
        // and growing leaves the extra slots at their default value. A non-array argument returns
        // null.
        System.arraycopy(array, 0, refArray, 0, length <= newLenght ? length : newLenght);
        return refArray;
    }
}
