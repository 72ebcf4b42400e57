package com.dorlavia.android.util.app;

import android.view.View;

/** The settings button: opens the settings when the activity has them. */
public final class PActivity$1 implements View.OnClickListener {
    
    final PActivity activity;
    
    public PActivity$1(final PActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        if (activity.supportsSettings()) {
            activity.openSettings();
        }
    }
    
}
