/*
 * Holds one channel's sampled voltages and, in the constructor, converts them once into a list of
 * signal edges using two-threshold hysteresis. Times are the sample index multiplied by
 * sampleTimeSpace, starting at 0. The edge list, the type of the first edge and the initial level
 * are then read through getters.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdgeType;
import com.Ixteto.maxi.scope.serialdecoding.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelDatas implements Serializable {
	private static final long serialVersionUID = 1L;
	private int numSamples;
	private float mStartTime;
	private float mEndTime;
	private float threshold1;
	private float threshold2;
	private float sampleTimeSpace;
	private float[] values;

	private SignalEdgeType signalEdgeType;

	private ArrayList<SerialSignalEdge> mSerialSignalEdgeList = null;

	private int bufferIndex = 300;

	boolean flag;

	public float[] getValues() {
		return values;
	}
	
	public ArrayList<SerialSignalEdge> getSerialSignalEdgeList() {
		return mSerialSignalEdgeList;
	}

	public boolean getFlag() {
		return flag;
	}

	public float getStartTime() {
		return mStartTime;
	}

	public float getEndTime() {
		return mEndTime;
	}

	public int getNumSamples() {
		return numSamples;
	}

	public SignalEdgeType getSignalEdgeType() {
		return signalEdgeType;
	}
	
	/**
	 * values must not be null, because its length is read before the null check in getSignalEdge.
	 * An empty array yields an empty edge list and an end time of -sampleTimeSpace.
	 */
	public ChannelDatas(float[] values, float sampleTimeSpace, float threshold1, float threshold2) {
		this.values = values;
		this.sampleTimeSpace = sampleTimeSpace;
		this.numSamples = values.length;
		this.mStartTime = 0 * sampleTimeSpace;
		this.mEndTime = (values.length - 1) * sampleTimeSpace;
		this.threshold1 = threshold1;
		this.threshold2 = threshold2;
		
		getSignalEdge(values, this.sampleTimeSpace);
	}

	private void getSignalEdge(float[] data, float sampleTimeSpace) {
		mSerialSignalEdgeList = new ArrayList<SerialSignalEdge>();

		if (data == null || data.length == 0) {

			return;
		}
		// Float.MAX_VALUE in either threshold requests automatic thresholds 20% inside the range:
		// with maxandmin {0, 5}, threshold2 = 5 - 1 = 4 and threshold1 = 0 + 1 = 1.
		if (threshold1 == Float.MAX_VALUE || threshold2 == Float.MAX_VALUE) {

			float[] maxandmin = Util.getMaxAndMin(data);
			threshold2 = maxandmin[1] - (maxandmin[1] - maxandmin[0]) * 20 / 100;
			threshold1 = maxandmin[0] + (maxandmin[1] - maxandmin[0]) * 20 / 100;
		}

		// The field keeps the initial level; the loop tracks the current level locally
		boolean flag = data[0] > threshold2 ? true : false;
		this.flag = flag;

		for (int i = 0; i < data.length; i++) {
			boolean v = flag;

			// Samples between threshold1 and threshold2 keep the previous level, so noise inside
			// that band produces no edge.
			if (data[i] > threshold2) {

				v = true;
			} else if (data[i] < threshold1) {

				v = false;
			}

			if (flag != v) {

				// Only the type of the first edge is stored; it stays null when the signal never
				// crosses.
				if (mSerialSignalEdgeList.size() == 0) {

					signalEdgeType = flag ? SignalEdgeType.Falling
							: SignalEdgeType.Rising;
				}

				// Levels alternate, so even-numbered edges share the first edge's type and odd
				// ones take the opposite; each edge records time i * sampleTimeSpace and sample
				// index i.
				mSerialSignalEdgeList
						.add(new SerialSignalEdge(i * sampleTimeSpace,
								(mSerialSignalEdgeList.size() % 2 == 0 ? signalEdgeType
										: oppositeEdgeType(signalEdgeType)), i));
			}

			flag = v;
		}
	}

	private SignalEdgeType oppositeEdgeType(SignalEdgeType signalEdgeType) {

		return signalEdgeType == SignalEdgeType.Rising ? SignalEdgeType.Falling
				: SignalEdgeType.Rising;
	}
}
