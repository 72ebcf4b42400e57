package com.dorlavia.android.util.widget.preference;

import android.preference.Preference;

/** The reset entry: clears the screen's settings and builds the screen again with the defaults. */
public final class PPreferenceActivity$1 implements Preference.OnPreferenceClickListener {
    
    final PPreferenceActivity activity;
    
    public PPreferenceActivity$1(final PPreferenceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onPreferenceClick(final Preference preference) {
        activity.sharedPreferences.edit().clear().commit();
        activity.buildScreen();
        return true;
    }
    
}
