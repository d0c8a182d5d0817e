/*
 * Shows only the newest normal-mode frame, copying each channel's points to the start of the
 * display arrays, and then retires the frame.
 */
package com.Ixteto.maxi.scope.data.originality.data;

public class NormalFrameManager extends FrameManager {
    /**
     * Points per channel for 1 to 4 shown channels; totalShewChannelCount must be 1 to 4.
     */
    private final int mPointCount[] = {954, 884, 814, 744};
    private int mTotalShewChannelCount;

    public NormalFrameManager(int totalShewChannelCount) {
        // Keeps a single frame, so each addFrame replaces the one not yet drawn.
        super(1);
        mTotalShewChannelCount = totalShewChannelCount;
    }

    @Override
    public synchronized void getDataForDisplay(float[][] datas, int reducePercent) {
        Frame frame = getFrame(0);
        if (frame != null) {
            for (int i = 0;i < datas.length;i++) {

                float[] chaData = frame.getChannelDataForDisplay(i,
                        mPointCount[mTotalShewChannelCount - 1], reducePercent);
                if (chaData != null) {
                    System.arraycopy(chaData, 0, datas[i], 0, chaData.length);
                }
            }
        }

        // Runs even when no frame was drawn, so it needs a frame at index 0.
        moveToReused(0);
    }

}
