/*
 * Settings screen for the live wallpaper. It reuses the candle settings but binds them to the
 * private file the wallpaper engine reads, and drops the base, live wallpaper, microphone,
 * orientation and smoke sections by overriding their hooks with no-ops.
 */
package com.dorlavia.candle;

import android.preference.PreferenceCategory;

public class WallpaperPreferences extends Preferences {
    
    @Override
    protected final void addOrientationPreference(final PreferenceCategory category) {
        // nothing
    }
    
    @Override
    protected final void addSmokePreference(final PreferenceCategory category) {
        // nothing
    }
    
    @Override
    protected final void buildScreen() {
        // The file name and mode are set before super.buildScreen, so every preference created
        // there binds to this file.
        getPreferenceManager().setSharedPreferencesName("com.dorlavia.candle.WallpaperPreferences");
        getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
        super.buildScreen();
    }
    
    @Override
    protected final void addLiveWallpaperPreference() {
        // nothing
    }
    
    @Override
    protected final void addMicPreferences() {
        // nothing
    }
    
    @Override
    protected final void addBasePreferences() {
        // nothing
    }
    
}
