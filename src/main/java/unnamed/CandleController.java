/*
 * Per-frame controller that reads the microphone peak and compares it with the blow threshold from
 * the preferences. A loud enough peak puts the candle out and starts the smoke. A softer one
 * becomes an upward acceleration on the flame, which getAcceleration exposes. While the candle is
 * out, the smoke decays by elapsed time until restart relights it. pause zeroes the frame clock so
 * no time counts across a pause.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.dorlavia.candle.Preferences;

/**
 * Blows the candle out from the microphone: a soft breath bends the flame, one past the blow
 * threshold puts it out. The smoke then fades and the candle lights again.
 */
public class CandleController implements GameState.AccelerationSource
{
    /** How long the smoke lasts. */
    private static final float SMOKE_SECONDS = 3;

    public final Context context;

    public final GameState state;

    public final SharedPreferences preferences;

    public final AudioRecorder audioRecorder = new AudioRecorder();

    /**
     * Written by update and read through getAcceleration, possibly on another thread.
     */
    private volatile float acceleration;

    /** The candle's clock at the last frame, 0 while it is stopped. */
    private volatile long lastFrame;

    public CandleController(Context context, GameState state, SharedPreferences preferences)
    {
        this.context = context;
        this.state = state;
        this.preferences = preferences;
    }

    @Override
    public void update(GameState state)
    {
        final long now = SystemClock.uptimeMillis();
        // The first frame after a start or pause counts 0 seconds, so the smoke doesn't jump.
        final float seconds = lastFrame == 0 ? 0 : (now - lastFrame) / 1000f;
        lastFrame = now;

        final int peak = audioRecorder.getPeak();
        // With a threshold of 4 the limit is 32767 / 4 = 8191.75, and a peak of 9000 blows the
        // candle out.
        final float limit = Short.MAX_VALUE / (float) Preferences.getBlowThreshold(preferences);
        if (state.lit && peak > limit)
        {
            state.lit = false;
            state.smoke = 1;
            // Stays true until restart clears it.
            state.options.restartPending = true;
        }
        // A breath pushes the flame up to a full g as it nears the limit.
        acceleration = state.lit ? Math.min(peak / limit, 1) * android.hardware.SensorManager.GRAVITY_EARTH : 0;

        if (!state.lit)
        {
            // The smoke falls from 1 to 0 over three seconds of frames; a 16 ms frame removes
            // about 0.0053.
            state.smoke -= seconds / SMOKE_SECONDS;
            if (state.smoke <= 0)
            {
                // Once the smoke has faded, the candle relights in the same frame.
                restart();
            }
        }
    }

    @Override
    public float getAcceleration()
    {
        return acceleration;
    }

    public void restart()
    {
        state.smoke = 0;
        state.lit = true;
        state.options.restartPending = false;
    }

    /** Stops the candle's clock: no smoke time passes until the next frame. */
    public void pause()
    {
        // The next update then sees a lastFrame of 0 and counts no elapsed time.
        lastFrame = 0;
    }
}
