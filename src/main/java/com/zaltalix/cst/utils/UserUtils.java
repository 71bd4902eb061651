/*
 * Keeps two values in the "cst_user" preferences and looks the SharedPreferences up again on every
 * call. The remember flag defaults to false and the password to an empty string.
 */
package com.zaltalix.cst.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltalix.cst.CstApplication;

/**
 * The remembered login password and whether the user asked to remember it.
 */
public class UserUtils {

    private static final String PREFERENCE_NAME = "cst_user";
    private static final String KEY_PWD = "user_pwd";
    private static final String KEY_REMEMBER_PWD = "remember_pwd";

    private static SharedPreferences getPreferences() {
        return CstApplication.mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isRememberPwd() {
        return getPreferences().getBoolean(KEY_REMEMBER_PWD, false);
    }

    public static void setIsRemPwd(boolean isRemember) {
        // commit writes to disk before it returns, so a read right after sees the new value.
        // saveUserPwd stores the text exactly as given.
        getPreferences().edit().putBoolean(KEY_REMEMBER_PWD, isRemember).commit();
    }

    public static String getUserPwd() {
        return getPreferences().getString(KEY_PWD, "");
    }

    public static void saveUserPwd(String pwd) {
        getPreferences().edit().putString(KEY_PWD, pwd).commit();
    }
}
