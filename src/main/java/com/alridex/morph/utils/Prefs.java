/*
 * A small wrapper over the app's private SharedPreferences file, named after the package plus
 * _preferences. It offers typed getters and setters by key, plus fixed keys for a token and a
 * premium value.
 */
package com.alridex.morph.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** @noinspection ALL*/
public class Prefs {
    private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor editor = null;

    /**
     * Each instance creates one editor that every setter reuses; each setter writes one key and
     * calls apply, which updates memory at once and writes to disk in the background.
     */
    public Prefs(Context context) {
        this.sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        if (this.sharedPreferences != null)
            this.editor = sharedPreferences.edit();
    }


    public void setInt(String KEY, int value) {
        editor.putInt(KEY, value);
        editor.apply();
    }

    public void setString(String KEY, String value) {
        editor.putString(KEY, value);
        editor.apply();
    }

    public void setToken(String value) {
        editor.putString("Token", value);
        editor.apply();
    }

    public void setPremium(int value) {
        editor.putInt("prm", value);
        editor.apply();
    }


    public void setBoolean(String KEY, boolean value) {
        editor.putBoolean(KEY, value);
        editor.apply();
    }

    public boolean getBoolean(String KEY, boolean defaultValue) {
        return this.sharedPreferences.getBoolean(KEY, defaultValue);
    }

    public int getInt(String KEY, int defaultValue) {
        return sharedPreferences.getInt(KEY, defaultValue);
    }
    public String getString(String KEY, String defaultValue) {
        return sharedPreferences.getString(KEY, defaultValue);
    }

    /**
     * Unlike the other getters, this one checks for a missing preferences object and then returns
     * 0, the same result as an unset prm key.
     */
    public int getPremium() {
        if (sharedPreferences != null) {
            return this.sharedPreferences.getInt("prm", 0);
        } else {
            return 0;
        }
    }


    /**
     * Returns the string "0" when no token has been stored.
     */
    public String getToken() {
        return sharedPreferences.getString("Token", "0");
    }
}
