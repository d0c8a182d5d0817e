/*
 * Stores a two-byte maximum and minimum and records their positions in growing lists of fixed
 * ten-slot int chunks. Unused slots hold -1. maxP and minP always point at the chunk currently
 * being filled, which is also the last element of its list, so writes through them appear in the
 * list. init() must run before any add, because both current-chunk pointers start as null. The
 * lookups flatten a hit as chunk * 10 + slot.
 */
package com.Ixteto.maxi.scope.data.originality;

import java.util.ArrayList;

/**
 * 某一页的cacheMax，cacheMin的位置的存放
 */
public class CacheMaxMinArray {
    // 存储一个通道下的数据所有最大值，最小值
    private byte[] byteMax = new byte[2];
    private byte[] byteMin = new byte[2];
    // 存储一个通道下的数据所有最大值，最小值的位置点（相对于0-number，拼接之后的）
    private ArrayList<int[]> positionMax = new ArrayList<int[]>();
    private ArrayList<int[]> positionMin = new ArrayList<int[]>();

    /**
     * Chunk size; each int[] added to a position list holds this many positions.
     */
    private final int EVERY_ADD_COUNT = 10;// 每次添加的个数
    /**
     * Next free slot in the current max chunk; wraps to 0 whenever a chunk fills.
     */
    private int maxAddCount = 0;
    private int minAddCount = 0;
    /**
     * Current chunk for max positions, shared with the last entry of positionMax; null until
     * init() runs.
     */
    private int[] maxP = null;
    private int[] minP = null;

    public CacheMaxMinArray() {

    }

    /**
     * Empties both lists, then attaches one fresh chunk to each list and resets the slot counters.
     * After clear() or clearPosition*, this is the step that puts a current chunk back into the
     * lists.
     */
    public void init() {
        clear();
        maxP = null;
        maxP = new int[EVERY_ADD_COUNT];
        // -1 marks an empty slot, but lookups compare it like any position, so a range with startP
        // <= -1 matches empty slots.
        for (int i = 0; i < EVERY_ADD_COUNT; i++) {
            maxP[i] = -1;
        }
        maxAddCount = 0;
        positionMax.add(maxP);

        minP = null;
        minP = new int[EVERY_ADD_COUNT];
        for (int i = 0; i < EVERY_ADD_COUNT; i++) {
            minP[i] = -1;
        }
        minAddCount = 0;
        positionMin.add(minP);
    }

    /**
     * Returns the internal two-element array itself, so callers share it with this object.
     */
    public byte[] getByteMax() {
        return byteMax;
    }

    public void setByteMax(byte maxLow, byte maxHei) {
        byteMax[0] = maxLow;
        byteMax[1] = maxHei;
    }

    public byte[] getByteMin() {
        return byteMin;
    }

    public void setByteMin(byte minLow, byte minHei) {
        byteMin[0] = minLow;
        byteMin[1] = minHei;
    }

    public void addPositionMax(int position) {
        // Writes the position, then advances the slot counter. When the tenth slot is used, a new
        // all -1 chunk is appended immediately, so the current chunk is never full between calls.
        // For example, after 10 adds chunk 0 is full, chunk 1 is all -1 and maxAddCount is 0.
        maxP[maxAddCount++] = position;
        if (maxAddCount >= EVERY_ADD_COUNT) {
            maxAddCount = 0;
            maxP = null;
            maxP = new int[EVERY_ADD_COUNT];
            for (int i = 0; i < EVERY_ADD_COUNT; i++) {
                maxP[i] = -1;
            }
            positionMax.add(maxP);
        }
    }

    public void clearPositionMax() {
        positionMax.clear();
    }

    public void addPositionMin(int position) {
        minP[minAddCount++] = position;
        if (minAddCount >= EVERY_ADD_COUNT) {
            minAddCount = 0;
            minP = null;
            minP = new int[EVERY_ADD_COUNT];
            for (int i = 0; i < EVERY_ADD_COUNT; i++) {
                minP[i] = -1;
            }
            positionMin.add(minP);
        }
    }

    public void clearPositionMin() {

        positionMin.clear();
    }

    // 得到从第一页第一个到当前要显示的最后一个的min值的指针
    public int getMinFromPosition(int startP, int endP) {
        // Scans chunks in order and slots 0..9 within each, stopping at the first position in
        // [startP, endP]. A hit in chunk 1, slot 3 returns 13. A null chunk ends the scan, and no
        // hit returns -1.
        int minSize = positionMin.size();
        int[] positions = null;
        int position = -1;
        int index = -1;
        boolean exist = false;
        for (int i = 0; i < minSize; i++) {
            positions = positionMin.get(i);
            if (positions == null)
                break;
            for (int j = 0; j < EVERY_ADD_COUNT; j++) {
                position = positions[j];
                if ((position >= startP) && (position <= endP)) {
                    index = i * EVERY_ADD_COUNT + j;
                    exist = true;
                    break;
                }
            }
            if (exist)
                break;
        }
        return index;
    }

    // 得到从第一页第一个到当前要显示的最后一个的max值的指针
    public int getMaxFromPosition(int startP, int endP) {
        // Mirror of the min lookup over positionMax, with the same flattened index and -1 result.
        int maxSize = positionMax.size();
        int[] positions = null;
        int position = -1;
        int index = -1;
        boolean exist = false;
        for (int i = 0; i < maxSize; i++) {
            positions = positionMax.get(i);
            if (positions == null)
                break;
            for (int j = 0; j < EVERY_ADD_COUNT; j++) {
                position = positions[j];
                if ((position >= startP) && (position <= endP)) {
                    index = i * EVERY_ADD_COUNT + j;
                    exist = true;
                    break;
                }
            }
            if (exist)
                break;
        }
        return index;
    }

    /**
     * Drops spare ArrayList capacity only; the chunks and their contents are unchanged.
     */
    public void trimToSize() {
        positionMax.trimToSize();
        positionMin.trimToSize();
    }

    /**
     * Empties both lists but leaves maxP, minP and the slot counters as they were.
     */
    public void clear() {
        clearPositionMin();
        clearPositionMax();
    }
}
