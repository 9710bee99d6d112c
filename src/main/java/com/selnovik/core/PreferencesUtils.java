/*
 * Reads, writes and removes values in the private "userData" shared-preferences file. The typed
 * accessor is chosen from the runtime type of the value or default. All three methods open the
 * same file, so a key written by putValue is read back by getValue when it is given a default of
 * the same type.
 */
package com.selnovik.core;

import android.content.Context;

public abstract class PreferencesUtils {

    public static Object getValue(Context context, String key, Object defaultValue) {
        android.content.SharedPreferences settings = context.getSharedPreferences("userData",
                Context.MODE_PRIVATE);
        // The default's type picks the getter. A null default, or one of another type, returns
        // null without reading. Reading a key stored under a different type throws
        // ClassCastException.
        if (defaultValue instanceof String) {
            return settings.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {

            return settings.getInt(key, (Integer) defaultValue);

        } else if (defaultValue instanceof Boolean) {

            return settings.getBoolean(key, (Boolean) defaultValue);

        } else if (defaultValue instanceof Float) {

            return settings.getFloat(key, (Float) defaultValue);

        } else if (defaultValue instanceof Long) {

            return settings.getLong(key, (Long) defaultValue);

        }
        return null;
    }

    public static void putValue(Context context, String key, Object value) {

        android.content.SharedPreferences settings = context.getSharedPreferences("userData",
                Context.MODE_PRIVATE);

        android.content.SharedPreferences.Editor editor = settings.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {

            editor.putInt(key, (Integer) value);

        } else if (value instanceof Boolean) {

            editor.putBoolean(key, (Boolean) value);

        } else if (value instanceof Float) {

            editor.putFloat(key, (Float) value);

        } else if (value instanceof Long) {

            editor.putLong(key, (Long) value);

        } else {

            // Any other type is stored as its toString text, so it must be read back with a String
            // default. A null value throws NullPointerException here.
            editor.putString(key, value.toString());

        }

        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();

    }

    public static void removeValue(Context context, String key) {

        android.content.SharedPreferences settings = context.getSharedPreferences("userData",
                Context.MODE_PRIVATE);

        android.content.SharedPreferences.Editor editor = settings.edit();

        editor.remove(key);

        editor.commit();
    }
}
