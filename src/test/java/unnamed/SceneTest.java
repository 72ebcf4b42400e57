/*
 * Tests the candle scene in three ways. GameView frames are checked as recorded GL call strings.
 * GameState's lean is checked by feeding simulated accelerometer events at each display rotation.
 * CandleController's blow detection is checked with a fake AudioRecord source that returns a
 * constant level. Waits poll the shared swap counter or the read count in bounded loops rather
 * than sleeping a fixed time. Settings come from the "p" preferences and are written before the
 * case that reads them.
 */
package unnamed;

import static android.graphics.Color.*;
import static android.hardware.SensorManager.GRAVITY_EARTH;
import static android.os.Looper.getMainLooper;
import static android.view.Surface.*;
import static javax.microedition.khronos.egl.EGLContext.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import com.dorlavia.android.util.R;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import javax.microedition.khronos.egl.*;
import javax.microedition.khronos.opengles.GL10;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {
  Application app = RuntimeEnvironment.getApplication();
  SharedPreferences p = app.getSharedPreferences("p", 0);
  GameState s = new GameState();
  CandleController c;
  /**
   * Volatile because the recorder thread increments it while the test thread polls it.
   */
  static volatile int reads;
  AccelerometerTracker t;
  SensorManager sm = (SensorManager) app.getSystemService("sensor");
  Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

  /**
   * Stops the recorder started by mic(), so its reading thread does not run on into the next test.
   */
  @After public void stop() { if (c != null) c.audioRecorder.stop(); }

  /**
   * Waits until k more swaps have happened since the call, checking every 5 ms up to 2000 times.
   * It returns silently if they never come.
   */
  static void await(int k) throws Exception {
    int n = swaps.get() + k;
    for (int i = 0; swaps.get() < n && i < 2000; i++) Thread.sleep(5);
  }

  /**
   * The first wait lets a frame already in progress finish. The two swaps after the clear make
   * sure at least one whole frame is recorded under the new settings, and the copy is taken under
   * the list's lock.
   */
  static List<String> frame() throws Exception {
    await(1);
    glCalls.clear();
    await(2);
    synchronized (glCalls) { return new ArrayList<>(glCalls); }
  }

  /**
   * Expected scale call for a flame size: y is 0.3 × size / 100, so size 80 gives about 0.24.
   */
  static String scale(int size) { return "glScalef" + List.of(.2f, .3f * size / 100, 1f); }

  /**
   * With no settings, the background is black, the colour white and the flame size 80. Colours
   * then appear as RGBA floats, for example BLUE as [0, 0, 1, 1]. Smoke colour is absent while
   * lit. When unlit with smoke 0.5, the expected alpha is 127/255, with the flame scale gone.
   */
  @Test public void frameTakesColoursAndFlameSizeFromSettings() throws Exception {
    GameView v = new GameView(app, s, p);
    v.surfaceCreated(v.getHolder());
    v.surfaceChanged(v.getHolder(), 0, 480, 800);
    List<String> f = frame();
    assertTrue(f.containsAll(List.of("glClearColor[0.0, 0.0, 0.0, 1.0]", "glColor4f[1.0, 1.0, 1.0, 1.0]", scale(80))));
    p.edit().putInt("background.color", BLUE).putInt("candle.color", RED).putInt("flame.color", GREEN)
        .putInt("smoke.color", CYAN).putInt("flame.size", 50).commit();
    f = frame();
    assertTrue(f.containsAll(List.of("glClearColor[0.0, 0.0, 1.0, 1.0]", "glColor4f[1.0, 0.0, 0.0, 1.0]", "glColor4f[0.0, 1.0, 0.0, 1.0]", scale(50))));
    assertFalse(f.contains("glColor4f[0.0, 1.0, 1.0, 1.0]"));
    s.lit = false;
    s.smoke = .5f;
    f = frame();
    assertTrue(f.contains("glColor4f" + List.of(0f, 1f, 1f, 127 / 255f)));
    assertFalse(f.contains(scale(50)));
  }

  /**
   * The proxy records the second and third arguments of every GL call as a first index and a
   * count. The test treats the 40 floats as 20 vertices, giving 18 triangles. Triangle i needs
   * some batch covering indices i to i + 2.
   */
  @Test public void stripBatchesLeaveNoTriangleOut() {
    List<int[]> batches = new ArrayList<>();
    GlUtil.drawTriangleStrip((GL10) java.lang.reflect.Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
        (o, m, a) -> batches.add(new int[] {(Integer) a[1], (Integer) a[2]}) ? null : null), new float[40]);
    for (int i = 0; i < 18; i++) {
      int first = i;
      assertTrue("triangle " + i, batches.stream().anyMatch(b -> b[0] <= first && first + 3 <= b[0] + b[1]));
    }
  }

  /**
   * On first use, this sets OrientationUtil's static display field to null, registers the
   * accelerometer, and starts the tracker as a GameState behaviour. Each call sets the rotation,
   * sends one event with z = 9, steps the state and returns the lean.
   */
  float lean(int rotation, float x, float y) throws Exception {
    if (t == null) {
      java.lang.reflect.Field d = OrientationUtil.class.getDeclaredField("display");
      d.setAccessible(true);
      d.set(null, null);
      shadowOf(sm).addSensor(acc);
      t = new AccelerometerTracker(app);
      t.start();
      s.addBehavior(t);
    }
    shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
    t.updateRotation();
    shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {x, y, 9}).setTimestamp(1L).build());
    s.update();
    return s.getLean();
  }

  @Test public void flameLeansWithDevice() throws Exception {
    assertTrue(lean(ROTATION_0, -5, 0) > 0);
    assertTrue(lean(ROTATION_0, 5, 0) < 0);
    assertTrue(lean(ROTATION_90, 0, 5) > 0);
  }

  /**
   * Half of gravity gives a lean of 0.5. The axis used per rotation is −x at 0, y at 90, x at 180
   * and −y at 270. A reading of ±20 clamps tilt to ±GRAVITY_EARTH and the lean to ±1. Once running
   * is false, the lean stays at its last value of 1.
   */
  @Test public void tiltRemapsAxesByRotationAndClamps() throws Exception {
    float h = GRAVITY_EARTH / 2;
    assertEquals(0, lean(ROTATION_0, 0, h), 1e-6);
    assertEquals(.5, lean(ROTATION_0, -h, 0), 1e-6);
    assertEquals(0, lean(ROTATION_90, h, 0), 1e-6);
    assertEquals(.5, lean(ROTATION_90, 0, h), 1e-6);
    assertEquals(.5, lean(ROTATION_180, h, 0), 1e-6);
    assertEquals(.5, lean(ROTATION_270, 0, -h), 1e-6);
    assertEquals(-1, lean(ROTATION_0, 20, 0), 0);
    assertEquals(-GRAVITY_EARTH, s.tilt, 0);
    assertEquals(1, lean(ROTATION_0, -20, 0), 0);
    assertEquals(GRAVITY_EARTH, s.tilt, 0);
    s.running = false;
    assertEquals(1, lean(ROTATION_0, 0, 0), 0);
  }

  /**
   * Each call builds a new state and controller, and the controller is both a behaviour and the
   * acceleration source. Every read fills the buffer with the level and parks for 1 ms, which
   * paces the recorder thread.
   */
  void mic(int level) throws Exception {
    stop();
    s = new GameState();
    c = new CandleController(app, s, p);
    s.addBehavior(s.accelerationSource = c);
    ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
      @Override public int readInShortArray(short[] a, int off, int n, boolean b) {
        reads++;
        Arrays.fill(a, off, off + n, (short) level);
        LockSupport.parkNanos(1000000);
        return n;
      }
    });
    c.audioRecorder.start();
    update();
  }

  /**
   * Waits for two more reads, up to about 5 s, so the controller has seen the level before the
   * state steps.
   */
  void update() throws Exception {
    int n = reads + 2;
    for (int i = 0; reads < n && i < 5000; i++) Thread.sleep(1);
    s.update();
  }

  /**
   * The threshold is stored before mic() builds a new controller. The result is whether the candle
   * went out.
   */
  boolean out(int threshold, int level) throws Exception {
    p.edit().putInt("blow.threshold", threshold).commit();
    mic(level);
    return !s.lit;
  }

  void idle(int ms) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms)); }

  /**
   * At the default threshold 2000 keeps the candle lit. Threshold -5 needs more than 4000 and -20
   * goes out at 2000. Going out sets smoke to 1 and flags a restart. Because the level keeps
   * coming, the candle goes out again. Smoke is 0.5 after 1.5 s, and after 3 s the candle relights
   * with no smoke.
   */
  @Test public void blowPutsCandleOutAndItRelights() throws Exception {
    mic(2000);
    assertTrue(s.lit);
    assertFalse(out(-5, 4000));
    assertTrue(out(-20, 2000));
    assertEquals(1, s.smoke, 0);
    assertTrue(s.options.restartPending);
    c.restart();
    assertTrue(s.lit);
    assertFalse(s.options.restartPending);
    update(); // out again: the breath goes on
    idle(1500);
    s.update();
    assertEquals(.5, s.smoke, 1e-3);
    idle(1500);
    s.update();
    assertTrue(s.lit);
    assertEquals(0, s.smoke, 0);
    assertFalse(s.options.restartPending);
  }

  /**
   * At the default threshold, 3276 stays lit but -3277 goes out, so a negative sample counts by
   * its size. The boundary pairs are 4681/4682 at -7, 1638/1639 at -20 and 6553/6554 at -5. After
   * 1000 ms of looper time and a pause, an update still leaves smoke at 1.
   */
  @Test public void blowThresholdEdgesAndPause() throws Exception {
    mic(3276);
    assertTrue(s.lit);
    assertEquals(1, s.getLean(), .01);
    s.tilt = GRAVITY_EARTH;
    assertEquals(1, s.getLean(), 0);
    mic(-3277);
    assertFalse(s.lit);
    assertEquals(0, s.getLean(), 0);
    assertFalse(out(-7, 4681));
    assertTrue(out(-7, 4682));
    assertFalse(out(-20, 1638));
    assertTrue(out(-20, 1639));
    assertFalse(out(-5, 6553));
    assertTrue(out(-5, 6554));
    idle(1000);
    c.pause();
    s.update();
    assertEquals(1, s.smoke, 0);
  }

  /**
   * Rejecting invalid image data makes decoding R.xml.wallpaper fail. The loader then posts the
   * restart_error toast, which the looper idle lets show.
   */
  @Test public void missingBitmapShowsRestartToast() {
    AppInitializer.initialize(app);
    ShadowBitmapFactory.setAllowInvalidImageData(false);
    GL10 gl = (GL10) ((EGL10) EGLContext.getEGL()).eglCreateContext(null, null, null, null).getGL();
    new TextureBinder().loadTexture(app, gl, R.xml.wallpaper);
    shadowOf(getMainLooper()).idle();
    assertEquals(app.getString(R.string.restart_error), ShadowToast.getTextOfLatestToast());
  }
}
