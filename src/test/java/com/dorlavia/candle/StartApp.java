/*
 * Runs the app end to end under Robolectric and prints what a user would see. The Launcher is set
 * up, and the intent it starts is used to launch MainActivity. MainActivity's view tree is then
 * walked to reach the GameView preview and the toolbar buttons. The preview surface is created by
 * hand, then a tap, the microphone answer and a second tap are sent, and the GL calls of the last
 * whole frame are printed. The same frame print is then repeated for the wallpaper service's
 * engine, with the recorded calls cleared first.
 */
package com.dorlavia.candle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import javax.microedition.khronos.egl.EGLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.GameView;

/**
 * The start example (not a test of its own): starts the app in its host, Robolectric, as a user
 * does, and prints what it shows. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A device with a microphone, as most are.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_MICROPHONE, true);
        // setup() takes the activity through create, start and resume, so the Launcher has done
        // its start-up work before the looper is idled.
        final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Runs whatever the Launcher posted to the main thread, so the activity it starts is
        // recorded before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The intent the Launcher started becomes MainActivity's launch intent below. If nothing
        // was started this is null and the next statement fails.
        final Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Launcher shows " + ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName() + ", finishing: "
                + launcher.isFinishing() + ", starts " + next.getComponent().getClassName());

        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        final MainActivity main = controller.get();
        // Relies on the layout shape: the content's first child is the root, whose child 0 is the
        // GameView and child 1 wraps the toolbar. Another shape fails here with a
        // ClassCastException.
        final ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        final GameView preview = (GameView) root.getChildAt(0);
        final ViewGroup toolbar = (ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        // Only ImageView children are printed, but i counts every child, so the printed button
        // numbers can skip indices.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageView) {
                // getCreatedFromResId gives the resource id the drawable was loaded from, printed
                // as its entry name.
                System.out.println("Toolbar button " + i + ": " + main.getResources().getResourceEntryName(
                        shadowOf(((ImageView) toolbar.getChildAt(i)).getDrawable()).getCreatedFromResId()));
            }
        }
        // The surface callbacks are called directly with a 480x800 size, so the view has a surface
        // and size before anything is drawn.
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), 0, 480, 800);
        System.out.println("Visible at start: " + (root.getVisibility() == View.VISIBLE));
        // This first tap happens while the permission request is still unanswered; the next line
        // shows whether the root stays visible.
        tap(preview);
        System.out.println("Visible after a tap while the microphone question is open: " + (root.getVisibility() == View.VISIBLE));
        final ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        System.out.println("Asked for: " + java.util.Arrays.toString(asked.requestedPermissions) + "; the user allows it");
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED. The code and permissions are
        // those of the request just made.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        // The file name is the package name plus "_preferences", which is where default shared
        // preferences live. "micro" reads as false when it is unset.
        System.out.println("Visible after the answer: " + (root.getVisibility() == View.VISIBLE) + "; microphone setting: "
                + main.getSharedPreferences(main.getPackageName() + "_preferences", 0).getBoolean("micro", false));
        tap(preview);
        // Drawing happens off the test thread, so the test sleeps to let frames accumulate in the
        // swap counter.
        Thread.sleep(200);
        System.out.println("Frames drawn: " + EGLContext.swaps.get());
        printFrame();
        controller.pause().stop().destroy();

        // Clearing the record here means the frame printed below holds only the wallpaper engine's
        // calls.
        EGLContext.glCalls.clear();
        final CandleWallpaperService service = Robolectric.setupService(CandleWallpaperService.class);
        final CandleWallpaperService.Engine engine = service.onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
        // Visibility is set only after the surface exists and has a size.
        engine.onVisibilityChanged(true);
        Thread.sleep(200);
        System.out.println("Wallpaper frames:");
        printFrame();
        engine.onDestroy();
    }

    /**
     * A down and an up at the same point and time make a tap. The looper is then idled so any work
     * the tap posted runs before the caller checks.
     */
    private static void tap(final View view) {
        final long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Prints the last whole frame: the calls from the last but one glClearColor up to the last. */
    private static void printFrame() {
        // The list is locked while it is scanned, because frames keep appending to it during the
        // scan.
        synchronized (EGLContext.glCalls) {
            // Scanning backwards, end stops at the last glClearColor and start at the one before
            // it. subList stops before end, so only one whole frame prints. For example, with
            // [clear, a, clear, b, clear, c], end is 4 and start is 2, so "clear, b" is printed.
            int end = EGLContext.glCalls.size() - 1;
            while (end > 0 && !EGLContext.glCalls.get(end).startsWith("glClearColor")) {
                end--;
            }
            int start = end - 1;
            while (start > 0 && !EGLContext.glCalls.get(start).startsWith("glClearColor")) {
                start--;
            }
            for (String call : EGLContext.glCalls.subList(Math.max(start, 0), end)) {
                System.out.println("  " + call);
            }
        }
    }
}
