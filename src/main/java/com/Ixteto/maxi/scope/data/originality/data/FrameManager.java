/*
 * Keeps captured frames in arrival order up to a cap and moves retired frames into a reuse pool,
 * so producers can take an old Frame from getReusedFrame instead of allocating one. Subclasses
 * read the active frames in getDataForDisplay and retire them with moveToReused. addFrame and
 * getReusedFrame lock the instance, while waitIfEmpty and the wake-up in addFrame use a separate
 * monitor, syncObject.
 */
package com.Ixteto.maxi.scope.data.originality.data;

import java.util.ArrayList;
import java.util.List;

public abstract class FrameManager {
    /**
     * Most active frames kept; adding beyond it retires the oldest.
     */
    private int mMaxReserveFrameCount;
    private List<Frame> mFrames = null;
    private List<Frame> mFramesReused = null;

    private Object syncObject = new Object();

    public FrameManager(int maxReserveFrameCount) {
        mMaxReserveFrameCount = maxReserveFrameCount;
    }

    /**
     * Lists are created lazily. With a cap of 1, each new frame retires the previous one before it
     * is appended.
     */
    public synchronized void addFrame(Frame frame) {
        if (mFrames == null) {
            mFrames = new ArrayList<Frame>();
        }

        //避免mFrames越来越大，把老的放进重用池里面
        if (mFrames.size() >= mMaxReserveFrameCount) {
            moveToReused(0);
        }

        mFrames.add(frame);

        notEmptyNotify();
    }

    /**
     * Returns null only before the first addFrame; an index past the end throws
     * IndexOutOfBoundsException.
     */
    protected Frame getFrame(int frameID) {
        return mFrames == null ? null : mFrames.get(frameID);
    }

    /**
     * Requires at least one addFrame and a valid index. Callers in the subclasses hold the
     * instance lock through their synchronized methods.
     */
    protected void moveToReused(int frameID) {
        Frame frame = mFrames.get(frameID);
        mFrames.remove(frameID);
        addReusedFrame(frame);
    }

    private void addReusedFrame(Frame frame) {
        if (mFramesReused == null) {
            mFramesReused = new ArrayList<Frame>();
        }

        mFramesReused.add(frame);
    }

    protected int getFrameCount() {
        return mFrames == null ? 0 : mFrames.size();
    }

    /**
     * Hands out the oldest retired frame, or null when the pool is empty, in which case the caller
     * must create a frame.
     */
    public synchronized Frame getReusedFrame() {
        Frame frame = null;

        if ((mFramesReused != null) && !mFramesReused.isEmpty()) {
            frame = mFramesReused.get(0);
            mFramesReused.remove(0);
        }

        return frame;
    }

    abstract public void getDataForDisplay(float[][] datas, int reducePercent);

    /**
     * Drops both lists' contents, so retired frames are not reused afterwards.
     */
    public void clearAllData() {
        if (mFrames != null) {
            mFrames.clear();
        }
        if (mFramesReused != null) {
            mFramesReused.clear();
        }
    }

    /**
     * Waits at most once, with no loop: one notify from addFrame or an interrupt returns it.
     */
    public void waitIfEmpty() {
        if ((mFrames == null) || mFrames.isEmpty()) {
            lockAndWait();
        }
    }

    private void notEmptyNotify() {
        lockAndNotify();
    }

    private void lockAndWait() {
        synchronized (syncObject) {
            try {
                syncObject.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void lockAndNotify() {
        synchronized (syncObject) {
            try {
                syncObject.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
