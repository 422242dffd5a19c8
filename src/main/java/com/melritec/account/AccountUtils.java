/*
 * Stores the accounts as one JSON string under a fixed key in the private "account" preferences
 * file. A read before any save returns an empty string.
 */
package com.melritec.account;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * Keeps the account records (LoginPrefs as JSON) across restarts of the app.
 */
public final class AccountUtils {
    private static final String KEY = "login_prefs";

    private AccountUtils() {
    }

    public static String getStoredAccountJson() {
        return prefs().getString(KEY, "");
    }

    public static void saveAccountJson(String json) {
        prefs().edit().putString(KEY, json).apply();
    }

    private static SharedPreferences prefs() {
        // AppContextHolder.setContext must have run first, or getContext returns null here.
        return AppContextHolder.getContext().getSharedPreferences("account", Context.MODE_PRIVATE);
    }
}
