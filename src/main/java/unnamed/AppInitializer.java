/*
 * Sets up the shared helpers from any entry point that can start the process.
 */
package unnamed;

import android.content.Context;

/** Prepares the shared helpers from any entry point that can start the process. */
public final class AppInitializer
{
    public static void initialize(Context context)
    {
        // The application context is stored, so the static field never holds on to an activity.
        StringResources.context = context.getApplicationContext();
    }
}
