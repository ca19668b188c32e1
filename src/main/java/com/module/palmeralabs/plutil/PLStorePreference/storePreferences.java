/*
 * Static helpers that read and write single boolean, int and string values in one private
 * SharedPreferences file named "Preferences", opening it anew on each call.
 */
package com.module.palmeralabs.plutil.PLStorePreference;

import android.content.Context;
import android.content.SharedPreferences;

public class storePreferences {

    private static final String FILENAME = "Preferences";

    public static Boolean getBoolean(Context context, String _param){
        SharedPreferences settings = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // An absent key reads as false, the same as a stored false.
        return settings.getBoolean(_param, false);
    }
    public static void setBoolean(Context context, String _param, boolean _value){
        SharedPreferences settings = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(_param, _value);
        // commit writes to disk before returning, so each setter blocks its caller, and two
        // setters make two separate writes.
        editor.commit();
    }
    public static int getInt(Context context, String _param){
        SharedPreferences settings = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // An absent key yields -1, so a stored -1 looks the same as no value.
        return settings.getInt(_param, -1);
    }
    public static String getString(Context context, String _param){
        SharedPreferences settings = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        // An absent key yields null.
        return settings.getString(_param, null);
    }
    public static void setInt(Context context, String _param, int _value){
        SharedPreferences settings = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt(_param, _value);
        editor.commit();
    }
    public static void setString (Context context, String _param, String _value){
         SharedPreferences settings = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(_param, _value);
        editor.commit();
    }

}
