/*
 * Doubles the sample count of a float signal. Each of two fixed 21-tap coefficient sets is
 * convolved with the input, and each result is trimmed back to the input length. The two results
 * are then interleaved. fir_count repeats this pass, so each repetition doubles the length again.
 */
package com.Ixteto.maxi.scope.mesurements.util;

public class FirFilter {
    private static final double[] COEF1 = new double[] {
            -0.00278805918, 0.00392537471, 0.000012382488422,
            0.007411810104, 0.02056227810,-0.03917649388,
            0.06169458852, -0.08518358320, 0.10589420050,
            -0.12013470382, 1.12521159640, -0.12013470382,
            0.10589420050, -0.08518358320, 0.06169458852,
            -0.03917649388, 0.02056227810, -0.007411810104,
            0.000012382488422, 0.00392537471, -0.00278805918 };
    private static final double[] COEF2 = new double[] {
            0.007175812032, -0.009583703242,
            0.015740988776,-0.02009691112,
            0.019729448482,-0.010144267232,
            -0.01443619281, 0.06398831308,
            -0.17027400434, 0.62193804980,
            0.62193804980, -0.17027400434,
            0.06398831308, -0.01443619281,
            -0.010144267232, 0.019729448482,
            -0.02009691112, 0.015740988776,
            -0.009583703242,0.007175812032, 0.0};
    
    /**
     * Convolves x with h and keeps the centered part, x.length samples long
     **/
    private static float[] firFilter(float[] x, double[] h){
        // Full convolution length is hx + hl - 1; ret gets one extra slot that is never written
        // and stays 0.
        int hl = h.length;
        int hx = x.length;
        int len = hx + hl -1;
        float[] ret = new float[len+1];
        float[] r = new float[hx];
        for (int i = 0; i < len; i++) {
            // Taps run from n to k-1, covering every coefficient whose sample x[i - j] lies
            // inside the input.
            int k = i >= hl ? hl : i + 1;
            int n = i >= hx ? i - hx + 1 : 0;
            float sum = 0;
            for (int j = n; j < k; j++) {
                sum += x[i - j] * h[j];
            }
            ret[i] = sum;
        }
        // Drops l samples from the front and keeps hx samples. With hl = 21, l = 10; for hx = 100,
        // ret has 121 slots and i runs 10..109, giving exactly 100 values.
        final int l = (hl - 1) / 2;
        int n = 0;
        // The bound ret.length - l - 1 gives len - 2l samples, which equals hx only when hl is
        // odd, as both coefficient sets are.
        for (int i = l; i < ret.length - l - 1; i++) {
            r[n] = ret[i];
            n++;
        }       
        return r;
    }

    /**
     * Interleaves the outputs of both filters, doubling the sample count
     **/
    public static float[] firFilter(float[] data_f){

        float[] d1 = firFilter(data_f, COEF1);
        float[] d2 = firFilter(data_f, COEF2);
        // Both filtered arrays have data_f.length samples, so d holds twice the input length: even
        // slots take COEF1 output and odd slots take COEF2 output.
        float[] d = new float[d1.length * 2];
        int j = 0, k = 0;
        for (int i = 0; i < d.length; i++) {
            if (i % 2 == 0) {
                d[i] = d1[j];
                j++;
            } else {
                d[i] = d2[k];
                k++;
            }
        }
        return d;
    }
    
    /**
     * Returns the centered window of len samples. For data of length 10 and len 4, start is 3 and
     * elements 3..6 are copied. When len exceeds the data length, the same array is returned
     * rather than a copy.
     */
    public static float[] floatSplit(float[] data, int len) {
        float[] d;
        if (len > data.length) {
            d = data;
        } else {
             d = new float[len];
            int start = (data.length - len) / 2;
            System.arraycopy(data, start, d, 0, len);
        }
        return d;
    }

    public static float[] fir_count(float[] temp, int fir_count, int fir_len) {
        // Each pass doubles the length, so 3 passes on 100 samples yield 800. A count of zero or
        // less returns the input array itself.
        for (int i = 0; i < fir_count; i++) {
            temp = firFilter(temp);
        }
        return temp;
    }
}
