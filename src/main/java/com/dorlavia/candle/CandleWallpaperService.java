/*
 * Live wallpaper service whose engines each draw a candle scene on their own GL render thread. An
 * engine builds a GameState fed by an accelerometer tracker, plus a SceneRenderer that reads the
 * wallpaper's own preference file. It then starts a GLThread from the config chooser, context
 * factory and surface factory, filling in defaults for any that are unset. Lifecycle callbacks
 * switch the render mode and start or stop the accelerometer.
 */
package com.dorlavia.candle;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.opengl.PGLWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import unnamed.AccelerometerTracker;
import unnamed.AppInitializer;
import unnamed.DefaultContextFactory;
import unnamed.DefaultWindowSurfaceFactory;
import unnamed.GLThread;
import unnamed.GameState;
import unnamed.SceneRenderer;
import unnamed.egl.SimpleConfigChooser;

public class CandleWallpaperService extends PGLWallpaperService {
    
    @Override
    public void onCreate() {
        // The system can start the wallpaper's process alone.
        AppInitializer.initialize(this);
        super.onCreate();
    }
    
    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new CandleEngine();
    }
    
    final class CandleEngine extends GLEngine
    {
        private final GameState scene;
        private final AccelerometerTracker accelerometerTracker;
        private SceneRenderer mRenderer;
        
        public CandleEngine()
        {
            super();
            
            scene = new GameState();
            
            // The tracker starts in the constructor, and onResume starts it again after each
            // pause.
            accelerometerTracker = new AccelerometerTracker(CandleWallpaperService.this);
            accelerometerTracker.start();
            
            scene.addBehavior(accelerometerTracker);
            
            // The same file name that WallpaperPreferences writes to, so settings edited there
            // reach this renderer.
            final SharedPreferences preferences = getSharedPreferences("com.dorlavia.candle.WallpaperPreferences", MODE_PRIVATE);
            
            mRenderer = new SceneRenderer(CandleWallpaperService.this, scene, preferences);
            
            // A render thread may be created only once per engine.
            if (glThread != null) {
                throw new IllegalStateException("setRenderer has already been called for this instance.");
            }
            // Defaults fill only the factories that are still null, keeping any set earlier.
            if (configChooser == null) {
                configChooser = new SimpleConfigChooser();
            }
            if (contextFactory == null) {
                contextFactory = new DefaultContextFactory();
            }
            if (surfaceFactory == null) {
                surfaceFactory = new DefaultWindowSurfaceFactory();
            }
            glThread = new GLThread(mRenderer, configChooser, contextFactory, surfaceFactory, wrapper);
            glThread.start();
        }
        
        @Override
        public final void onPause() {
            // While hidden, frames are drawn only on request instead of continuously.
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            super.onPause();
            accelerometerTracker.stop();
        }
        
        @Override
        public final void onResume() {
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            super.onResume();
            // The scene's running flag follows whether the package name ends with ".free".
            scene.running = getPackageName().endsWith(".free");
            accelerometerTracker.start();
        }
        
        @Override
        public final void onDestroy() {
            super.onDestroy();
            mRenderer = null;
            accelerometerTracker.stop();
        }
        
        @Override
        public final void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height)
        {
            // Rotation is refreshed before the size change is forwarded to the GL side.
            accelerometerTracker.updateRotation();
            super.onSurfaceChanged(holder, format, width, height);
        }
    }
    
}
