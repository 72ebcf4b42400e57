/*
 * Covers the main screen under Robolectric. It checks the launcher's hand-off, the hidden screen
 * that a tap or a permission answer reveals, the toolbar, and how pause, resume and destroy start
 * and stop tilt tracking and audio recording. Every activity is opened through start, which
 * records its controller so endAll can tear it down. Helpers reach views by child position, so
 * they depend on the layout's nesting.
 */
package com.dorlavia.candle;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.media.AudioRecord.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.SharedPreferences;
import android.hardware.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.ProgressBar;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import unnamed.CandleController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static Application app() { return RuntimeEnvironment.getApplication(); }
    /**
     * Runs the tasks queued on the main looper; start needs this before the launcher's next
     * activity appears.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    static SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(app()); }
    /**
     * Declares a microphone. Unless granted is true the permission stays ungranted, so the
     * activity has to ask for it.
     */
    static void mic(boolean granted) {
        shadowOf(app().getPackageManager()).setSystemFeature("android.hardware.microphone", true);
        if (granted) shadowOf(app()).grantPermissions(RECORD_AUDIO);
    }
    static final List<ActivityController<MainActivity>> started = new ArrayList<>();
    static ActivityController<MainActivity> start() {
        var l = Robolectric.buildActivity(Launcher.class).setup().get();
        idle();
        // MainActivity is built from the very intent the launcher sent.
        var c = Robolectric.buildActivity(MainActivity.class, shadowOf(l).getNextStartedActivity()).setup();
        started.add(c);
        return c;
    }
    @After public void endAll() {
        // Skips activities a test already destroyed itself, such as the lifecycle test's.
        for (var c : started) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        started.clear();
    }
    static ViewGroup root(Activity a) { return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0); }
    /**
     * Returns child i of the first row inside the root's second child: 0 opens settings and 2
     * opens a web page.
     */
    static View tool(Activity a, int i) { return ((ViewGroup) ((ViewGroup) root(a).getChildAt(1)).getChildAt(0)).getChildAt(i); }
    static boolean shown(Activity a) { return root(a).getVisibility() == View.VISIBLE; }
    /**
     * Action 0 is ACTION_DOWN and 1 is ACTION_UP, both at point (1, 1).
     */
    static void touch(View v, int action) { v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0)); }
    /**
     * A down followed by an up on the GameView triggers its tap handling.
     */
    static void tap(Activity a) { var v = root(a).getChildAt(0); touch(v, 0); touch(v, 1); idle(); }
    static String started(Activity a) { return shadowOf(a).getNextStartedActivity().getComponent().getClassName(); }
    static <T> T field(Object o, String n) throws Exception {
        var f = o.getClass().getDeclaredField(n);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    @Test
    public void launcherShowsLoadingThenMain() {
        var l = Robolectric.buildActivity(Launcher.class).setup().get();
        assertTrue(((ViewGroup) l.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
        idle();
        assertTrue(l.isFinishing());
        assertEquals(MainActivity.class.getName(), started(l));
    }

    @Test
    public void screenHiddenUntilTap() {
        mic(true);
        var a = start().get();
        assertTrue(root(a).getChildAt(0) instanceof unnamed.GameView);
        assertFalse(shown(a));
        tap(a);
        assertTrue(shown(a));
    }

    @Test
    public void askedMicAnswerSetsSettingAndShows() {
        mic(false);
        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED; the stored setting must follow the
        // answer either way.
        for (int g : new int[] {-1, 0}) {
            var a = start().get();
            var r = shadowOf(a).getLastRequestedPermission();
            assertArrayEquals(new String[] {RECORD_AUDIO}, r.requestedPermissions);
            tap(a);
            // A tap does not reveal the screen while the request is still unanswered.
            assertFalse(shown(a));
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {g});
            assertEquals(g == 0, Preferences.isMicEnabled(prefs(), a));
            assertTrue(shown(a));
        }
    }

    @Test
    public void noMicIsDeniedAtOnce() {
        var a = start().get();
        assertNull(shadowOf(a).getLastRequestedPermission());
        // With no microphone feature, the setting is stored off at once and no request is made.
        assertFalse(prefs().getBoolean("micro", true));
        assertTrue(shown(a));
    }

    @Test
    public void toolbarOpensSettingsAndApps() {
        var a = start().get();
        var s = tool(a, 0);
        touch(s, 0);
        // Pressing dims the button to half opacity; lifting restores it and opens settings.
        assertEquals(0.5f, s.getAlpha(), 0);
        touch(s, 1);
        idle();
        assertEquals(1f, s.getAlpha(), 0);
        assertEquals(Preferences.class.getName(), started(a));
        tool(a, 2).performClick();
        assertEquals("https://www.example.com/", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void lifecycleDrivesTiltControllerAndRecorder() throws Exception {
        var sm = (SensorManager) app().getSystemService("sensor");
        // Registered before start, so the activity finds an accelerometer to listen to.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        mic(true);
        var c = start();
        CandleController cc = field(c.get(), "controller");
        var r = cc.audioRecorder.audioRecord;
        assertEquals(RECORDSTATE_RECORDING, r.getRecordingState());
        assertFalse(shadowOf(sm).getListeners().isEmpty());
        // Runs one controller frame before pausing; pause must leave lastFrame at 0.
        cc.update(cc.state);
        c.pause();
        assertTrue(shadowOf(sm).getListeners().isEmpty());
        assertEquals(RECORDSTATE_STOPPED, r.getRecordingState());
        assertEquals(0L, (long) field(cc, "lastFrame"));
        // Resume must relight a candle that is out and clear the pending restart.
        cc.state.options.restartPending = true;
        cc.state.lit = false;
        c.resume();
        assertTrue(cc.state.lit);
        assertFalse(cc.state.options.restartPending);
        assertEquals(RECORDSTATE_RECORDING, r.getRecordingState());
        c.pause().stop().destroy();
        // Destroy releases the recorder, leaving it uninitialised.
        assertEquals(STATE_UNINITIALIZED, r.getState());
    }

    @Test
    public void micOffDoesNoAudioWork() throws Exception {
        mic(true);
        prefs().edit().putBoolean("micro", false).commit();
        var c = start();
        CandleController cc = field(c.get(), "controller");
        cc.state.options.restartPending = true;
        c.pause().resume();
        assertNull(cc.audioRecorder.audioRecord);
        // With the microphone off, resume neither creates a recorder nor handles the pending
        // restart.
        assertTrue(cc.state.options.restartPending);
        c.pause().stop().destroy();
    }
}
