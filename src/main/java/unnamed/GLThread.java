/*
 * Dedicated render thread that owns EGL and calls a GLSurfaceView.Renderer. Callers on other
 * threads change the holder, size, pause, render mode and exit flags under the object's lock and
 * call notifyAll. run waits on that lock until it may draw, copies what it needs, and then creates
 * the surface, draws and swaps outside the lock. The context is made once, and a surface is made
 * lazily for each holder. surfaceDestroyed blocks until the surface is released.
 * requestExitAndWait ends the loop, releases EGL in run's finally block and joins the thread.
 */
package unnamed;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a renderer on its own thread, on the surface of a SurfaceHolder, with EGL set up through
 * the given factories. It draws continuously or when asked, as the render mode says, and only
 * while it has a surface and is not paused.
 */
public final class GLThread extends Thread
{
    private final GLSurfaceView.Renderer renderer;

    private final GLSurfaceView.EGLConfigChooser configChooser;

    private final GLSurfaceView.EGLContextFactory contextFactory;

    private final GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;

    private final GLSurfaceView.GLWrapper wrapper;

    // Guarded by this.
    private SurfaceHolder holder;

    private boolean paused;

    private boolean exit;

    private boolean sizeChanged;

    /**
     * Starts true, so the first frame is drawn even in RENDERMODE_WHEN_DIRTY.
     */
    private boolean renderRequested = true;

    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    private int width;

    private int height;

    // Used on this thread, and eglSurface under the lock too.
    private EGL10 egl;

    private EGLDisplay display;

    private EGLConfig config;

    private EGLContext context;

    private EGLSurface eglSurface;

    private GL10 gl;

    public GLThread(GLSurfaceView.Renderer renderer, GLSurfaceView.EGLConfigChooser configChooser, GLSurfaceView.EGLContextFactory contextFactory,
            GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory, GLSurfaceView.GLWrapper wrapper)
    {
        super("GLThread");
        this.renderer = renderer;
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.wrapper = wrapper;
    }

    @Override
    public void run()
    {
        try
        {
            while (true)
            {
                SurfaceHolder drawHolder;
                boolean resized;
                int drawWidth;
                int drawHeight;
                synchronized (this)
                {
                    // Keeps waiting while paused, without a holder, or in dirty mode with nothing
                    // requested; exit overrides all of these.
                    while (!exit && (paused || holder == null || renderMode == GLSurfaceView.RENDERMODE_WHEN_DIRTY && !renderRequested))
                    {
                        if (holder == null)
                        {
                            // Releases the surface as soon as the holder is gone; destroySurface's
                            // notifyAll then wakes a waiting surfaceDestroyed.
                            destroySurface();
                        }
                        wait();
                    }
                    if (exit)
                    {
                        return;
                    }
                    // The values are copied and the flags cleared under the lock, so a resize that
                    // arrives during drawing is picked up on the next pass.
                    drawHolder = holder;
                    resized = sizeChanged;
                    drawWidth = width;
                    drawHeight = height;
                    sizeChanged = false;
                    renderRequested = false;
                }
                if (eglSurface == null)
                {
                    // The surface is created on this thread on the first pass after a holder
                    // appears.
                    createSurface(drawHolder);
                }
                if (resized)
                {
                    // Uses the latest size from onWindowResize; a new surface without a resize
                    // gets the previous size, or 0 × 0.
                    renderer.onSurfaceChanged(gl, drawWidth, drawHeight);
                }
                renderer.onDrawFrame(gl);
                // Presents the frame just drawn.
                egl.eglSwapBuffers(display, eglSurface);
            }
        }
        catch (InterruptedException e)
        {
            // ends
        }
        finally
        {
            synchronized (this)
            {
                // Taken under the lock so a waiting surfaceDestroyed is woken.
                destroySurface();
            }
            // The context and display are released only if a context was ever created.
            if (context != null)
            {
                contextFactory.destroyContext(egl, display, context);
                egl.eglTerminate(display);
            }
        }
    }

    private void createSurface(SurfaceHolder surfaceHolder)
    {
        // The context lives for the whole thread; later surfaces reuse it, and onSurfaceCreated
        // runs only when it is new.
        final boolean newContext = context == null;
        if (newContext)
        {
            egl = (EGL10) EGLContext.getEGL();
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // The array receives the EGL version, which is not used.
            egl.eglInitialize(display, new int[2]);
            config = configChooser.chooseConfig(egl, display);
            context = contextFactory.createContext(egl, display, config);
        }
        eglSurface = surfaceFactory.createWindowSurface(egl, display, config, surfaceHolder);
        egl.eglMakeCurrent(display, eglSurface, eglSurface, context);
        if (newContext)
        {
            final GL contextGl = context.getGL();
            // The wrapper is optional; without one the renderer gets the context's own GL.
            gl = (GL10) (wrapper == null ? contextGl : wrapper.wrap(contextGl));
            renderer.onSurfaceCreated(gl, config);
        }
    }

    /** Called under the lock. */
    private void destroySurface()
    {
        if (eglSurface != null)
        {
            // Unbinds the surface before destroying it.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            surfaceFactory.destroySurface(egl, display, eglSurface);
            eglSurface = null;
            // Wakes surfaceDestroyed, which waits for eglSurface to become null.
            notifyAll();
        }
    }

    public synchronized void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        holder = surfaceHolder;
        // Makes the renderer get onSurfaceChanged on the new surface; no frame is requested, so in
        // dirty mode drawing waits for a resize or resume.
        sizeChanged = true;
        notifyAll();
    }

    /** Returns once the thread no longer draws on the surface. */
    public synchronized void surfaceDestroyed()
    {
        holder = null;
        notifyAll();
        // The isAlive check keeps this from waiting forever when the thread was never started or
        // has ended.
        while (eglSurface != null && isAlive())
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                // Returns early with the interrupt flag restored; the surface may still be held.
                return;
            }
        }
    }

    public synchronized void onWindowResize(int newWidth, int newHeight)
    {
        width = newWidth;
        height = newHeight;
        sizeChanged = true;
        renderRequested = true;
        notifyAll();
    }

    public synchronized void setRenderMode(int mode)
    {
        renderMode = mode;
        // Switching to continuous wakes the thread; switching to dirty mode takes effect after the
        // current frame.
        notifyAll();
    }

    public synchronized void onPause()
    {
        // No notify is needed because the thread checks paused before its next frame.
        paused = true;
    }

    public synchronized void onResume()
    {
        paused = false;
        // Draws one frame on resume, even in dirty mode.
        renderRequested = true;
        notifyAll();
    }

    /** Ends the thread, releases EGL and returns once the thread is gone. */
    public void requestExitAndWait()
    {
        synchronized (this)
        {
            exit = true;
            notifyAll();
        }
        try
        {
            // The join happens outside the lock so the thread can take the lock to see exit and
            // release EGL.
            join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
