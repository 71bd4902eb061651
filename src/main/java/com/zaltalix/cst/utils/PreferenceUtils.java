/*
 * Writes boolean settings to the "cst_settings" preferences through one editor, cached for the
 * life of the process.
 */
package com.zaltalix.cst.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltalix.cst.CstApplication;

/**
 * The app's settings file. put writes a value at once; commit writes what is pending.
 */
public class PreferenceUtils {

    private static final String PREFERENCE_NAME = "cst_settings";

    /**
     * Created on first use and shared by every call, so edits from different callers pile up in it
     * until the next commit.
     */
    private static SharedPreferences.Editor sEditor;

    private static SharedPreferences.Editor getEditor() {
        if (sEditor == null) {
            sEditor = CstApplication.mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        }
        return sEditor;
    }

    public static void put(String key, boolean value) {
        getEditor().putBoolean(key, value);
        commit();
    }

    public static void commit() {
        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // result is ignored here.
        getEditor().commit();
    }
}
