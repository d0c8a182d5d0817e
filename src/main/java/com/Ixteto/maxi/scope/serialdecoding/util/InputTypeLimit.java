/*
 * A key listener for text fields that accepts only the characters in the array passed to its
 * constructor; the inherited NumberKeyListener filter checks input against getAcceptedChars.
 */
package com.Ixteto.maxi.scope.serialdecoding.util;

import android.text.Spanned;
import android.text.method.NumberKeyListener;

public class InputTypeLimit extends NumberKeyListener {

	char[] mInputLimit;

	public InputTypeLimit(char[] mBaudInputLimit) {
		this.mInputLimit = mBaudInputLimit;
	}

	@Override
	public int getInputType() {
		return 4080;
	}

	@Override
	protected char[] getAcceptedChars() {
		return mInputLimit;
	}

	@Override
	public CharSequence filter(CharSequence src, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence s = super.filter(src, start, end, dest, dstart, dend);
		return s;
	}
}
