/*
 * Lazily created singleton that reads and writes booleans and ints in one private preferences file
 * named by NAME. No Context is stored, so every call passes one, and each save uses commit, which
 * writes before returning.
 */
package com.Ixteto.maxi.scope.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences ("firstOpen", the V/div display of each channel).
 */
public class SharedPreference {

    /**
     * Key prefix, followed by the channel name: show the range per division.
     */
    public static final String DIV_SET = "div_set_";

    private static final String NAME = "scope_preference";

    /**
     * Made on the first getInstance call; the synchronized getter keeps two threads from each
     * creating one.
     */
    private static SharedPreference instance;

    public static synchronized SharedPreference getInstance() {
        if (instance == null) {
            instance = new SharedPreference();
        }
        return instance;
    }

    /**
     * Looked up again on every call from the given context instead of being cached.
     */
    private SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public void saveBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).commit();
    }

    public int getInt(Context context, String key, int defValue) {
        return get(context).getInt(key, defValue);
    }

    public void saveInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).commit();
    }
}
