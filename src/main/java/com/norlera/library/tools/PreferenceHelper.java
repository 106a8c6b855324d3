/*
 * Opens the app-private SharedPreferences named st_shared_preferences when constructed and keeps
 * the handle in a field.
 */
package com.norlera.library.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private SharedPreferences mSharedPreferences;

    public PreferenceHelper(Context context){
        mSharedPreferences = context.getSharedPreferences("st_shared_preferences", Context.MODE_PRIVATE);
    }

}
