/*
 * Accelerometer listener that turns the latest reading into GameState's tilt. Readings arrive
 * through onSensorChanged and are remapped to the display rotation. Only the across-screen axis is
 * kept in a volatile field, which update reads on the drawing side. start and stop register and
 * unregister the listener, and updateRotation must be called again when the display rotates.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Tilts the scene as the accelerometer reads the device, in the display's rotation. */
public class AccelerometerTracker implements GameState.Behavior, SensorEventListener
{
    private final Context context;

    private final SensorManager sensorManager;

    /**
     * Reused for every reading so the sensor callback allocates nothing.
     */
    private final float[] axes = new float[3];

    /** The latest reading's x for the display's rotation, handed to the drawing thread. */
    private volatile float acrossScreen;

    /**
     * Read once at construction and then only on updateRotation.
     */
    private int rotation;

    public AccelerometerTracker(Context context)
    {
        this.context = context;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        updateRotation();
    }

    public void start()
    {
        final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer nothing is registered, acrossScreen stays 0, and the tilt stays
        // at its clamped zero.
        if (sensor != null)
        {
            // SENSOR_DELAY_GAME asks for a rate suited to animation.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop()
    {
        // Unregisters this listener from every sensor it was registered for.
        sensorManager.unregisterListener(this);
    }

    public void updateRotation()
    {
        rotation = OrientationUtil.getDisplayRotation(context);
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        OrientationUtil.remapAxes(rotation, event.values, axes);
        // Only the remapped x axis is kept; y and z are discarded.
        acrossScreen = axes[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        // nothing
    }

    @Override
    public void update(GameState state)
    {
        // A device leaning right (its right edge down) reads a negative x: the flame leans with it.
        state.tilt = -OrientationUtil.clampAcceleration(acrossScreen);
    }
}
