package com.selnovik.core;

import android.content.Context;

/**
 * All values live in one private preferences file named userData.
 */
public abstract class PreferencesUtils {

    /**
     * The default's runtime type picks the getter, so pass a default of the stored type. A null
     * default or any other type returns null.
     */
    public static Object getValue(Context context, String key, Object object) {
        android.content.SharedPreferences settings = context.getSharedPreferences("userData",
                Context.MODE_PRIVATE);
        if (object instanceof String) {
            return settings.getString(key, (String) object);
        } else if (object instanceof Integer) {

            return settings.getInt(key, (Integer) object);

        } else if (object instanceof Boolean) {

            return settings.getBoolean(key, (Boolean) object);

        } else if (object instanceof Float) {

            return settings.getFloat(key, (Float) object);

        } else if (object instanceof Long) {

            return settings.getLong(key, (Long) object);

        }
        return null;
    }

    public static void putValue(Context context, String key, Object object) {

        android.content.SharedPreferences settings = context.getSharedPreferences("userData",
                Context.MODE_PRIVATE);

        android.content.SharedPreferences.Editor editor = settings.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {

            editor.putInt(key, (Integer) object);

        } else if (object instanceof Boolean) {

            editor.putBoolean(key, (Boolean) object);

        } else if (object instanceof Float) {

            editor.putFloat(key, (Float) object);

        } else if (object instanceof Long) {

            editor.putLong(key, (Long) object);

        } else {

            // Any other type is stored as its toString text and can be read back only as a String.
            // A null value throws here.
            editor.putString(key, object.toString());

        }

        // commit writes synchronously, so the value is on disk when this returns.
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
