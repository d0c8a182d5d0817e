package com.Ixteto.maxi.scope.mesurements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The measurements the main screen shows, on a sampled sine as Coordinates.calculateMeasureChannel feeds them.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureMentsTest {

    /**
     * Indices into MeasureConstant.measureMath for the measurements asserted below.
     */
    private static final int FREQUENCY = 5;
    private static final int PEAK_TO_PEAK = 12;
    private static final int TRUE_RMS = 14;

    @Test
    public void sineGivesItsFrequencyAndPeakToPeak() {
        // 1 kHz, 2 V amplitude, 1000 points over 5 ms (5000 ns a point).
        float[] data = new float[1000];
        float spaceNs = 5000f;
        for (int i = 0; i < data.length; i++) {
            // 5000 ns a point at 1 kHz gives 200 points a period, so the 1000 points hold five
            // whole periods; amplitude 2 gives a peak-to-peak of 4.
            data[i] = (float) (2 * Math.sin(2 * Math.PI * 1000 * i * spaceNs * 1e-9));
        }
        float[] maxMin = MeasureMents.getMaxOrMinValue(data, 0, data.length, null);
        assertTrue(MeasureMents.analyzeData(data, data, spaceNs, 1, data.length, false, false, false, maxMin));

        assertEquals(1000f, MeasureMents.measureMents(MeasureConstant.measureMath[FREQUENCY], maxMin), 5f);
        assertEquals(4f, MeasureMents.measureMents(MeasureConstant.measureMath[PEAK_TO_PEAK], maxMin), 0.01f);
    }

    @Test
    public void trueRmsOfASineBurstIgnoresTheSilenceAfterIt() {
        // Three periods of a 1 kHz, 2 V sine (600 points), then 400 points of 0 V.
        float[] data = new float[1000];
        float spaceNs = 5000f;
        // 600 points are exactly three 200-point periods, so the burst ends at a zero crossing.
        for (int i = 0; i < 600; i++) {
            data[i] = (float) (2 * Math.sin(2 * Math.PI * 1000 * i * spaceNs * 1e-9));
        }
        float[] maxMin = MeasureMents.getMaxOrMinValue(data, 0, data.length, null);
        assertTrue(MeasureMents.analyzeData(data, data, spaceNs, 1, data.length, false, false, false, maxMin));

        // Measured over the sine's whole periods: 2 / sqrt(2), not diluted by the silence.
        assertEquals(2 / Math.sqrt(2), MeasureMents.measureMents(MeasureConstant.measureMath[TRUE_RMS], maxMin), 0.02);
    }
}
