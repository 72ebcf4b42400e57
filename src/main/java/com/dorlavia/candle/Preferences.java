/*
 * Settings screen for the candle, plus static accessors that read the same keys and defaults for
 * the rest of the program. buildScreen builds its sections in order: base preferences, live
 * wallpaper link, colours, microphone, flame size, orientation and reset. Protected add hooks let
 * a subclass drop sections. The microphone checkbox and the blow threshold slider are linked: the
 * slider is enabled only while the box is checked. Checking the box without RECORD_AUDIO
 * permission requests it and rejects the change until the permission is granted.
 */
package com.dorlavia.candle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.widget.TextView;

import com.dorlavia.android.util.widget.preference.ColorPickerPreference;
import com.dorlavia.android.util.widget.preference.OrientationPreference;
import com.dorlavia.android.util.widget.preference.PPreferenceActivity;
import com.dorlavia.android.util.widget.preference.SeekBarPreference;

import unnamed.AudioRecorder;
import unnamed.FeatureFlags;
import unnamed.MicCheckBoxPreference;
import unnamed.PermissionCallback;
import unnamed.PermissionHelper;
import unnamed.PreferenceFactory;
import unnamed.StringResources;

public class Preferences extends PPreferenceActivity {
    
    public static int getBackgroundColor(final SharedPreferences shPref) {
        // The default must match the picker's default in buildScreen, so unset and displayed
        // values agree.
        return shPref.getInt("background.color", Color.BLACK);
    }
    
    public static void setMicEnabled(final SharedPreferences shPref, final boolean enabled) {
        shPref.edit().putBoolean("micro", enabled).commit();
    }
    
    public static boolean isMicEnabled(final SharedPreferences shPref, final Context ctx) {
        // True only if the stored flag, which defaults to true, is set and the device has a
        // microphone.
        return shPref.getBoolean("micro", true) && AudioRecorder.hasMicrophone(ctx);
    }
    
    public static int getBlowThreshold(final SharedPreferences shPref) {
        // The slider stores negative values from -20 to -5; negating them returns 5 to 20, so the
        // default -10 yields 10.
        return shPref.getInt("blow.threshold", -10) * -1;
    }
    
    public static int getCandleColor(final SharedPreferences shPref) {
        return shPref.getInt("candle.color", Color.WHITE);
    }
    
    public static int getFlameColor(final SharedPreferences shPref) {
        return shPref.getInt("flame.color", Color.WHITE);
    }
    
    public static int getSmokeColor(final SharedPreferences shPref) {
        return shPref.getInt("smoke.color", Color.WHITE);
    }
    
    public static int getFlameSize(final SharedPreferences shPref) {
        // Matches the flame size slider's default of 80 within its 35..100 range.
        return shPref.getInt("flame.size", 80);
    }
    
    public static int getSkinType(final SharedPreferences shPref) {
        final String skin = shPref.getString("skin", "skin.1");
        
        if ("skin.1".equals(skin)) {
            return 1;
        } else {
            return 1;// default
        }
    }
    
    static Intent createLiveWallpaperIntent() {
        final Intent intent = new Intent();
        // The system action that opens the live wallpaper chooser.
        intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        return intent;
    }
    
    protected void addOrientationPreference(final PreferenceCategory category) {
        category.addPreference(new OrientationPreference(this, sharedPreferences));
    }
    
    @SuppressWarnings("unused")
    protected void addSmokePreference(final PreferenceCategory category) {
        final ColorPickerPreference colorPickerPreference = new ColorPickerPreference(this, "smoke.color", Color.WHITE);
        category.addPreference(colorPickerPreference);
    }
    
    @Override
    public final boolean supportsSettings() {
        return true;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    protected void buildScreen() {
        
        // Each build starts from a fresh, empty preference screen.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
        
        addBasePreferences();
        
        addLiveWallpaperPreference();
        
        final PreferenceCategory colorCategory = createColorCategory();
        
        ColorPickerPreference colorPickerPreference = new ColorPickerPreference(this, "background.color", Color.BLACK);
        colorCategory.addPreference(colorPickerPreference);
        
        colorPickerPreference = new ColorPickerPreference(this, "candle.color", Color.WHITE);
        colorCategory.addPreference(colorPickerPreference);
        
        colorPickerPreference = new ColorPickerPreference(this, "flame.color", Color.WHITE);
        colorCategory.addPreference(colorPickerPreference);
        
        addSmokePreference(colorCategory);
        
        addMicPreferences();
        
        final PreferenceCategory othersCategory = createOthersCategory();
        
        // Flame size runs from 35 to 100 with default 80; the ends are labelled with words, and
        // the number and summary appear only when the debug flag is on.
        final SeekBarPreference flameSizePreference = new SeekBarPreference(this, "flame.size", 35, 100, 80) {
            @Override
            public void setMinLabel(final TextView label) {
                label.setText(StringResources.getString("small"));
            }
            
            @Override
            public void setMaxLabel(final TextView label) {
                label.setText(StringResources.getString("tall"));
            }
            
            @Override
            public void setValueLabel(final TextView label) {
                if (FeatureFlags.getInstance().getBoolean("debug")) {
                    super.setValueLabel(label);
                }
            }
            
            @Override
            public void setSummary(final CharSequence summary) {
                if (FeatureFlags.getInstance().getBoolean("debug")) {
                    super.setSummary(summary);
                }
            }
        };
        flameSizePreference.setTitle(StringResources.getString("flame.size"));
        othersCategory.addPreference(flameSizePreference);
        
        addOrientationPreference(othersCategory);
        
        final Preference resetPreference = PreferenceFactory.createPreference(this);
        resetPreference.setTitle(StringResources.getString("preference.reset.title"));
        resetPreference.setOnPreferenceClickListener(new ResetListener(this));
        getPreferenceScreen().addPreference(resetPreference);
    }
    
    protected void addLiveWallpaperPreference() {
        final Intent intent = createLiveWallpaperIntent();
        // The entry is added only if some activity can handle the chooser intent, so tapping it
        // cannot fail to resolve.
        if (intent.resolveActivity(getPackageManager()) != null) {
            createIconPreference("live.wallpaper", android.R.drawable.ic_menu_gallery).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    startActivity(createLiveWallpaperIntent());
                    return true;
                }
            });
        }
    }
    
    protected void addMicPreferences() {
        if (AudioRecorder.hasMicrophone(this)) {
            final CheckBoxPreference micPreference = new MicCheckBoxPreference(this);
            PreferenceFactory.initCheckBox(micPreference, "micro");
            
            
            // Slider from -20 to -5 with default -10; getBlowThreshold negates the stored value.
            final SeekBarPreference blowThreshold = new SeekBarPreference(this, "blow.threshold", -20, -5, -10) {
                @Override
                public void setMinLabel(final TextView label) {
                    label.setText(StringResources.getString("easy"));
                }
                
                @Override
                public void setMaxLabel(final TextView label) {
                    label.setText(StringResources.getString("hard"));
                }
                
                @Override
                public void setValueLabel(final TextView label) {
                    if (FeatureFlags.getInstance().getBoolean("debug")) {
                        super.setValueLabel(label);
                    }
                }
                
                @Override
                public void setSummary(final CharSequence summary) {
                    if (FeatureFlags.getInstance().getBoolean("debug")) {
                        super.setSummary(summary);
                    }
                }
            };
            
            micPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                    boolean result = true;
                    //noinspection SimplifiableIfStatement
                    if (((Boolean) newValue) && !PermissionHelper.hasRecordAudioPermission(Preferences.this)) {
                        PermissionHelper.requestRecordAudio(Preferences.this, new PermissionCallback() {
                            @Override
                            public void onResult(final String permission, final boolean granted) {
                                if (granted) {
                                    // setChecked bypasses this listener, so the slider is enabled
                                    // here directly once permission arrives.
                                    micPreference.setChecked(true);
                                    blowThreshold.setEnabled((Boolean) newValue);
                                }
                            }
                        });
                        // Returning false rejects the change, so the box stays unchecked until the
                        // callback checks it.
                        result = false;
                    } else {
                        blowThreshold.setEnabled((Boolean) newValue);
                    }
                    return result;
                }
            });
            
            blowThreshold.setTitle(StringResources.getString("blow.threshold"));
            
            final PreferenceCategory blowPreferenceCategory = createCategory(StringResources.getString("blow.title"));
            blowPreferenceCategory.addPreference(micPreference);
            blowPreferenceCategory.addPreference(blowThreshold);
            // The slider's initial enabled state follows the checkbox's current state.
            blowThreshold.setEnabled(micPreference.isChecked());
        }
    }
}
