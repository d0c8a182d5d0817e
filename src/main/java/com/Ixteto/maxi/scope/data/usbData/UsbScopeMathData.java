package com.Ixteto.maxi.scope.data.usbData;

/**
 * One math channel's trace as the device library hands it over; mathID is the position of the
 * operation in R.array.mathChannel. The library fills the fields by name through JNI.
 */
public class UsbScopeMathData {

    /**
     * There are no setters. Renaming a field would break the library's lookup by name.
     */
    private int mathID;
    private float[] data;
    private float[] dataX;
    private float max;
    private float min;
    private int total;

    public int getMathID() {
        return mathID;
    }

    public float[] getData() {
        return data;
    }

    public float[] getDataX() {
        return dataX;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public int getTotal() {
        return total;
    }
}
