/*
 * Doubles the sample count of a float signal. The signal is convolved separately with two fixed
 * 21-value coefficient sets, and the two results are interleaved so that even output slots come
 * from COEF1 and odd slots from COEF2. fir_count repeats this pass, doubling the length each time.
 * floatSplit cuts a centred window out of the result.
 */
package com.Ixteto.maxi.scope.car.util;

public class FirFilter
{
    private static final double[] COEF1 = { -0.00278805918, 0.00392537471, 1.2382488422e-05, 0.007411810104,
            0.0205622781, -0.03917649388, 0.06169458852, -0.0851835832, 0.1058942005, -0.12013470382,
            1.1252115964, -0.12013470382, 0.1058942005, -0.0851835832, 0.06169458852, -0.03917649388, 0.0205622781,
            -0.007411810104, 1.2382488422e-05, 0.00392537471, -0.00278805918 };

    private static final double[] COEF2 = { 0.007175812032, -0.009583703242, 0.015740988776, -0.02009691112,
            0.019729448482, -0.010144267232, -0.01443619281, 0.06398831308, -0.17027400434, 0.6219380498,
            0.6219380498, -0.17027400434, 0.06398831308, -0.01443619281, -0.010144267232, 0.019729448482, -0.02009691112,
            0.015740988776, -0.009583703242, 0.007175812032, 0.0 };

    /**
     * Full convolution of x with h, then a centred slice as long as x. Because h has an odd
     * length, the slice start n = (filterLen - 1) / 2 trims equally at both ends.
     */
    private static float[] firFilter(float[] x, double[] h)
    {
        int filterLen = h.length;
        int dataLen = x.length;
        int len = dataLen + filterLen - 1;
        float[] full = new float[len + 1];
        float[] newdata = new float[dataLen];
        for (int i = 0; i < len; i++)
        {
            int k;
            // k caps the upper tap index at filterLen. The loop runs j up to k - 1, so h[j] stays
            // in range.
            if (i > filterLen)
            {
                k = filterLen;
            }
            else
            {
                k = i;
            }
            int j;
            // Past the end of the data the lower tap index rises, so that i - j never exceeds
            // dataLen - 1.
            if (i > dataLen)
            {
                j = i - dataLen + 1;
            }
            else
            {
                j = 1;
            }
            float y = 0;
            for (; j < k; j++)
            {
                y += x[i - j] * h[j];
            }
            full[i] = y;
        }
        // Example: 10 samples and 21 taps give len 30 and full.length 31. With n = 10, j runs from
        // 10 to 19, copying exactly 10 values.
        int n = (filterLen - 1) / 2;
        int k = 0;
        for (int j = n; j < full.length - n - 1; j++)
        {
            newdata[k] = full[j];
            k++;
        }
        return newdata;
    }

    public static float[] firFilter(float[] data)
    {
        float[] data1 = firFilter(data, COEF1);
        float[] data2 = firFilter(data, COEF2);
        // Both filtered arrays have data.length entries, so 10 input samples give 20 output
        // samples, alternating COEF1 and COEF2 values.
        float[] temp = new float[data1.length * 2];
        int i1 = 0;
        int i2 = 0;
        for (int i = 0; i < temp.length; i++)
        {
            if (i % 2 == 0)
            {
                temp[i] = data1[i1];
                i1++;
            }
            else
            {
                temp[i] = data2[i2];
                i2++;
            }
        }
        return temp;
    }

    /**
     * 取数组的中间一段数据
     *
     * @param data
     * @param dataSize
     * @return
     */
    public static float[] floatSplit(float[] data, int dataSize)
    {
        // A request larger than the array returns the same array object, not a copy.
        if (dataSize > data.length)
        {
            return data;
        }
        else
        {
            float[] temp = new float[dataSize];
            // The window is centred, with any odd remainder left at the end. Length 20 with size
            // 10 copies indices 5 to 14, and length 11 with size 10 starts at 0.
            int index = (data.length - dataSize) / 2;
            System.arraycopy(data, index, temp, 0, dataSize);
            return temp;
        }

    }

    /**
     *
     * @param data 需要滤波的数据
     * @param fircount 滤波次数
     * @param datalen 数据长度
     * @return
     */
    public static float[] fir_count(float[] data, int fircount,int datalen)
    {
        float[] newdata = data;
        // Each pass doubles the length, so fircount 3 turns 100 samples into 800. A count of 0 or
        // less returns the input array itself.
        for (int i = 0; i < fircount; i++)
        {
            newdata = FirFilter.firFilter(newdata);
        }
        return newdata;
    }
}
