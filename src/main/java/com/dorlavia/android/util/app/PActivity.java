/*
 * Base activity that loads the default shared preferences, lets the subclass build its views, and
 * then requests the permissions the subclass lists. Each result is routed back through
 * onPermissionResult. Lifecycle callbacks are turned into hooks: onResume applies the stored
 * orientation and then calls resumeActivity, onPause calls pauseActivity, and onDestroy calls
 * releaseAudio. The nested listeners drive the toolbar buttons: a pressed look, settings, and the
 * apps page.
 */
package com.dorlavia.android.util.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorlavia.android.util.widget.preference.OrientationPreference;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppLinks;
import unnamed.DisplayUtil;
import unnamed.PermissionCallback;
import unnamed.PermissionHelper;

/**
 * Base of the app's screens: builds the screen through initViews, then asks for the permissions
 * that addRequiredPermissions collects, and maps the lifecycle onto the hooks below.
 */
public abstract class PActivity extends Activity {
    
    /** The app's settings, the file that the settings screen writes. */
    protected SharedPreferences preferences;
    
    /**
     * Not assigned here; it stays null unless a subclass sets it.
     */
    protected ImageView appsButton;
    
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before initViews so subclasses can read settings while building views; onResume
        // reads the orientation from it too.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Views are built before permissions are requested, so they already exist when
        // onPermissionResult runs.
        initViews();
        final List<String> permissions = new ArrayList<>();
        // The subclass fills the list; with the default hook it stays empty.
        addRequiredPermissions(permissions);
        PermissionHelper.requestPermissions(this, new PermissionCallback() {
            @Override
            public void onResult(final String permission, final boolean granted) {
                onPermissionResult(permission, granted);
            }
        }, permissions);
    }
    
    public void initViews() {
        // nothing
    }
    
    protected void addRequiredPermissions(final List<String> permissions) {
        // nothing
    }
    
    protected void onPermissionResult(final String permission, final boolean granted) {
        // nothing
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The system delivers the answer here, and it goes to PermissionHelper, the same helper
        // that onCreate registered its callback with.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The settings screen may have changed the orientation since.
        if (DisplayUtil.isOrientationUnlocked(this)) {
            setRequestedOrientation(OrientationPreference.getOrientation(preferences));
        }
        // Runs after the orientation request, so subclasses resume with the orientation already
        // set.
        resumeActivity();
    }
    
    @Override
    protected void onPause() {
        // The subclass hook runs before super.onPause, while the activity is still resumed.
        pauseActivity();
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        // Audio is released before the framework tears the activity down.
        releaseAudio();
        super.onDestroy();
    }
    
    public void resumeActivity() {
        // nothing
    }
    
    public void pauseActivity() {
        // nothing
    }
    
    public void releaseAudio() {
        // nothing
    }
    
    /**
     * Takes a drawable resource id; no listener or layout is attached, so callers add those.
     */
    protected ImageView createActionButton(final int drawable) {
        final ImageView button = new ImageView(this);
        button.setImageResource(drawable);
        return button;
    }
    
    public boolean isAppsButtonEnabled() {
        // Returns true by default; subclasses override it to hide the apps button.
        return true;
    }
    
    public boolean supportsSettings() {
        // Returns false by default, so the settings button does nothing until a subclass overrides
        // both this and openSettings.
        return false;
    }
    
    protected void openSettings() {
        // nothing
    }
    
    /** The settings button: opens the settings when the activity has them. */
    public static final class SettingsButtonListener implements View.OnClickListener {
    
        final PActivity activity;
    
        public SettingsButtonListener(final PActivity activity) {
            this.activity = activity;
        }
    
        @Override
        public void onClick(final View view) {
            // Does nothing when the activity reports no settings.
            if (activity.supportsSettings()) {
                activity.openSettings();
            }
        }
    
    }
    
    /** A toolbar button's pressed look while it is held; the click still goes through. */
    public static final class PressedLookListener implements View.OnTouchListener {
    
        final PActivity activity;
    
        public PressedLookListener(final PActivity activity) {
            this.activity = activity;
        }
    
        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            final int action = event.getActionMasked();
            // Down and move dim the button to half alpha; up, cancel and any other action restore
            // full alpha.
            view.setAlpha(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE ? 0.5f : 1f);
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs.
            return false;
        }
    
    }
    
    /** The apps button: opens the maker's apps page. */
    public static final class AppsButtonListener implements View.OnClickListener {
    
        final PActivity activity;
    
        public AppsButtonListener(final PActivity activity) {
            this.activity = activity;
        }
    
        @Override
        public void onClick(final View view) {
            // The address is read from AppConfig's util config each time the button is clicked.
            AppLinks.openUrl(activity, AppConfig.getUtilConfig().get("dorlavia.url"));
        }
    
    }
    
}
