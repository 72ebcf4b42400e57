/*
 * Picks the first EGL config offering at least 5-6-5 colour bits and a 16-bit depth buffer, and
 * throws when the display has none.
 */
package unnamed.egl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/** Chooses a plain RGB config with a depth buffer. */
public class SimpleConfigChooser implements GLSurfaceView.EGLConfigChooser
{
    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
    {
        final EGLConfig[] configs = new EGLConfig[1];
        final int[] count = new int[1];
        // Room for one result is enough, since only the first match is used. EGL_NONE ends the
        // attribute list.
        egl.eglChooseConfig(display, new int[] {EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
                EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE}, configs, 1, count);
        if (count[0] == 0)
        {
            throw new IllegalArgumentException("No EGL config matches");
        }
        return configs[0];
    }
}
