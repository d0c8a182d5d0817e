package com.Ixteto.maxi.scope.serialdecoding.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal rounding.
 */
public class MathExtend {

    /** Significant digits that scale() keeps. */
    private static final int SIGNIFICANT_DIGITS = 6;

    /**
     * value rounded half up to scale decimals; NaN and infinities are returned as they are.
     */
    public static double round(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // Rounding the Double.toString text rather than the exact binary value means 2.675 with
        // scale 2 gives 2.68, not 2.67.
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The number of decimals that keep six significant digits of value (0 for 0, NaN and values
     * of a million and more).
     */
    public static int scale(float value) {
        if (value == 0 || Float.isNaN(value) || Float.isInfinite(value)) {
            return 0;
        }
        // For 123.456 the exponent is 2, giving 6 - 1 - 2 = 3 decimals; for 0.00123 it is -3,
        // giving 8.
        int exponent = (int) Math.floor(Math.log10(Math.abs(value)));
        return Math.max(0, SIGNIFICANT_DIGITS - 1 - exponent);
    }
}
