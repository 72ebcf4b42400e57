/*
 * Drives the wallpaper engine through its surface and visibility callbacks under Robolectric and
 * watches the GL thread from outside. It observes the strings in glCalls, the swaps counter and
 * the listeners on the shadow SensorManager. Checks poll, because drawing happens on the engine's
 * own thread.
 */
package com.dorlavia.candle;

import static javax.microedition.khronos.egl.EGLContext.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.*;
import android.service.wallpaper.WallpaperService.Engine;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowSensor;
import unnamed.GameState;

@RunWith(RobolectricTestRunner.class)
public class CandleWallpaperServiceTest {
    Engine e;
    SensorManager sm;

    /**
     * The accelerometer is added before the engine is created; the surface is then created, sized
     * to 480 by 800 and shown.
     */
    void start() {
        CandleWallpaperService s = Robolectric.setupService(CandleWallpaperService.class);
        sm = (SensorManager) s.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        e = s.onCreateEngine();
        e.onSurfaceCreated(e.getSurfaceHolder());
        resize(480, 800);
        e.onVisibilityChanged(true);
    }
    void resize(int w, int h) { e.onSurfaceChanged(e.getSurfaceHolder(), 0, w, h); }
    /**
     * Polls every 10 ms for up to 300 tries, about three seconds, then asserts once more so that a
     * timeout fails the test.
     */
    static void await(BooleanSupplier c) throws Exception { for (int i = 0; i < 300 && !c.getAsBoolean(); i++) Thread.sleep(10); assertTrue(c.getAsBoolean()); }
    /**
     * Waits for one more buffer swap than had happened on entry, which proves a new frame was
     * drawn.
     */
    static void drawing() throws Exception { int n = swaps.get(); await(() -> swaps.get() > n); }
    boolean tracks() { return !shadowOf(sm).getListeners().isEmpty(); }
    Object field(Class<?> c, String n) throws Exception { Field f = c.getDeclaredField(n); f.setAccessible(true); return f.get(e); }

    @After public void end() { if (e != null) e.onDestroy(); }

    @Test public void drawsFromItsOwnSettings() throws Exception {
        glCalls.clear();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.dorlavia.candle.WallpaperPreferences", 0).edit()
                .putInt("background.color", 0x80336699).commit();
        start();
        // 0x80336699 splits into 0x33, 0x66 and 0x99 over 255, giving 0.2, 0.4 and 0.6, with alpha
        // 0x80/255. The colour comes from the wallpaper's own preferences file.
        await(() -> glCalls.contains("glClearColor[0.2, 0.4, 0.6, " + 0x80 / 255f + "]"));
    }

    @Test public void hiddenStopsDrawingAndTracking() throws Exception {
        start();
        drawing();
        e.onVisibilityChanged(false);
        // Lets any frame already under way finish before swaps are counted.
        Thread.sleep(100);
        resize(320, 240);
        int n = swaps.get();
        Thread.sleep(200);
        assertEquals(n, swaps.get());
        assertFalse(tracks());
        GameState g = (GameState) field(e.getClass(), "scene");
        // Clearing running shows that becoming visible again sets it back.
        g.running = false;
        e.onVisibilityChanged(true);
        drawing();
        assertTrue(tracks() && g.running);
    }

    @Test public void sizeChangeReachesRenderer() throws Exception {
        glCalls.clear();
        start();
        resize(320, 240);
        await(() -> glCalls.contains("glViewport[0, 0, 320, 240]"));
    }

    @Test public void destroyEndsThreadAndTracker() throws Exception {
        start();
        Thread t = (Thread) field(e.getClass().getSuperclass(), "glThread");
        assertTrue(t.isAlive() && tracks());
        e.onDestroy();
        // Checked right after onDestroy, so destroying must wait for the GL thread to end and must
        // unregister the sensor listener.
        assertFalse(t.isAlive() || tracks());
    }
}
