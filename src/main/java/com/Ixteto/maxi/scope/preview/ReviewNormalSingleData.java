/*
 * Holds one channel's sample array and precomputes, for each fixed-size block, the maximum and
 * minimum value and the positions where they occur. addNormalDataToCache stores the array, picks a
 * block size of about one two-thousandth of its length (at least 1), and rebuilds the block
 * caches. getSampleData copies a sub-range out, and clearData releases the array and the caches.
 */
package com.Ixteto.maxi.scope.preview;

import com.Ixteto.maxi.scope.data.originality.CacheFloatMaxMin;

/**
 * Review cache normal sample data
 */
public class ReviewNormalSingleData {

    private float[] reviewData = null;
    private int dataLen = 0;
    private CacheFloatMaxMin[] maxminCache;
    /**
     * Despite its name, this is the block size in samples, recomputed on each load.
     */
    private int CACHE_MAX_MIN_LENGTH_BYTE = 1000; // default length 1000 byte

    /**
     * Clears each block cache before dropping the whole array.
     */
    public void clearData() {
        reviewData = null;
        if (maxminCache != null) {
            int size = maxminCache.length;
            for (int i = 0; i < size; ++i) {
                maxminCache[i].clear();
                maxminCache[i] = null;
            }
            maxminCache = null;
        }
    }

    /**
     * Keeps the caller's array by reference, so later changes to it show up here. With 1,000,000
     * samples the block size is 500. Any length below 4000 gives a block size of 1.
     */
    public void addNormalDataToCache(float[] buffer) {
        reviewData = buffer;
        dataLen = reviewData.length;
        // execute cache layer
        CACHE_MAX_MIN_LENGTH_BYTE = Math.max(1, dataLen / 2000);
        calMaxMin();
    }

    /**
     * Only the end index is clamped to dataLen. startindex must be between 0 and the clamped end.
     * With dataLen 100, the range (90, 120) returns 10 values.
     */
    public float[] getSampleData(int startindex, int endindex) {
        // over-range processing
        endindex = endindex > dataLen ? dataLen : endindex;
        int length = endindex - startindex;
        float[] useData = new float[length];
        System.arraycopy(reviewData, startindex, useData, 0, length);

        return useData;
    }

    /**
     * Division cache + the maximum minimum value
     */
    private void calMaxMin() {
        // Ceiling division: 10,001 samples give a block size of 5, so 2000 full blocks plus 1
        // partial block make 2001.
        int cacheCount = dataLen / this.CACHE_MAX_MIN_LENGTH_BYTE;
        if (dataLen % this.CACHE_MAX_MIN_LENGTH_BYTE != 0) {
            ++cacheCount;
        }

        // The cache array is reused when the block count is unchanged. Otherwise the old blocks
        // are cleared and a new array is created.
        if (maxminCache == null) {
            maxminCache = new CacheFloatMaxMin[cacheCount];
        } else {
            if (maxminCache.length != cacheCount) {
                int size = maxminCache.length;
                for (int i = 0; i < size; ++i) {
                    maxminCache[i].clear();
                    maxminCache[i] = null;
                }
                maxminCache = null;
                maxminCache = new CacheFloatMaxMin[cacheCount];
            }
        }

        int startPosition = 0;
        int endPosition = this.CACHE_MAX_MIN_LENGTH_BYTE;
        for (int i = 0; i < cacheCount; ++i) {
            if (endPosition > dataLen) {
                endPosition = dataLen - 1;
            }

            if (maxminCache[i] == null) {
                maxminCache[i] = new CacheFloatMaxMin();
            }

            // execute max min cache
            maxminCache[i].init();
            getCacheMaxMinFrmByteArry(startPosition, endPosition, maxminCache[i]);

            startPosition += this.CACHE_MAX_MIN_LENGTH_BYTE;
            endPosition = startPosition + this.CACHE_MAX_MIN_LENGTH_BYTE;
        }
    }

    /**
     * Max/Min single-cache to help break point
     *
     * @param startPosition startPosition
     * @param endPosition endPosition
     * @param chacheMaxMin chacheMaxMin
     */
    private void getCacheMaxMinFrmByteArry(int startPosition, int endPosition, CacheFloatMaxMin chacheMaxMin) {

        chacheMaxMin.setByteMax(reviewData[startPosition]);
        chacheMaxMin.setByteMin(reviewData[startPosition]);

        for (int i = startPosition; i < endPosition; ++i) {
            float tmp = reviewData[i];
            int comparMax = Float.compare(chacheMaxMin.getByteMax(), tmp);
            if (comparMax < 0) {
                chacheMaxMin.setByteMax(tmp);
                chacheMaxMin.clearPositionMax();
                chacheMaxMin.addPositionMax(i);
            } else if (comparMax == 0) {
                chacheMaxMin.setByteMax(tmp);
                chacheMaxMin.addPositionMax(i);
            } else {
                int compareMin = Float.compare(chacheMaxMin.getByteMin(), tmp);
                if (compareMin > 0) {
                    chacheMaxMin.setByteMin(tmp);
                    chacheMaxMin.clearPositionMin();
                    chacheMaxMin.addPositionMin(i);
                } else if (compareMin == 0) {
                    chacheMaxMin.setByteMin(tmp);
                    chacheMaxMin.addPositionMin(i);
                }
            }
        }
    }
}
