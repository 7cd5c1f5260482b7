/*
 * Static fields that screens read directly. They keep their defaults, and sharedPreferences stays
 * null, until readUser has run.
 */
package com.tashn.app.SimpleClasses;

import android.content.SharedPreferences;

/**
 * The signed-in user, read from the app's preferences by AgoraApplication.readUser.
 */
public class Variables {
    public static final String pref_name = "pref_name";

    public static SharedPreferences sharedPreferences;
    public static String user_id = "";
    public static String Level = "0";
}
