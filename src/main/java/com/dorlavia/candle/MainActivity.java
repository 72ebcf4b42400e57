/*
 * Main screen that shows a live candle preview with a settings button and an optional apps button
 * over it. initViews builds a GameState driven by the accelerometer tracker and by a
 * CandleController, which is also the state's acceleration source. It wraps the state in a
 * GameView and stacks a top bar over it in a FrameLayout that starts invisible. Content appears
 * after a permission result, or on a tap when no microphone request is pending. The pause, resume
 * and release hooks stop and restart the view, accelerometer, controller and audio recorder.
 */
package com.dorlavia.candle;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavia.android.util.R;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.app.PActivity;

import java.util.List;

import unnamed.AccelerometerTracker;
import unnamed.AppInitializer;
import unnamed.AudioRecorder;
import unnamed.CandleController;
import unnamed.DimensUtil;
import unnamed.GameState;
import unnamed.GameView;
import unnamed.PermissionHelper;
import unnamed.ThreeColumnLayout;

public class MainActivity extends PActivity {
    
    private GameView previewView;
    private AccelerometerTracker accelerometerTracker;
    private CandleController controller;
    private FrameLayout rootLayout;
    protected ThreeColumnLayout columnLayout;
    
    /**
     * Set when RECORD_AUDIO is queued for request; while it is true, taps do not reveal the
     * content.
     */
    private boolean micPermissionPending;
    
    private void showContent() {
        // Null until initViews has built the layout.
        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void initViews() {
        
        super.initViews();
        
        final GameState state = new GameState();
        
        accelerometerTracker = new AccelerometerTracker(this);
        controller = new CandleController(this, state, preferences);
        
        state.addBehavior(accelerometerTracker);
        // The controller is registered both as a behavior and as the state's acceleration source.
        state.addBehavior(state.accelerationSource = controller);
        
        previewView = new GameView(this, state, preferences) {
            @Override
            protected final void onTapped() {
                if (!micPermissionPending) {
                    // Visibility is changed on the UI thread, as Android requires for views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showContent();
                        }
                    });
                }
            }
        };
        
        columnLayout = new ThreeColumnLayout(this);
        
        // The right margin is 10dp and the others 5dp; the apps button swaps left and right, so
        // both buttons sit 5dp from the screen edges and 10dp from the spacer.
        final int topMargin = DimensUtil.dpToPx(this, 5);
        final int bottomMargin = DimensUtil.dpToPx(this, 5);
        final int leftMargin = DimensUtil.dpToPx(this, 5);
        final int rightMargin = DimensUtil.dpToPx(this, 10);
        
        final LinearLayout top = Style.createLinearLayout(this);
        top.setGravity(Gravity.CENTER_VERTICAL);
        
        ImageView pref = super.createActionButton(R.drawable.ic_action_pref);
        pref.setOnClickListener(new SettingsButtonListener(this));
        pref.setOnTouchListener(new PressedLookListener(this));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        pref.setLayoutParams(layoutParams);
        top.addView(pref);
        
        final View spacer = Style.createLinearLayout(this);
        // The weight of 1 lets the spacer take the free width, pushing the apps button to the far
        // end.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        top.addView(spacer);
        
        if (isAppsButtonEnabled()) {
            appsButton = super.createActionButton(R.drawable.ic_action_apps);
            appsButton.setOnClickListener(new AppsButtonListener(this));
        } else {
            // appsButton is a base-class field; setting it to null makes the check below skip
            // adding it.
            appsButton = null;
        }
        
        if (appsButton != null) {
            LinearLayout.LayoutParams appsLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            appsLayoutParams.setMargins(rightMargin, topMargin, leftMargin, bottomMargin);
            appsButton.setLayoutParams(appsLayoutParams);
            top.addView(appsButton);
        }
        
        top.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        top.setGravity(Gravity.TOP);
        columnLayout.setCenter(top);
        
        rootLayout = new FrameLayout(this);
        rootLayout.addView(previewView);
        rootLayout.addView(columnLayout);
        
        // Hidden until showContent runs, from a permission result or a tap.
        rootLayout.setVisibility(View.INVISIBLE);
        
        setContentView(rootLayout);
    }
    
    @Override
    protected final void onPermissionResult(final String permission, final boolean granted) {
        super.onPermissionResult(permission, granted);
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            // The grant result is saved as the mic preference, so a denial turns the mic off and
            // resumeActivity will not start recording.
            Preferences.setMicEnabled(preferences, granted);
        }
        // Content is shown after any permission result, granted or not.
        showContent();
    }
    
    @Override
    protected final void addRequiredPermissions(final List<String> permissions) {
        super.addRequiredPermissions(permissions);

        // The microphone permission is requested only when it is missing, and the pending flag
        // blocks tap-to-show meanwhile.
        if (!PermissionHelper.hasRecordAudioPermission(this)) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
            micPermissionPending = true;
        }
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public final void releaseAudio()
    {
        super.releaseAudio();
        accelerometerTracker.stop();
        final AudioRecorder recorder = controller.audioRecorder;
        // The recorder's AudioRecord may not exist yet, so it is released only when present.
        if (recorder.audioRecord != null) {
            recorder.audioRecord.release();
        }
    }
    
    @Override
    public final void pauseActivity()
    {
        super.pauseActivity();
        previewView.onPause();
        accelerometerTracker.stop();
        controller.pause();
        controller.audioRecorder.stop();
    }
    
    @Override
    public final void resumeActivity()
    {
        super.resumeActivity();
        
        previewView.onResume();
        accelerometerTracker.start();
        // Recording needs both the stored mic flag and microphone hardware; a pending restart is
        // applied before the recorder starts.
        if (Preferences.isMicEnabled(controller.preferences, controller.context)) {
            if (controller.state.options.restartPending) {
                controller.restart();
            }
            controller.audioRecorder.start();
        }
    }
    
    @Override
    public final boolean supportsSettings() {
        return true;
    }
    
    @Override
    protected void openSettings() {
        startActivity(new Intent(this, Preferences.class));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        // Initialization runs before the base onCreate so it is in place during the base setup.
        AppInitializer.initialize(this);
        
        super.onCreate(savedInstanceState);
    }
    
}
