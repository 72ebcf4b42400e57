/*
 * Runs a live wallpaper whose engine passes the wallpaper's lifecycle on to a GLThread. Surface
 * creation, resizing and destruction go to the thread's surface methods. Visibility changes become
 * pause and resume, and destroying the engine ends the thread. The engine also holds the EGL
 * factories and the wrapper that a subclass uses to build glThread. Every callback dereferences
 * glThread without a check, so it must be assigned before the first callback arrives.
 */
package android.opengl;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import unnamed.GLThread;

/** A live wallpaper drawn with GL on its engine's GLThread. */
public class PGLWallpaperService extends WallpaperService {
    
    @Override
    public Engine onCreateEngine() {
        // Each engine gets its own GLEngine, and so its own GLThread and GL state.
        return new GLEngine();
    }
    
    public class GLEngine extends Engine {
        
        /** The GL thread, built by a subclass from the factories below. */
        protected GLThread glThread;
        
        protected GLSurfaceView.EGLConfigChooser configChooser;
        
        protected GLSurfaceView.EGLContextFactory contextFactory;
        
        protected GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
        
        /** Wraps the GL interface; may stay null. */
        protected GLSurfaceView.GLWrapper wrapper;
        
        public void onPause() {
            glThread.onPause();
        }
        
        public void onResume() {
            glThread.onResume();
        }
        
        /** GLSurfaceView.RENDERMODE_WHEN_DIRTY or RENDERMODE_CONTINUOUSLY. */
        public void setRenderMode(final int renderMode) {
            glThread.setRenderMode(renderMode);
        }
        
        @Override
        public void onVisibilityChanged(final boolean visible) {
            // A hidden wallpaper pauses the thread so it stops drawing; showing it again resumes
            // the thread, which also requests a frame even in RENDERMODE_WHEN_DIRTY.
            if (visible) {
                onResume();
            } else {
                onPause();
            }
        }
        
        @Override
        public void onSurfaceCreated(final SurfaceHolder holder) {
            glThread.surfaceCreated(holder);
        }
        
        @Override
        public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            // The format is ignored and only the size reaches the thread, which marks the size as
            // changed so the renderer's onSurfaceChanged runs before the next frame.
            glThread.onWindowResize(width, height);
        }
        
        @Override
        public void onSurfaceDestroyed(final SurfaceHolder holder) {
            // Blocks until the thread has released its EGL surface, so the holder is no longer
            // drawn on once this returns.
            glThread.surfaceDestroyed();
        }
        
        @Override
        public void onDestroy() {
            super.onDestroy();
            // Waits for the thread to end, which releases the EGL context and display.
            glThread.requestExitAndWait();
        }
    }
    
}
