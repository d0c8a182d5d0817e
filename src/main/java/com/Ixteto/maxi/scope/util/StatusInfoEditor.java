/*
 * Persists scope display settings as ints in the private SharedPreferences file "config". There
 * are three per-channel settings (mode, voltage index, explore index) and one time-base index.
 * Setters map channel ids 0 to 3 to one key per channel, put the value and commit. Getters read
 * the same key with a default. The time-base key is chosen from ScopeConfig.viewModel at call
 * time, so a value saved in one mode is not seen when reading in the other.
 */
package com.Ixteto.maxi.scope.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;

public class StatusInfoEditor {

    /**
     * One editor is created in the constructor and reused by every setter; each setter commits
     * right after its put.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;

    public static final String FFTBASE = "fftHZ";
    public static final String SCOPETIMEBASE = "scopeTimeBase";
    public static final String CHANNELACURRENTMODE = "channelACurrentMode";
    public static final String CHANNELBCURRENTMODE = "channelBCurrentMode";
    public static final String CHANNELCCURRENTMODE = "channelCCurrentMode";
    public static final String CHANNELDCURRENTMODE = "channelDCurrentMode";
    public static final String CHANNELAVOLTAGE = "channelAVoltage";
    public static final String CHANNELBVOLTAGE = "channelBVoltage";
    public static final String CHANNELCVOLTAGE = "channelCVoltage";
    public static final String CHANNELDVOLTAGE = "channelDVoltage";
    public static final String TRIGGERSOURCE = "triggerSource";
    public static final String TRIGGERALONG = "triggerAlong";
    public static final String CHANNELAEXPLORE = "channelAExplore";
    public static final String CHANNELBEXPLORE = "channelBExplore";
    public static final String CHANNELCEXPLORE = "channelCExplore";
    public static final String CHANNELDEXPLORE = "channelDExplore";

    /**
     * Opening the file and the editor here means each instance sees stored values as soon as
     * another setter commits.
     */
    public StatusInfoEditor(Context context) {
        this.sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        this.editor = sp.edit();
    }


    /**
     * An unknown channel id puts nothing, but commit still runs.
     */
    public void setVotageMode(int channelID, int votageMode) {
        switch (channelID) {
            case 0:
                editor.putInt(CHANNELACURRENTMODE, votageMode);
                break;
            case 1:
                editor.putInt(CHANNELBCURRENTMODE, votageMode);
                break;
            case 2:
                editor.putInt(CHANNELCCURRENTMODE, votageMode);
                break;
            case 3:
                editor.putInt(CHANNELDCURRENTMODE, votageMode);
                break;
            default:
                break;
        }
        // commit writes synchronously and its boolean result is ignored.
        editor.commit();
    }

    /**
     * Known ids default to 1 when nothing is stored, but an unknown id returns 0 because it skips
     * the switch.
     */
    public int getVotageMode(int channelID) {
        int votageMode = 0;
        switch (channelID) {
            case 0:
                votageMode = sp.getInt(CHANNELACURRENTMODE, 1);
                break;
            case 1:
                votageMode = sp.getInt(CHANNELBCURRENTMODE, 1);
                break;
            case 2:
                votageMode = sp.getInt(CHANNELCCURRENTMODE, 1);
                break;
            case 3:
                votageMode = sp.getInt(CHANNELDCURRENTMODE, 1);
                break;

            default:
                break;
        }
        return votageMode;
    }

    /**
     * Stores a voltage index for the channel, later read back by getVotageValueIndex under the
     * same key.
     */
    public void setVotageValue(int channelID, int votageValue) {
        switch (channelID) {
            case 0:
                editor.putInt(CHANNELAVOLTAGE, votageValue);
                break;
            case 1:
                editor.putInt(CHANNELBVOLTAGE, votageValue);
                break;
            case 2:
                editor.putInt(CHANNELCVOLTAGE, votageValue);
                break;
            case 3:
                editor.putInt(CHANNELDVOLTAGE, votageValue);
                break;
            default:
                break;
        }
        editor.commit();
    }

    /**
     * Both the stored-value default and the unknown-id result are 5, so unknown ids look like an
     * unset channel.
     */
    public int getVotageValueIndex(int channelID) {
        int votageValueIndex = 5;
        switch (channelID) {
            case 0:
                votageValueIndex = sp.getInt(CHANNELAVOLTAGE, 5);
                break;
            case 1:
                votageValueIndex = sp.getInt(CHANNELBVOLTAGE, 5);
                break;
            case 2:
                votageValueIndex = sp.getInt(CHANNELCVOLTAGE, 5);
                break;
            case 3:
                votageValueIndex = sp.getInt(CHANNELDVOLTAGE, 5);
                break;
            default:
                break;
        }
        return votageValueIndex;
    }


    /**
     * Stores the channel's explore index under one of the four per-channel keys, with the same
     * unknown-id handling as the other setters.
     */
    public void setChannelExplore(int channelID, int channelExplore) {
        switch (channelID) {
            case 0:
                editor.putInt(CHANNELAEXPLORE, channelExplore);
                break;
            case 1:
                editor.putInt(CHANNELBEXPLORE, channelExplore);
                break;
            case 2:
                editor.putInt(CHANNELCEXPLORE, channelExplore);
                break;
            case 3:
                editor.putInt(CHANNELDEXPLORE, channelExplore);
                break;
            default:
                break;
        }
        editor.commit();
    }

    /**
     * Returns 0 both when nothing is stored and for an unknown id.
     */
    public int getChannelExploreIndex(int channelID) {
        int ploreIndex = 0;
        switch (channelID) {
            case 0:
                ploreIndex = sp.getInt(CHANNELAEXPLORE, 0);
                break;
            case 1:
                ploreIndex = sp.getInt(CHANNELBEXPLORE, 0);
                break;
            case 2:
                ploreIndex = sp.getInt(CHANNELCEXPLORE, 0);
                break;
            case 3:
                ploreIndex = sp.getInt(CHANNELDEXPLORE, 0);
                break;
            default:
                break;
        }
        return ploreIndex;
    }

    /**
     * When viewModel is 1 the index goes under FFTBASE ("fftHZ"); any other value uses
     * SCOPETIMEBASE, so the two modes keep separate indexes.
     */
    public void setTimeBaseIndex(int timebaseIndex) {
        if (ScopeConfig.viewModel == 1) {
            editor.putInt(FFTBASE, timebaseIndex);
        } else {
            editor.putInt(SCOPETIMEBASE, timebaseIndex);
        }
        editor.commit();
    }


    /**
     * Must run under the same viewModel as the matching setTimeBaseIndex call to read back that
     * value; either key defaults to 0.
     */
    public int getTimeBaseIndex() {
        if (ScopeConfig.viewModel == 1) {
            return sp.getInt(FFTBASE, 0);
        } else {
            return sp.getInt(SCOPETIMEBASE, 0);
        }
    }
}
