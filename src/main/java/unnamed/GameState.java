/*
 * Holds the candle scene's shared state and runs its behaviours. SceneRenderer calls update once
 * per drawn frame, which runs every added Behavior in turn while running is true, and then reads
 * lit, smoke and getLean to draw. Because the fields are volatile, a value written on another
 * thread is seen by the drawing thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The candle scene: the candle, its flame and smoke, and the behaviours that move them. */
public class GameState
{
    /** A part of the scene that is updated once a frame. */
    public interface Behavior
    {
        void update(GameState state);
    }

    /** A behaviour that pushes the flame sideways beside the device's tilt, in m/s². */
    public interface AccelerationSource extends Behavior
    {
        float getAcceleration();
    }

    public static final class Options
    {
        /** Set when the candle went out; a restart relights it. */
        public volatile boolean restartPending;
    }

    public final Options options = new Options();

    /** Frames advance only while true. */
    public volatile boolean running = true;

    /** The second push on the flame; none for the wallpaper. */
    public AccelerationSource accelerationSource;

    public volatile boolean lit = true;

    /** The smoke left, from 1 when the flame goes out down to 0. */
    public volatile float smoke;

    /** How far the device leans right, in m/s² of gravity across the screen. */
    public volatile float tilt;

    /**
     * Behaviours run in the order they were added, and nothing here removes one.
     */
    private final List<Behavior> behaviors = new ArrayList<>();

    public void addBehavior(Behavior behavior)
    {
        behaviors.add(behavior);
    }

    /** Advances one frame. */
    public void update()
    {
        // When this is false no behaviour runs, but the renderer still draws the last state each
        // frame.
        if (running)
        {
            for (Behavior behavior : behaviors)
            {
                behavior.update(this);
            }
        }
    }

    /** How far the flame leans, from -1 (left) to 1 (right): with the device, and with the push. */
    public float getLean()
    {
        // With no source set, the push counts as zero.
        final float push = accelerationSource == null ? 0 : accelerationSource.getAcceleration();
        // The sum is divided by standard gravity and then clamped. Tilt 4.9 with no push gives
        // about 0.5, and tilt 9.8 plus a push of 5 clamps to 1.
        return Math.max(-1, Math.min(1, (tilt + push) / android.hardware.SensorManager.GRAVITY_EARTH));
    }
}
