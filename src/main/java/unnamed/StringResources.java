/*
 * Resolves a dotted key to the string resource of the matching name at run time: for example,
 * flame.size becomes flame_size.
 */
package unnamed;

import android.content.Context;

/**
 * The app's texts by key: the string resource named like the key, with '_' for each '.', so that
 * Android picks the language.
 */
public final class StringResources
{
    /** The application context, handed over by AppInitializer. */
    static Context context;

    public static String getString(String key)
    {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws. The context
        // must be set before the first call.
        return context.getString(context.getResources().getIdentifier(key.replace('.', '_'), "string", context.getPackageName()));
    }
}
