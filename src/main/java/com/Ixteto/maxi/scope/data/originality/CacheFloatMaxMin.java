/*
 * Holds one float maximum, one float minimum and two lists of integer positions for where those
 * extremes were recorded. Positions are appended in call order and never sorted. The two lookup
 * methods scan a list from its start and return the list index of the first stored position inside
 * an inclusive range. The value accessors are named for bytes but read and write floats.
 */
package com.Ixteto.maxi.scope.data.originality;

import java.util.ArrayList;
import java.util.List;

public class CacheFloatMaxMin {
    // 存储一个通道下的数据所有最大值，最小值
    private float floatMax = 0;
    private float floatMin = 0;
    // 存储一个通道下的数据所有最大值，最小值的位置点（相对于0-number，拼接之后的）
    private List<Integer> positionMax = new ArrayList<Integer>();
    private List<Integer> positionMin = new ArrayList<Integer>();


    public CacheFloatMaxMin() {

    }

    /**
     * Clears both position lists and resets the values to 0 for the maximum and 65535 for the
     * minimum, unlike clear(), which keeps the values.
     */
    public void init() {
        positionMax.clear();
        positionMin.clear();
        setByteMax(0);
        setByteMin(65535);
    }


    public float getByteMax() {
        return floatMax;
    }

    public void setByteMax(float max) {
        this.floatMax = max;
    }

    public float getByteMin() {
        return floatMin;
    }

    public void setByteMin(float min) {
        this.floatMin = min;
    }

    public void addPositionMax(int position) {
        positionMax.add(position);
    }

    public void clearPositionMax() {
        positionMax.clear();
    }

    public void addPositionMin(int position) {
        positionMin.add(position);
    }

    public void clearPositionMin() {
        positionMin.clear();
    }

    // 得到从第一页第一个到当前要显示的最后一个的min值的指针
    public int getMinFromPosition(int startP, int endP) {
        // Linear scan in insertion order that returns the list index, not the position itself. For
        // example, with positions [5, 20, 40] and range 10..30 the result is 1. An empty list or
        // no match gives -1.
        int minSize = positionMin.size();
        int position = -1;
        for (int i = 0; i < minSize; i++) {
            position = positionMin.get(i);
            if (position >= startP && position <= endP)
                return i;
        }
        return -1;
    }

    // 得到从第一页第一个到当前要显示的最后一个的max值的指针
    public int getMaxFromPosition(int startP, int endP) {
        // Same scan as the minimum lookup, applied to the maximum positions. Both range ends are
        // inclusive.
        int maxSize = positionMax.size();
        int position = -1;
        for (int i = 0; i < maxSize; i++) {
            position = positionMax.get(i);
            if (position >= startP && position <= endP)
                return i;
        }
        return -1;
    }

    /**
     * Only empties the position lists; floatMax and floatMin keep their last values.
     */
    public void clear() {
        if (positionMax != null) {
            positionMax.clear();
        }
        if (positionMin != null) {
            positionMin.clear();
        }
    }
}
