package com.dorlavia.candle;

import static javax.microedition.khronos.egl.EGLContext.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.*;
import android.service.wallpaper.WallpaperService.Engine;
import java.lang.reflect.Field;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowSensor;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class CandleWallpaperServiceTest {
    Engine e;
    SensorManager sm;

    void start() {
        CandleWallpaperService s = Robolectric.setupService(CandleWallpaperService.class);
        sm = (SensorManager) s.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        e = s.onCreateEngine();
        e.onSurfaceCreated(e.getSurfaceHolder());
        e.onSurfaceChanged(e.getSurfaceHolder(), 0, 480, 800);
        e.onVisibilityChanged(true);
    }
    static int swapsIn(int ms) throws Exception { int n = swaps.get(); Thread.sleep(ms); return swaps.get() - n; }
    boolean tracks() { return !shadowOf(sm).getListeners().isEmpty(); }
    static boolean glThread() { return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof GLThread); }

    @After public void end() { if (e != null) e.onDestroy(); }

    @Test public void drawsFromItsOwnSettings() throws Exception {
        glCalls.clear();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.dorlavia.candle.WallpaperPreferences", 0).edit().putInt("background.color", 0x80336699).commit();
        start();
        Thread.sleep(150);
        assertTrue(glCalls.contains("glClearColor[0.2, 0.4, 0.6, " + 0x80 / 255f + "]"));
    }

    @Test public void hiddenStopsDrawingAndTracking() throws Exception {
        start();
        e.onVisibilityChanged(false);
        Thread.sleep(50);
        assertEquals(0, swapsIn(150));
        assertFalse(tracks());
        Field f = e.getClass().getDeclaredField("scene");
        f.setAccessible(true);
        GameState g = (GameState) f.get(e);
        g.running = false;
        e.onVisibilityChanged(true);
        assertTrue(swapsIn(150) > 0);
        assertTrue(tracks() && g.running);
    }

    @Test public void sizeChangeReachesRenderer() throws Exception {
        glCalls.clear();
        start();
        e.onSurfaceChanged(e.getSurfaceHolder(), 0, 320, 240);
        Thread.sleep(150);
        assertTrue(glCalls.contains("glViewport[0, 0, 320, 240]"));
    }

    @Test public void destroyEndsThreadAndTracker() throws Exception {
        start();
        assertTrue(glThread() && tracks());
        e.onDestroy();
        assertFalse(glThread() || tracks());
    }
}
