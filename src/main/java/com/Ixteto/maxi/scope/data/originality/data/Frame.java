/*
 * Wraps one capture's per-channel byte buffers and turns each into a fixed number of 16-bit
 * display points by picking evenly spaced byte pairs. Its sampling and display arrays are kept and
 * reused across calls, and are reallocated only when the point count changes.
 */
package com.Ixteto.maxi.scope.data.originality.data;

import com.Ixteto.maxi.scope.util.ScopeUtil;

public class Frame {
    /**
     * Raw 16-bit sample bytes per channel, indexed 0 to 3.
     */
    private byte mDatas[][];

    private float[][] mDatasForDisplay;
    private byte[][] mDatasSamping;
    private boolean mNeedSampling;

    public Frame() {
        mDatas = new byte[4][];
        mDatasForDisplay = new float[4][];
        mDatasSamping = new byte[4][];

        mNeedSampling = false;//是否需要采样

    }

    //把数据指向原始的缓存数据，避免拷贝
    public void setChannelOriData(int chaID, byte chanelDatas[]) {
        mDatas[chaID] = chanelDatas;

        mNeedSampling = true;
    }

    public byte[] getChannelOriData(int chaID) {
        return mDatas[chaID];
    }

    /**
     * Returns null for a channel never set. Otherwise it returns the frame's own array, which the
     * next call for that channel overwrites.
     */
    public float[] getChannelDataForDisplay(int chaID,
                                            int totalPointNeeded, int reducePercent) {
        if (mDatas[chaID] != null) {
            sampling(chaID, totalPointNeeded, reducePercent);

            if ((mDatasForDisplay[chaID] == null) || (mDatasForDisplay[chaID].length
                    != totalPointNeeded)) {
                mDatasForDisplay[chaID] = new float[totalPointNeeded];
            }
            // Each picked pair, low byte first, becomes one 16-bit sample value.
            for (int i = 0;i < totalPointNeeded;i++) {
                mDatasForDisplay[chaID][i] = ScopeUtil.getShortValueFromByteArray(
                        mDatasSamping[chaID][i * 2 + 1], mDatasSamping[chaID][i * 2]);
            }
        }

        return mDatasForDisplay[chaID];
    }

    private void sampling(int chId, int totalPointNeeded, int reducePercent) {
        if ((mDatasSamping[chId] == null) || mDatasSamping[chId].length != totalPointNeeded
                * 2) {
            mDatasSamping[chId] = new byte[totalPointNeeded * 2];
        }
        // Stride in points between picks. With 204800 bytes, 95 points and reducePercent 100 this
        // is 204800*100/(190*100) = 1077, so point k reads bytes 2154*k and 2154*k+1, and the last
        // point starts at 202476. A buffer shorter than the output gives 0, so every point repeats
        // the first pair.
        int intervals =
                (mDatas[chId].length * reducePercent) / (mDatasSamping[chId].length * 100);

        for (int i = 0;i < mDatasSamping[chId].length;i += 2) {
            mDatasSamping[chId][i] = mDatas[chId][intervals * i];
            mDatasSamping[chId][i + 1] = mDatas[chId][intervals * i + 1];
        }
    }
}
