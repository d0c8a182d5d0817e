/*
 * Static helpers for the serial decoding code: a null-or-empty string test, the min and max of a
 * float array, turning edge or level enums into 1, 0 or -1, cutting strings into fixed-size
 * chunks, blanking characters at given positions, left padding, dip-to-pixel scaling with a cached
 * screen density, and baud-rate text with a unit prefix. The only state shared between calls is
 * the density that dipInt caches.
 */
package com.Ixteto.maxi.scope.serialdecoding.util;

import android.content.Context;

import com.Ixteto.maxi.scope.car.util.MeasureUtil;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdge;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalLevel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Util extends MeasureUtil implements Serializable {
    /**
     * A string made only of spaces is not empty here, so it returns false.
     */
    public static boolean isNullOrEmpty(String Text)
    {
        return (Text == null || "".equals(Text) || Text.length() == 0);
    }

    /**
     * Returns {min, max} in a single pass, or null for a null or empty array. Example {3, 1, 5}:
     * both slots start at 3, then 1 lowers the min and 5 raises the max, giving {1, 5}. NaN
     * elements fail both comparisons and are skipped, unless the first element is NaN.
     */
    public static float[] getMaxAndMin(float[] inputArray) {
        float[] retArray = new float[2];

        if (inputArray == null || inputArray.length == 0 ) {
            retArray = null;
        }
        else {
            retArray[0] = inputArray[0];
            retArray[1] = inputArray[0];

            for (int i = 0; i < inputArray.length; i++) {
                if (inputArray[i] < retArray[0]) {
                    retArray[0] = inputArray[i];
                }
                else if (inputArray[i] > retArray[1]) {
                    retArray[1] = inputArray[i];
                }
            }
        }

        return retArray;
    }

    /**
     * Maps Rising or High to 1 and Falling or Low to 0. Null, any other type, or any other
     * constant of these enums returns -1.
     */
    public static short checkSignalEdge(Object checkObject)
    {
        short retValue = -1;
        if(checkObject instanceof SignalEdge)
        {
            SignalEdge mEdge = (SignalEdge)checkObject;
            if(mEdge == SignalEdge.Rising)
                retValue = 1;
            else if(mEdge == SignalEdge.Falling)
                retValue = 0;
        }
        else if(checkObject instanceof SignalLevel)
        {
            SignalLevel mEdge = (SignalLevel)checkObject;
            if(mEdge == SignalLevel.High)
                retValue = 1;
            else if(mEdge == SignalLevel.Low)
                retValue = 0;
        }

        return retValue;
    }

    /**
     * Cuts the input into pieces of size characters, with the last piece shorter if needed:
     * "abcdefg" with size 3 gives "abc", "def", "g". An empty input gives an empty list, and size
     * must be positive.
     */
    public static List<String> split(String input, int size)
    {
        List<String> ret = new ArrayList<>();
        for (int start = 0; start < input.length(); start += size )
        {
            // This holds the length of the current piece, not an end index; it is shortened only
            // for the final piece.
            int endIndex = Math.min(size, input.length() - start);
            ret.add(input.substring(start, start+endIndex));
        }
        return ret;
    }

    /**
     * Sets each listed position to a space and skips positions at or past the end, then trims, so
     * blanks at either end disappear. Example: "abcde" with [1, 4, 9] becomes "a cd " and is
     * returned as "a cd". Positions must not be negative.
     */
    public static String replace(String str, List<Integer> Index)
    {
        StringBuilder ret = new StringBuilder(str);
        for(int item : Index)
        {
            if(item < ret.length())
                ret.replace(item, item+1, " ");
        }
        return ret.toString().trim();
    }

    /**
     * Example: padLeft("101", 8, '0') gives "00000101". A string that is already at least length
     * long is returned unchanged, not cut.
     */
    public static String padLeft(String str, int length, char append)
    {
        int minLength = length - str.length();
        StringBuilder strBuilder = new StringBuilder();
        for(int i = 0; i < minLength; i++)
        {
            strBuilder.append(append);
        }
        strBuilder.append(str);
        return strBuilder.toString();
    }

    /**
     * Screen density cached across all calls; -1 means it has not been read yet.
     */
    private static float density = -1;
    public static int dipInt(Context context, int dip)
    {
        // A density of 0 is also treated as unread. If no context is given before the first read,
        // dip is returned unscaled and nothing is cached. Example: density 1.5 and dip 3 give 4.5,
        // which rounds to 5.
        if (density == -1 || density == 0) {
            if (context == null) {
                return dip;
            }
            density = context.getResources().getDisplayMetrics().density;
        }
        return Math.round(dip * density);
    }

    /**
     * Appends the text to the caller's builder instead of returning it. The size of the rate picks
     * the unit: 115200 falls in the thousands range, so 115.2 goes to getFormatNumber, followed by
     * "k波特".
     */
    public static void getShowBaudRate(float baudRate, StringBuilder BaudRateBuilder) {
        // checkFloatIsNaN returns true for a usable value
        if (!checkFloatIsNaN(baudRate) || baudRate <= 0) {
            BaudRateBuilder.append("---");
        } else{
            if (0 < baudRate && baudRate < 1000){
                getFormatNumber(1, baudRate, BaudRateBuilder);
                BaudRateBuilder.append("波特");
            } else if (baudRate>= 1000 && baudRate< 1000*1000){
                // The cast to double happens before the division, so the scaled value keeps its
                // fraction.
                getFormatNumber(1, (double) baudRate/1000, BaudRateBuilder);
                BaudRateBuilder.append("k波特");
            } else if (baudRate>=1000*1000 && baudRate<1000*1000*1000){
                getFormatNumber(1, (double) baudRate / (1000 * 1000), BaudRateBuilder);
                BaudRateBuilder.append("M波特");
            } else if (baudRate>= 1000*1000*1000){
                getFormatNumber(1, (double) baudRate / (1000 * 1000 * 1000), BaudRateBuilder);
                BaudRateBuilder.append("G波特");
            }
        }
    }
}
