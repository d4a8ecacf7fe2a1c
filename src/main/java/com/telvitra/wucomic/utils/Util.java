/*
 * Small helpers. One returns the device's Android id, with null turned into an empty string. The
 * other checks login: it opens LoginActivity and returns false when the stored login id is -1.
 */
package com.telvitra.wucomic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.telvitra.wucomic.ui.activity.LoginActivity;

public class Util {

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Opens the login screen when no login id is stored.
     */
    public static boolean checkLogin(Context context) {
        if (SharedPreferedUtils.getLoginId(context) != -1) {
            return true;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // A context that is not an Activity has no task to start into, so NEW_TASK is added;
        // without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }
}
