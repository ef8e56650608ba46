/*
 * One shared instance wraps the private preferences file "consumer_prefs". Every setter writes
 * through apply(), so later reads see the value at once while the disk write happens in the
 * background. Lists and objects are stored as Gson JSON strings under the same keys.
 */
package com.mivonia.consumerChinese.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The app's preferences: strings, flags, numbers, string lists and objects (the last two as JSON).
 * A missing string reads "", a missing list reads as a new empty list.
 */
public class StorageUtil {

    private static final String PREFS_NAME = "consumer_prefs";
    private static StorageUtil instance;
    private final Context appContext;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private StorageUtil(Context context) {
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Rebuilt whenever the caller's application context differs from the stored one; synchronized
     * keeps two threads from building separate instances.
     */
    public static synchronized StorageUtil getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new StorageUtil(context);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns 0 for a missing key; the "font_size" readers treat 0 as unset.
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public ArrayList<String> getListString(String key) {
        // A missing key gives a null string, which Gson turns into null, so the empty-list
        // fallback below covers it.
        ArrayList<String> list = gson.fromJson(preferences.getString(key, null), new TypeToken<ArrayList<String>>() {}.getType());
        return list == null ? new ArrayList<String>() : list;
    }

    public void putListString(String key, java.util.List<String> list) {
        preferences.edit().putString(key, gson.toJson(list)).apply();
    }

    /**
     * A missing key yields null.
     */
    public <T> T getObject(String key, Class<T> type) {
        return gson.fromJson(preferences.getString(key, null), type);
    }

    public void putObject(String key, Object value) {
        // A null value is stored as a null string, which SharedPreferences treats as removing the
        // key.
        preferences.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    /**
     * Tells a missing key apart from a stored value equal to a getter's default, such as "" or 0.
     */
    public boolean isKeyAvailable(String key) {
        return preferences.contains(key);
    }
}
