/*
 * Process-wide wrapper over the private SharedPreferences file "config". getInstance creates the
 * single instance and opens the file on first use; typed setPreferences overloads write one key
 * each and commit immediately, and typed getPreferences overloads read one key with a
 * caller-supplied default. destroy drops the shared instance so the next getInstance opens the
 * file again.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static final String PREFERENCE_NAME = "config";
    private static PreferenceUtils singleInstance = null;
    private SharedPreferences mSharedPreferences;

    private PreferenceUtils() {}

    /**
     * The Context is only used when no instance exists yet; later calls ignore their argument and
     * return the stored instance.
     */
    public static PreferenceUtils getInstance(Context ctx) {
        if (singleInstance == null) {
            singleInstance = new PreferenceUtils();
            singleInstance.initPreferences(ctx);
        }
        return singleInstance;
    }

    public void initPreferences(Context ctx) {
        mSharedPreferences = ctx.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Each setter opens its own editor and commits synchronously, so every write reaches storage
     * before returning; the boolean result of commit is discarded.
     */
    public void setPreferences(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void setPreferences(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setPreferences(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void setPreferences(String key, long value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }


    public void setPreferences(String key, float value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * The second argument is the default returned when the key is absent; reading a key stored
     * under a different type throws ClassCastException.
     */
    public boolean getPreferences(String key, boolean value) {
        return mSharedPreferences.getBoolean(key, value);
    }

    public int getPreferences(String key, int value) {
        return mSharedPreferences.getInt(key, value);
    }

    public String getPreferences(String key, String value) {
        return mSharedPreferences.getString(key, value);
    }

    public long getPreferences(String key, long value) {
        return mSharedPreferences.getLong(key, value);
    }

    public float getPreferences(String key, float value) {
        return mSharedPreferences.getFloat(key, value);
    }

    /**
     * Only the static reference is cleared; instances already held by callers keep their
     * SharedPreferences and stay usable.
     */
    public void destroy() {
        singleInstance = null;
    }

}
