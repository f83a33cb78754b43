// Stand-in for Spotlight (com.wooplr.spotlight.utils.SpotlightSequence): an intro sequence over views.
// No overlay is drawn: starting the sequence records each highlight not yet shown as shown.
package com.wooplr.spotlight.utils;

import android.app.Activity;
import android.view.View;

import com.wooplr.spotlight.SpotlightConfig;
import com.wooplr.spotlight.prefs.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class SpotlightSequence {

    private final PreferencesManager preferencesManager;
    private final List<String> usageIds = new ArrayList<>();

    private SpotlightSequence(Activity activity) {
        this.preferencesManager = new PreferencesManager(activity);
    }

    public static SpotlightSequence getInstance(Activity activity, SpotlightConfig config) {
        return new SpotlightSequence(activity);
    }

    public SpotlightSequence addSpotlight(View target, String title, String subtitle, String usageId) {
        usageIds.add(usageId);
        return this;
    }

    public void startSequence() {
        for (String usageId : usageIds) {
            if (!preferencesManager.isDisplayed(usageId)) {
                preferencesManager.setDisplayed(usageId);
            }
        }
    }
}
