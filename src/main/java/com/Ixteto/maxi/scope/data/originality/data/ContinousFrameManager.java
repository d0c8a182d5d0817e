/*
 * Builds a scrolling continuous-mode display by placing up to 40 stored frames side by side per
 * channel. Each frame is shrunk to a point count set by the number of shown channels, and the 40
 * frames are recycled once a full screen has been drawn.
 */
package com.Ixteto.maxi.scope.data.originality.data;

public class ContinousFrameManager extends FrameManager {

    /**
     * Points per frame for 1 to 4 shown channels. With 2 channels each frame gives 88 points, and
     * frame i starts at 88 * i.
     */
    private final int mPointCount[] = {95, 88, 81, 74};
    private int mTotalShewChannelCount;

    public ContinousFrameManager(int totalChannelCount) {
        super(44);
        mTotalShewChannelCount = totalChannelCount;
    }

    @Override
    public synchronized void getDataForDisplay(float[][] datas, int reducePercent) {
        //清空所有通道的数据
        for (int i = 0;i < datas.length;i++) {
            for (int j = 0;j < datas[i].length;j++) {
                datas[i][j] = 0;
            }
        }

        //合成显示的数据
        for (int i = 0;i < getFrameCount() && i < 40;i++) {
            Frame frame = getFrame(i);
            if (frame != null) {
                for (int j = 0;j < datas.length;j++) {
                    float[] chaData = frame.getChannelDataForDisplay(j,
                            mPointCount[mTotalShewChannelCount - 1], reducePercent);
                    if (chaData != null) {
                        System.arraycopy(chaData, 0, datas[j], chaData.length * i,
                                chaData.length);
                    }
                }
            }
        }

        //回收Frame
        if (getFrameCount() >= 40) {
            for (int i = 0;i < 40;i++) {
                moveToReused(0);
            }
        }
    }
}
