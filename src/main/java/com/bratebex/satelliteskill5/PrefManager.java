/*
 * Wraps the "androidhive-welcome" preferences file with one editor shared by every setter. Each
 * setter writes with commit, which blocks until the value is stored. The file holds a first-launch
 * flag, a very-first-install flag and a username kept under the key held in USER_NAME.
 */
package com.bratebex.satelliteskill5;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrefManager {
    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;

    // Context
    Context _context;


    // Shared preferences mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "androidhive-welcome";
    private static final String VERY_FIRST_INSTALL_TIME = "VeryFirstInstallTime";


    // All Shared Preferences Keys
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    /**
     * This is used as the preference key, not as a value, so changing it moves where both username
     * methods read and write.
     */
    public String USER_NAME = "";


    // Constructor
    public PrefManager(Context context) {
        this._context = context;
        // PRIVATE_MODE is 0, which is the value of Context.MODE_PRIVATE.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setVeryFirstInstallTime(boolean isFirstTime) {
        editor.putBoolean(VERY_FIRST_INSTALL_TIME, isFirstTime);
        editor.commit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public String getUserName() {
        return pref.getString(USER_NAME, "");
    }



    public void updateUserName(String user_name) {
        editor.putString(USER_NAME, user_name);
        Log.e("TheUserNameIs", USER_NAME);
        editor.commit();
    }

    public boolean isVeryFirstTime() {
        return pref.getBoolean(VERY_FIRST_INSTALL_TIME, false);
    }


    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstTimeLaunch(false) is called; isVeryFirstTime defaults to false instead.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
