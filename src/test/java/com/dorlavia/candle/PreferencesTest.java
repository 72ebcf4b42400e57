/*
 * Exercises the settings screens reached from the main activity's toolbar, reusing
 * MainActivityTest's start, idle and tool helpers. Each setting is checked through the Preferences
 * getters on the default preferences file. The wallpaper screen is the exception: it must write to
 * its own file. Dialog helpers open a preference, idle, then index into the latest alert dialog's
 * view by child position.
 */
package com.dorlavia.candle;

import static android.graphics.Color.*;
import static com.dorlavia.candle.MainActivityTest.*;
import static com.dorlavia.candle.Preferences.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.*;
import android.preference.*;
import android.view.ViewGroup;
import android.widget.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    PreferenceActivity a;
    ActivityController<MainActivity> m;
    SharedPreferences p = prefs();

    /**
     * Reuses MainActivityTest's teardown, which closes every activity opened through start,
     * including the one open creates.
     */
    @After public void end() { new MainActivityTest().endAll(); }
    PreferenceActivity open() {
        m = start();
        // Toolbar item 0 opens settings, and its intent builds the settings activity.
        tool(m.get(), 0).performClick();
        return a = Robolectric.buildActivity(Preferences.class, shadowOf(m.get()).getNextStartedActivity()).setup().get();
    }
    Preference f(String k) { return a.findPreference(k); }
    void click(Preference q) { q.performClick(a.getPreferenceScreen()); }
    /**
     * The reset entry is the last one on the screen.
     */
    void reset() { var s = a.getPreferenceScreen(); click(s.getPreference(s.getPreferenceCount() - 1)); }
    ViewGroup dialog(String k) {
        click(f(k));
        idle();
        return (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }
    static SeekBar bar(ViewGroup d, int i) { return (SeekBar) d.getChildAt(i); }
    static String label(ViewGroup d, int i) { return ((TextView) ((ViewGroup) d.getChildAt(1)).getChildAt(i)).getText().toString(); }
    /**
     * Registers an activity for the live-wallpaper intent, so the settings find a chooser
     * available.
     */
    static void chooser() {
        var r = new ResolveInfo();
        r.activityInfo = new ActivityInfo();
        r.activityInfo.packageName = r.activityInfo.name = "w";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(createLiveWallpaperIntent(), r);
    }

    @Test
    public void colourPickersSetColours() {
        open();
        for (var k : new String[] {"background", "candle", "flame", "smoke"}) {
            var s = (ViewGroup) dialog(k + ".color").getChildAt(0);
            // Sets the three bars to 0x12, 0x24 and 0x36, so each colour must come out as opaque
            // 0xFF122436.
            for (int i = 0; i < 3; i++) bar(s, i).setProgress(0x12 * (i + 1));
        }
        for (int c : new int[] {getBackgroundColor(p), getCandleColor(p), getFlameColor(p), getSmokeColor(p)}) assertEquals(0xFF122436, c);
    }

    @Test
    public void micBoxAsksAndEnablesThreshold() {
        mic(false);
        open();
        var b = (CheckBoxPreference) f("micro");
        var t = f("blow.threshold");
        // The box starts checked by default even without permission, and the threshold's enabled
        // state follows it.
        assertTrue(b.isChecked() && t.isEnabled());
        click(b);
        assertFalse(b.isChecked() || t.isEnabled());
        click(b);
        var r = shadowOf(a).getLastRequestedPermission();
        assertEquals("android.permission.RECORD_AUDIO", r.requestedPermissions[0]);
        // Checking again asks for the permission, and the box stays off until the answer arrives.
        assertFalse(b.isChecked() || t.isEnabled());
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {0});
        assertTrue(b.isChecked() && t.isEnabled() && isMicEnabled(p, a));
        var d = dialog("blow.threshold");
        bar(d, 0).setProgress(15);
        // Progress 15 is stored as threshold 5; the middle label stays empty and the entry has no
        // summary.
        assertEquals(5, getBlowThreshold(p));
        assertEquals("", label(d, 1));
        assertNull(t.getSummary());
    }

    @Test
    public void flameSizeSlider() {
        open();
        var d = dialog("flame.size");
        var s = bar(d, 0);
        assertEquals(65, s.getMax());
        // Progress 45 is the default, size 80. Progress 0 gives 35 and 65 gives 100, so size is
        // progress plus 35.
        assertEquals(45, s.getProgress());
        assertEquals("Small", label(d, 0));
        assertEquals("Tall", label(d, 2));
        s.setProgress(0);
        assertEquals(35, getFlameSize(p));
        s.setProgress(65);
        assertEquals(100, getFlameSize(p));
    }

    @Test
    public void orientationTurnsMainScreen() {
        open();
        dialog("orientation");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        // The main activity picks up item 2, landscape, on its next pause and resume.
        m.pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, m.get().getRequestedOrientation());
    }

    @Test
    public void resetRestoresDefaults() {
        mic(true);
        p.edit().putInt("background.color", 1).putInt("candle.color", 1).putInt("flame.color", 1).putInt("smoke.color", 1)
                .putInt("flame.size", 40).putInt("blow.threshold", -5).putBoolean("micro", false).putString("orientation", "0").commit();
        open();
        reset();
        // Expected defaults: black background; white candle, flame and smoke; size 80; threshold
        // 10; microphone on because permission is granted.
        assertEquals(BLACK, getBackgroundColor(p));
        for (int c : new int[] {getCandleColor(p), getFlameColor(p), getSmokeColor(p)}) assertEquals(WHITE, c);
        assertEquals(80, getFlameSize(p));
        assertEquals(10, getBlowThreshold(p));
        assertTrue(isMicEnabled(p, a) && ((CheckBoxPreference) f("micro")).isChecked());
        assertEquals("-1", ((ListPreference) f("orientation")).getValue());
    }

    @Test
    public void liveWallpaperEntryOnlyWithChooser() {
        // Without a matching activity, the live-wallpaper entry is absent.
        assertNull(open().findPreference("live.wallpaper"));
        chooser();
        click(open().findPreference("live.wallpaper"));
        assertEquals(createLiveWallpaperIntent().getAction(), shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void wallpaperScreenHasItsOwnFile() {
        mic(true);
        chooser();
        p.edit().putInt("flame.size", 40).commit();
        a = Robolectric.buildActivity(WallpaperPreferences.class).setup().get();
        // These keys exist only on the main settings screen.
        for (var k : "orientation smoke.color live.wallpaper micro privacy.policy".split(" ")) assertNull(k, f(k));
        bar((ViewGroup) dialog("flame.color").getChildAt(0), 0).setProgress(0);
        var w = app().getSharedPreferences("com.dorlavia.candle.WallpaperPreferences", 0);
        // Setting the red bar to 0 turns the white default into 0xFF00FFFF, written only to the
        // wallpaper's file.
        assertEquals(0xFF00FFFF, getFlameColor(w));
        assertFalse(p.contains("flame.color"));
        reset();
        assertEquals(WHITE, getFlameColor(w));
        // Resetting the wallpaper screen leaves the main file's flame size untouched.
        assertEquals(40, getFlameSize(p));
    }

    @Test
    public void privacyOpensPage() {
        click(open().findPreference("privacy.policy"));
        assertEquals("https://www.example.com/com.dorlavia.candle.free/privacy", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
