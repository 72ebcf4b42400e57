/*
 * Base preference activity that prepares the shared helpers and then lets the subclass's
 * buildScreen fill the preference screen. The helper methods append categories and icon entries to
 * the root screen in call order. sharedPreferences is taken from the preference manager both
 * before and after buildScreen. The reset listener clears that file and rebuilds, so the screen
 * shows the defaults again. Permission results are routed to PermissionHelper.
 */
package com.dorlavia.android.util.widget.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import unnamed.AppInitializer;
import unnamed.AppLinks;
import unnamed.PermissionHelper;
import unnamed.PreferenceFactory;
import unnamed.StringResources;

/** Base of the settings screens: buildScreen fills the screen, with the helpers below. */
@SuppressWarnings("deprecation")
public abstract class PPreferenceActivity extends PreferenceActivity {
    
    /** The screen's own settings file. */
    protected SharedPreferences sharedPreferences;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The wallpaper picker can start the process here.
        AppInitializer.initialize(this);
        super.onCreate(savedInstanceState);
        // Taken before buildScreen so the subclass can read it while building.
        sharedPreferences = getPreferenceManager().getSharedPreferences();
        buildScreen();
        // buildScreen may name another file.
        sharedPreferences = getPreferenceManager().getSharedPreferences();
    }
    
    protected abstract void buildScreen();
    
    /**
     * Returns false by default; subclasses override it.
     */
    public boolean supportsSettings() {
        return false;
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    /**
     * Appended to the root screen, so the order of these calls sets the order on screen; a
     * preference screen must already be set.
     */
    protected PreferenceCategory createCategory(final String title) {
        final PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle(title);
        getPreferenceScreen().addPreference(category);
        return category;
    }
    
    protected PreferenceCategory createColorCategory() {
        return createCategory(StringResources.getString("colors"));
    }
    
    protected PreferenceCategory createOthersCategory() {
        return createCategory(StringResources.getString("others"));
    }
    
    /**
     * The key is used both for storage and for the title lookup in StringResources.
     */
    protected Preference createIconPreference(final String key, final int icon) {
        final Preference preference = PreferenceFactory.createPreference(this);
        preference.setKey(key);
        preference.setTitle(StringResources.getString(key));
        preference.setIcon(icon);
        getPreferenceScreen().addPreference(preference);
        return preference;
    }
    
    /** The privacy policy entry: the microphone permission is why the app shows one. */
    protected void addBasePreferences() {
        // Returning true from the click listener marks the click as handled.
        createIconPreference("privacy.policy", android.R.drawable.ic_menu_info_details).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                        AppLinks.openUrl(PPreferenceActivity.this, AppLinks.getPrivacyUrl(PPreferenceActivity.this));
                        return true;
                    }
                });
    }
    
    /** The reset entry: clears the screen's settings and builds the screen again with the defaults. */
    public static final class ResetListener implements Preference.OnPreferenceClickListener {
    
        final PPreferenceActivity activity;
    
        public ResetListener(final PPreferenceActivity activity) {
            this.activity = activity;
        }
    
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            // commit writes synchronously, so the rebuild that follows reads a file that is
            // already cleared.
            activity.sharedPreferences.edit().clear().commit();
            // Rebuilding after the clear gives every preference its default value.
            activity.buildScreen();
            return true;
        }
    
    }
    
}
