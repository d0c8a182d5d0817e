/*
 * Contract for one waveform calculation over samples x1 to x2 of fValue.
 */
package com.Ixteto.maxi.scope.mesurements;

public interface MeasureMathListener {
	public float measureMath(float level, int x1, int x2, float[] fValue,
			float sampleTimeSpace, float[] maxMin);
}
