/*
 * Stores which of 14 math channels are switched on, as a fixed boolean array.
 */
package com.Ixteto.maxi.scope.data;

import java.io.Serializable;

/**
 * 
 * Math打开通道管理
 * 
 */
public class MathChannelManager implements Serializable {

	private static final long serialVersionUID = 6737516355627849424L;
	private boolean[] mathChannelSelect = null;

	public MathChannelManager() {
		mathChannelSelect = new boolean[14];
	}

	/**
	 * XOR finds the first entry that differs from the new selection. The new values are copied
	 * whether or not anything changed. The input needs at least 14 entries, or arraycopy throws
	 * IndexOutOfBoundsException.
	 */
	public boolean changeMathChannel(boolean[] mathChannel) {
		int size = mathChannelSelect.length;
		boolean change = false;
		for (int i = 0; i < size; i++) {
			if (mathChannelSelect[i] ^ mathChannel[i]) {
				change = true;
				break;
			}
		}
		System.arraycopy(mathChannel, 0, mathChannelSelect, 0, size);
		return change;
	}

	public void setMathChannel(boolean[] mathChannel) {
		System.arraycopy(mathChannel, 0, mathChannelSelect, 0,
				mathChannelSelect.length);
	}

	/**
	 * Returns the internal array itself, so writes into it change this object's state.
	 */
	public boolean[] getMathChannelSelect() {
		return mathChannelSelect;
	}

	public void resetMathSetup() {
		for (int i = 0; i < mathChannelSelect.length; i++) {
			mathChannelSelect[i] = false;
		}
	}

	public boolean hasMathOpen() {
		for (int i = 0; i < mathChannelSelect.length; i++) {
			if (mathChannelSelect[i]) {
				return true;
			}
		}
		return false;
	}
}
