// Stand-in for Spotlight (com.wooplr.spotlight.prefs.PreferencesManager): which intro highlights were shown.
package com.wooplr.spotlight.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

    private static final String PREFERENCES_NAME = "spotlight_view_preferences";

    private final SharedPreferences preferences;

    public PreferencesManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isDisplayed(String id) {
        return preferences.getBoolean(id, false);
    }

    public void setDisplayed(String id) {
        preferences.edit().putBoolean(id, true).apply();
    }

    public void resetAll() {
        preferences.edit().clear().apply();
    }
}
