package android.opengl;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import unnamed.GLThread;

/** A live wallpaper drawn with GL on its engine's GLThread. */
public class PGLWallpaperService extends WallpaperService {
    
    @Override
    public Engine onCreateEngine() {
        return new a();
    }
    
    public class a extends Engine {
        
        /** The GL thread, built by a subclass from the factories below. */
        protected GLThread a;
        
        protected GLSurfaceView.EGLConfigChooser b;
        
        protected GLSurfaceView.EGLContextFactory c;
        
        protected GLSurfaceView.EGLWindowSurfaceFactory d;
        
        /** Wraps the GL interface; may stay null. */
        protected GLSurfaceView.GLWrapper e;
        
        /** Pauses the GL thread. */
        public void a() {
            a.onPause();
        }
        
        /** Resumes the GL thread. */
        public void b() {
            a.onResume();
        }
        
        /** 0: draws when asked, 1: draws continuously. */
        public void a(final int renderMode) {
            a.setRenderMode(renderMode);
        }
        
        @Override
        public void onVisibilityChanged(final boolean visible) {
            if (visible) {
                b();
            } else {
                a();
            }
        }
        
        @Override
        public void onSurfaceCreated(final SurfaceHolder holder) {
            a.surfaceCreated(holder);
        }
        
        @Override
        public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            a.onWindowResize(width, height);
        }
        
        @Override
        public void onSurfaceDestroyed(final SurfaceHolder holder) {
            a.surfaceDestroyed();
        }
        
        @Override
        public void onDestroy() {
            super.onDestroy();
            a.requestExitAndWait();
        }
    }
    
}
