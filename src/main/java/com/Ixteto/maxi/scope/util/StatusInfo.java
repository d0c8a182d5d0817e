/*
 * Stores and reads integer settings in the app's private SharedPreferences file "config": three
 * per-channel indices for four channels numbered 0 to 3 (A to D), plus one time base index.
 * Setters put a value through a single shared editor and commit it at once. Getters read straight
 * from the preferences, each kind with its own fallback. A channel number outside 0 to 3 selects
 * no key, so setters store nothing and getters return their fallback.
 */
package com.Ixteto.maxi.scope.util;

import android.content.Context;
import android.content.SharedPreferences;

public class StatusInfo {

	/**
	 * Opened once in the constructor; every getter reads from this same preferences object.
	 */
	private SharedPreferences sp;
	/**
	 * One editor, created up front and reused by every setter. Each setter commits right after its
	 * put, so no change stays pending between calls.
	 */
	private SharedPreferences.Editor editor;
	public static final String CHANNELACURRENTMODE = "channelACurrentMode";
	public static final String CHANNELBCURRENTMODE = "channelBCurrentMode";
	public static final String CHANNELCCURRENTMODE = "channelCCurrentMode";
	public static final String CHANNELDCURRENTMODE = "channelDCurrentMode";
	public static final String CHANNELAVOLTAGE = "channelAVoltage";
	public static final String CHANNELBVOLTAGE = "channelBVoltage";
	public static final String CHANNELCVOLTAGE = "channelCVoltage";
	public static final String CHANNELDVOLTAGE = "channelDVoltage";
	public static final String CHANNELAEXPLORE = "channelAExplore";
	public static final String CHANNELBEXPLORE = "channelBExplore";
	public static final String CHANNELCEXPLORE = "channelCExplore";
	public static final String CHANNELDEXPLORE = "channelDExplore";
	public static final String SCOPETIMEBASE = "scopeTimeBase";
	public static final String TRIGGERALONG = "triggerAlong";
	public static final String TRIGGERSOURCE = "triggerSource";

	public StatusInfo(final Context context) {
		// MODE_PRIVATE keeps the "config" file readable only by this app.
		this.sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		this.editor = this.sp.edit();
	}

	public void setVotageMode(final int channel, final int index) {
		// Channel 0 to 3 maps to the A to D key. Any other channel skips the put, but commit still
		// runs and stores nothing new.
		switch (channel) {
		case 0:
			this.editor.putInt(CHANNELACURRENTMODE, index);
			break;

		case 1:
			this.editor.putInt(CHANNELBCURRENTMODE, index);
			break;
		case 2:
			this.editor.putInt(CHANNELCCURRENTMODE, index);
			break;
		case 3:
			this.editor.putInt(CHANNELDCURRENTMODE, index);
			break;
		default:
			break;
		}
		// commit() writes synchronously, so a following getVotageMode call sees the new value; its
		// boolean result is not checked.
		this.editor.commit();
	}

	public int getVotageMode(final int channel) {
		// 0 is the result both for a key never set and for an unknown channel, e.g.
		// getVotageMode(7) returns 0.
		int mode = 0;
		switch (channel) {
		case 0:
			mode = this.sp.getInt(CHANNELACURRENTMODE, 0);
			break;
		case 1:
			mode = this.sp.getInt(CHANNELBCURRENTMODE, 0);
			break;
		case 2:
			mode = this.sp.getInt(CHANNELCCURRENTMODE, 0);
			break;
		case 3:
			mode = this.sp.getInt(CHANNELDCURRENTMODE, 0);
			break;
		default:
			break;
		}
		return mode;
	}

	public void setVotageValue(final int channel, final int index) {
		switch (channel) {
		case 0:
			this.editor.putInt(CHANNELAVOLTAGE, index);
			break;

		case 1:
			this.editor.putInt(CHANNELBVOLTAGE, index);
			break;
		case 2:
			this.editor.putInt(CHANNELCVOLTAGE, index);
			break;
		case 3:
			this.editor.putInt(CHANNELDVOLTAGE, index);
			break;
		default:
			break;
		}
		this.editor.commit();
	}

	public int getVotageValueIndex(final int channel) {
		// The fallback here is 5, not 0: on first use getVotageValueIndex(2) returns 5 until
		// setVotageValue(2, n) stores n.
		int index = 5;
		switch (channel) {
		case 0:
			index = this.sp.getInt(CHANNELAVOLTAGE, 5);
			break;
		case 1:
			index = this.sp.getInt(CHANNELBVOLTAGE, 5);
			break;
		case 2:
			index = this.sp.getInt(CHANNELCVOLTAGE, 5);
			break;
		case 3:
			index = this.sp.getInt(CHANNELDVOLTAGE, 5);
			break;
		default:
			break;
		}
		return index;
	}

	public void setChannelExplore(final int channel, final int index) {
		switch (channel) {
		case 0:
			this.editor.putInt(CHANNELAEXPLORE, index);
			break;

		case 1:
			this.editor.putInt(CHANNELBEXPLORE, index);
			break;
		case 2:
			this.editor.putInt(CHANNELCEXPLORE, index);
			break;
		case 3:
			this.editor.putInt(CHANNELDEXPLORE, index);
			break;
		default:
			break;
		}
		this.editor.commit();
	}

	public int getChannelExploreIndex(final int channel) {
		// Explore indices fall back to 0, the same as an unknown channel.
		int index = 0;
		switch (channel) {
		case 0:
			index = this.sp.getInt(CHANNELAEXPLORE, 0);
			break;
		case 1:
			index = this.sp.getInt(CHANNELBEXPLORE, 0);
			break;
		case 2:
			index = this.sp.getInt(CHANNELCEXPLORE, 0);
			break;
		case 3:
			index = this.sp.getInt(CHANNELDEXPLORE, 0);
			break;
		default:
			break;
		}
		return index;
	}

	public void setTimeBaseIndex(final int index) {
		this.editor.putInt(SCOPETIMEBASE, index);
		this.editor.commit();
	}

	public int getTimeBaseIndex() {
		// Returns -1 until a time base has been stored; any stored value, including 0, comes back
		// unchanged.
		return this.sp.getInt(SCOPETIMEBASE, -1);
	}

}
