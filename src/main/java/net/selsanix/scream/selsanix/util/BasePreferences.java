/*
 * Wraps the app's default SharedPreferences so that callers name a value by its string resource
 * id, and each method turns that id into the real key through the held Context. Writes go through
 * apply, which changes the in-memory values at once and writes them to disk asynchronously. Reads
 * that take no default fall back to the NULL_ constants.
 */
package net.selsanix.scream.selsanix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.selsanix.scream.selsanix.SelsanixApplication;

public class BasePreferences {

    private SharedPreferences mSharedPreferences;
    private Context mContext;

    /**
     * Fallbacks returned for absent keys, so a stored -1 or false reads the same as a key that was
     * never set.
     */
    public static final int NULL_INT = -1;
    public static final long NULL_LONG = -1;
    public static final double NULL_DOUBLE = -1.0;
    public static final boolean NULL_BOOLEAN = false;
    public static final String NULL_STRING = null;

    /**
     * A null context is replaced with SelsanixApplication's context. Either one opens the same
     * default preferences file and resolves the same resource ids.
     */
    public BasePreferences(Context context) {
        if (context == null) {
            context = SelsanixApplication.getContext();
        }
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mContext = context;
    }

    /**
     * Removes every key in the default file, including the referrer and the reported flag that
     * ReferrerReceiver and TrackingService depend on.
     */
    public void clearPreferences() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public SharedPreferences getPreferences() {
        return mSharedPreferences;
    }

    private boolean getBoolean(int key) {
        return getBoolean(key, NULL_BOOLEAN);
    }

    public boolean getBoolean(int key, boolean defValue) {
        String preferenceKey = mContext.getString(key);
        return mSharedPreferences.getBoolean(preferenceKey, defValue);
    }

    private int getInt(int key) {
        return getInt(key, NULL_INT);
    }

    private int getInt(String key) {
        return getInt(key, NULL_INT);
    }

    private int getInt(int key, int defValue) {
        String preferenceKey = mContext.getString(key);
        return getInt(preferenceKey, defValue);
    }

    private int getInt(String key, int defValue) {
        return mSharedPreferences.getInt(key, defValue);
    }

    /**
     * Returns null when the key was never set. A read right after setString sees the new value
     * because apply has already updated memory.
     */
    public String getString(int key) {
        String preferenceKey = mContext.getString(key);
        return mSharedPreferences.getString(preferenceKey, NULL_STRING);
    }

    private long getLong(int key) {
        String preferenceKey = mContext.getString(key);
        return mSharedPreferences.getLong(preferenceKey, NULL_LONG);
    }

    /**
     * Every setter opens its own editor and applies it at once, so two consecutive calls are two
     * separate asynchronous disk writes.
     */
    public void setBoolean(int key, boolean value) {
        String preferenceKey = mContext.getString(key);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(preferenceKey, value);
        editor.apply();
    }

    private void setInt(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setString(int key, String value) {
        String preferenceKey = mContext.getString(key);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(preferenceKey, value);
        editor.apply();
    }

    /**
     * Resolves the resource id and hands off to the String-key setInt, so both overloads write
     * through one path.
     */
    private void setInt(int key, int value) {
        String preferenceKey = mContext.getString(key);
        setInt(preferenceKey, value);
    }

    private void setLong(int key, long value) {
        String preferenceKey = mContext.getString(key);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(preferenceKey, value);
        editor.apply();
    }

}
