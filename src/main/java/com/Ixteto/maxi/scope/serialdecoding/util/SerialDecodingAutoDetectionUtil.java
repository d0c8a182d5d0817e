/*
 * Estimates decoder settings from captured data: thresholds placed 10% either side of a measured
 * value, and a baud rate taken from the spacing of sample positions. autoDetectionBaudRate counts
 * recurring gaps between consecutive positions and combines the frequent ones through
 * calculateTime and compareTime. It returns the reciprocal of the combined gap, or NaN when no gap
 * recurs. calculateScale supplies the rounding exponent for each gap.
 */
package com.Ixteto.maxi.scope.serialdecoding.util;

import com.Ixteto.maxi.scope.mesurements.util.MeasureUtil;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class SerialDecodingAutoDetectionUtil implements Serializable {

	private static final long serialVersionUID = 8211972731086921852L;

	/**
	 * Sets threshold 1 to 10% below and threshold 2 to 10% above the
	 * detected value.
	 */
	public static void autoDetectThreshold(DecoderSettings protocolSetting,
			float value, int channelIndex, boolean isAutoSetup,
			boolean isThreshold1, int thresholdIndex, boolean isThreshold2) {
		float result = 0.0f;
		// Example: a value of 5.0 gives threshold 1 of 4.5 and, when written, threshold 2 of 5.5.
		if (isThreshold1 || isAutoSetup) {
			result = (value - value * 0.1f);
			protocolSetting.setThreshold1(thresholdIndex, result);
		}

		// Threshold 2 is skipped whenever threshold 1 was requested, but auto setup combined with
		// isThreshold2 writes both.
		if (!isThreshold1 && isThreshold2) {
			result = (value + value * 0.1f);

			protocolSetting.setThreshold2(thresholdIndex, result);
		}

		// The check sees the last value computed, or 0 when neither threshold was written.
		if (SerialDecodingUtil.checkFloatIsNumber(result)) {
			protocolSetting.setAutoDetectionThreshold(thresholdIndex, false);
		}
	}

	/**
	 * AutoDetect BaudRate Use The Point Buffer
	 */
	public static float autoDetectionBaudRate(float timeSpacePerPoint,
			List<Integer> pointBuffers) {
		float resultFrequency = Float.NaN;

		Map<Float, Float> timeDiffCountsMap = new HashMap<Float, Float>();

		// Pairs (i, i+1) are measured for i below size - 2, so at least five points are needed
		// before any gap can occur three times.
		for (int i = 0; i < pointBuffers.size() - 2
				&& i <= pointBuffers.size() - 1 && i + 1 <= pointBuffers.size() - 1; i++) {
			float timeDiff = Math.abs(pointBuffers.get(i) * timeSpacePerPoint
					- pointBuffers.get(i + 1) * timeSpacePerPoint);

			// Rounding to the scale from calculateScale lets gaps that differ only by float error
			// share one map key.
			timeDiff = (float) MathExtend.round(timeDiff, Math.abs(calculateScale(timeDiff)));

			if (timeDiff != 0) {
				if (!timeDiffCountsMap.containsKey(timeDiff)) {
					timeDiffCountsMap.put(timeDiff, 1f);
				} else {
					timeDiffCountsMap
							.put(timeDiff, timeDiffCountsMap.get(timeDiff) + 1);
				}
			}
		}

		float diffTime = 0f;

		if (timeDiffCountsMap.size() > 0) {
			List<Float> timeList = new ArrayList<Float>();

			for (HashMap.Entry<Float, Float> entry : timeDiffCountsMap
					.entrySet()) {
				// Only gaps seen at least three times are kept; HashMap order is unspecified, so
				// they reach calculateTime in no fixed order.
				if (entry.getValue() > 2) {
					timeList.add(entry.getKey());
				}
			}

			if (timeList.size() > 0) {
				diffTime = calculateTime(timeList.toArray(new Float[timeList
						.size()]));

				if (diffTime != 0 && !Float.isNaN(diffTime)) {
					// Example: points 0, 10, 20, 30, 40 at 1e-6 s per point give a gap of about
					// 1e-5 three times, so the result is about 1e5.
					resultFrequency = 1 / diffTime;
				}
			}
		}

		return resultFrequency;
	}

	/**
	 * Folds the gaps pairwise with compareTime, starting from the last two; a single gap is
	 * returned as is, and an empty array gives NaN.
	 */
	private static float calculateTime(Float[] floatsTime) {
		int i;
		float left;
		float right;
		float dividend;
		float divisor;
		if (floatsTime.length >= 2) {
			left = floatsTime[floatsTime.length - 1];
			right = floatsTime[floatsTime.length - 2];
			dividend = compareTime(left, right);
			for (i = floatsTime.length - 3; i >= 0; i--) {
				divisor = floatsTime[i];
				dividend = compareTime(dividend, divisor);
			}
		} else if (floatsTime.length > 0) {
			dividend = floatsTime[0];
		} else {
			dividend = Float.NaN;
		}
		return dividend;
	}

	/**
	 * Puts the larger value first, then tries multiples i * larger, for i from 1 up to the smaller
	 * value, until one divides exactly by the smaller; for example, 4 and 6 give 12. When the
	 * smaller value is below 1, such as a gap of 1e-5, the loop never runs and the smaller value
	 * is returned.
	 */
	private static float compareTime(float x, float y) {
		float dividend;
		float divisor;

		if (x > y) {
			dividend = x;
			divisor = y;
		} else {
			dividend = y;
			divisor = x;
		}

		for (int i = 1; i <= divisor; i++) {
			if ((i * dividend) % divisor == 0) {
				return i * dividend;
			}
		}
		return divisor;
	}

	/**
	 * Returns the power-of-ten exponent of the value rounded to a multiple
	 * of 3, or 0 for zero or invalid values.
	 */
	public static int calculateScale(float dt) {
		int exponent = 0;
		// Check for invalid value
		if (dt == 0.0 || !MeasureUtil.checkFloatIsNumber(dt)) {
			return exponent;
		}
		double tmp = Math.log10(Math.abs(dt));
		// Positive logs move to the multiple of 3 at or below: 1500 and 1000 give 3, and 500 gives
		// 0.
		if (tmp > 0) {
			double fraction = Math.abs(tmp % 3);

			if (fraction < 1e-7) {
				exponent = (int) Math.round(tmp);
			} else {
				exponent = (int) Math.ceil(tmp);
				if (exponent % 3 == 0) {
					exponent = exponent - 3;
				}
			}
			exponent = exponent - exponent % 3;
		} else {
			// For values up to 1, the floor is pushed to the next lower multiple of 3 using Java's
			// negative remainder: 0.02 gives a log of -1.7, a floor of -2 and a remainder of -2,
			// so -2 + 2 - 3 = -3.
			if (Math.abs(tmp % 3) < 1e-7) {
				exponent = (int) Math.round(tmp);
			} else {
				exponent = (int) Math.floor(tmp);
			}
			if (exponent % 3 != 0) {
				int tmpNumber = exponent % 3;
				exponent = exponent - tmpNumber - 3;
			}
		}
		return exponent;
	}
}
