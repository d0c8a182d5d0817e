/*
 * Keeps up to four per-channel caches of one capture, with its time-base index, common length and
 * single-channel flag. addNormalSampleDataToCache accepts a buffer only when every non-empty
 * channel has the same length. It then passes each matching channel to a ReviewNormalSingleData
 * and drops the others; otherwise it marks the data invalid. readNormalSampleData returns a bean
 * while the data is valid and null otherwise.
 */
package com.Ixteto.maxi.scope.preview;

import com.Ixteto.maxi.scope.data.graphEntity.NormalSampleModeBean;

public class ReviewNormalAllData {

    /**
     * Indexed by channel 0 to 3, with null for an absent channel.
     */
    private ReviewNormalSingleData[] reviewNormalCaches;

    private int timeBaseIndex;
    private int dataLen;
    private boolean isValidData;
    private boolean isSingleChannel;

    public ReviewNormalAllData() {
        reviewNormalCaches = new ReviewNormalSingleData[4];
        timeBaseIndex = 0;
        dataLen = 0;
        // Starts valid before any data arrives, so readNormalSampleData returns a bean even when
        // nothing is loaded.
        isValidData = true;
    }

    /**
     * Empties each channel's data but keeps the cache objects and the validity flag.
     */
    public void clearAllData() {
        for (int i = 0; i < 4; ++i) {
            if (reviewNormalCaches[i] != null) {
                reviewNormalCaches[i].clearData();
            }
        }
    }

    /**
     * A non-null buffer must have at least four rows, because channels 0 to 3 are read.
     */
    public void addNormalSampleDataToCache(float[][] buffer, int timeIndex, boolean isSingleChannel) {
        if (buffer != null) {
            int preLength = 0;
            int thisLen = 0;
            boolean isAvailable = true;
            // all non-empty channels must have the same length
            for (int i = 0; i < 4; ++i) {
                // Row lengths [100, 0, 100, null] are accepted with a length of 100, while [100,
                // 80, …] is rejected.
                if (buffer[i] != null && (thisLen = buffer[i].length) != 0) {
                    if (preLength == 0) {
                        preLength = thisLen;
                    } else if (preLength != thisLen) {
                        isAvailable = false;
                        break;
                    }
                }
            }

            // If every channel is null or empty, preLength stays 0 and the data becomes invalid.
            if (isAvailable && preLength != 0) {
                dataLen = preLength;
                isValidData = true;
                this.timeBaseIndex = timeIndex;
                this.isSingleChannel = isSingleChannel;

                for (int i = 0; i < 4; ++i) {
                    // Existing channel caches are reused, and null or empty channels have their
                    // cache dropped.
                    if (buffer[i] != null && buffer[i].length == dataLen) {
                        if (reviewNormalCaches[i] == null) {
                            reviewNormalCaches[i] = new ReviewNormalSingleData();
                        }
                        
                        reviewNormalCaches[i].addNormalDataToCache(buffer[i]);
                    } else {
                        reviewNormalCaches[i] = null;
                    }
                }
            } else {
                dataLen = 0;
                isValidData = false;
            }
        } else {
            dataLen = 0;
            isValidData = false;
        }
    }

    public NormalSampleModeBean readNormalSampleData(long start, float unit, int sample) {
        NormalSampleModeBean nsmb = null;

        if (isValidData) {
            nsmb = new NormalSampleModeBean();
            // Only the time-base index and the single-channel flag go into the bean.
            nsmb.setDataTimeBaseIndex(timeBaseIndex);
            nsmb.setSingleSampleChannel(isSingleChannel);
        }

        return nsmb;

    }
}
