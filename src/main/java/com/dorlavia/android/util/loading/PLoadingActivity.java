/*
 * Shows a progress bar and then posts a single step that starts the main activity and finishes
 * this one. Subclasses supply only startMainActivity.
 */
package com.dorlavia.android.util.loading;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/** The loading screen: it shows itself, then hands over to the main activity and finishes. */
public abstract class PLoadingActivity extends Activity {
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        // Posting defers the handover until onCreate and the current main-thread work have
        // finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                startMainActivity();
                // Finishing removes the loading screen from the back stack.
                finish();
            }
        });
    }
    
    protected abstract void startMainActivity();
    
}
