/*
 * Helpers for sensor handling: clamping acceleration to plus or minus standard gravity, reading
 * the current display rotation, and rotating x and y readings to match it.
 */
package unnamed;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public final class OrientationUtil
{
    /**
     * Cached from the first caller's context and reused for every later call.
     */
    private static Display display = null;

    public static float clampAcceleration(float acceleration)
    {
        // Example: 12 becomes 9.80665, -15 becomes -9.80665, and 3 stays 3.
        return acceleration > SensorManager.GRAVITY_EARTH ? SensorManager.GRAVITY_EARTH :
                acceleration < -SensorManager.GRAVITY_EARTH ? -SensorManager.GRAVITY_EARTH : acceleration;
    }

    public static int getDisplayRotation(Context context)
    {
        // -1 is returned when the display lookup throws; remapAxes treats -1 through its default
        // case as no rotation.
        int rotation = -1;
        try
        {
            if (display == null)
            {
                display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            }

            rotation = display.getOrientation();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Rotates x and y by the display rotation and keeps z. Both arrays need three elements and
     * must differ: with one array, remapped[0] overwrites values[0] before it is read.
     */
    public static void remapAxes(int rotation, float[] values, float[] remapped) {
        switch (rotation) {
            case Surface.ROTATION_90:
                // Example for 90 degrees: values (1, 2, 3) become (-2, 1, 3).
                remapped[0] = -values[1];
                remapped[1] = values[0];
                remapped[2] = values[2];
                break;
            case Surface.ROTATION_180:
                remapped[0] = -values[0];
                remapped[1] = -values[1];
                remapped[2] = values[2];
                break;
            case Surface.ROTATION_270:
                remapped[0] = values[1];
                remapped[1] = -values[0];
                remapped[2] = values[2];
                break;
            case Surface.ROTATION_0:
            // Unknown values, such as the -1 from getDisplayRotation, copy the axes unchanged.
            default:
                remapped[0] = values[0];
                remapped[1] = values[1];
                remapped[2] = values[2];
                break;
        }
    }
}
