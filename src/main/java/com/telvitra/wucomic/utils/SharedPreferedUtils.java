/*
 * Reads and writes the login id, account, password and auto-buy flag in one private preferences
 * file named SP_ZHIJIAN. Each getter supplies its own default: -1 for the id, an empty string for
 * the account and password, and true for auto-buy. Each save puts a single key and commits it with
 * apply.
 */
package com.telvitra.wucomic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferedUtils {

    public static int getLoginId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SP_ZHIJIAN", Context.MODE_PRIVATE);
        // A result of -1 means no id has been saved yet.
        int id = sp.getInt("id", -1);
        return id;
    }

    public static void saveLoginId(Context context, int id){
        SharedPreferences sp = context.getSharedPreferences("SP_ZHIJIAN", Context.MODE_PRIVATE);
        Editor edt = sp.edit();
        edt.putInt("id",id);
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // a read right after the save already sees the new value.
        edt.apply();
    }

    public static String getLoginUserId(Context context){
        SharedPreferences sp = context.getSharedPreferences("SP_ZHIJIAN", Context.MODE_PRIVATE);
        String userId = sp.getString("userId", "");
        return userId;
    }

    public static void saveLoginUserId(Context context, String userId){
        SharedPreferences sp = context.getSharedPreferences("SP_ZHIJIAN", Context.MODE_PRIVATE);
        Editor edt = sp.edit();
        edt.putString("userId",userId);
        edt.apply();
    }

    public static String getLoginPasswd(Context context){
        SharedPreferences sp = context.getSharedPreferences("SP_ZHIJIAN", Context.MODE_PRIVATE);
        String password = sp.getString("password", "");
        return password;
    }

    public static void saveLoginPasswd(Context context, String password){
        SharedPreferences sp = context.getSharedPreferences("SP_ZHIJIAN", Context.MODE_PRIVATE);
        Editor edt = sp.edit();
        edt.putString("password",password);
        edt.apply();
    }

    public static boolean getUseAutoBuy(Context context){
        SharedPreferences sp = context.getSharedPreferences("SP_ZHIJIAN", Context.MODE_PRIVATE);
        // Auto-buy defaults to on until a value is saved.
        boolean useAutoBuy = sp.getBoolean("useAutoBuy",true);
        return useAutoBuy;
    }

    public static void saveUseAutoBuy(Context context, boolean useAutoBuy){
        SharedPreferences sp = context.getSharedPreferences("SP_ZHIJIAN", Context.MODE_PRIVATE);
        Editor edt = sp.edit();
        edt.putBoolean("useAutoBuy",useAutoBuy);
        edt.apply();
    }

}
