package com.dorlavia.android.util.app;

import android.view.View;

import unnamed.AppConfig;
import unnamed.AppLinks;

/** The apps button: opens the maker's apps page. */
public final class PActivity$3 implements View.OnClickListener {
    
    final PActivity activity;
    
    public PActivity$3(final PActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        AppLinks.openUrl(activity, AppConfig.getUtilConfig().get("dorlavia.url"));
    }
    
}
