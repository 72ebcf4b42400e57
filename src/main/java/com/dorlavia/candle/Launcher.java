/*
 * Loading activity that supplies the startMainActivity hook, which opens MainActivity with an
 * explicit intent.
 */
package com.dorlavia.candle;

import android.content.Intent;

import com.dorlavia.android.util.loading.PLoadingActivity;

public class Launcher extends PLoadingActivity {
    
    @Override
    protected void startMainActivity() {
        final Intent intent = new Intent(Launcher.this, MainActivity.class);
        startActivity(intent);
    }
    
}
