/*
 * Looks up generated resource ids by reflection on a package's R inner classes, caching each
 * result, and answers display questions through system services: whether the activity's
 * orientation is unlocked, whether the default display is portrait, and whether the screen is on
 * or the keyguard is active.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.HashMap;

public class DisplayUtil
{
    private static final String TAG = LogUtil.buildTag("max-u ", DisplayUtil.class);

    /**
     * Keys are the R class name joined directly to the field name; values may be null, recording a
     * failed lookup.
     */
    private static final HashMap<String, Integer> resourceIdCache = new HashMap<>();

    public static int getAnimId(Context context, String resource)
    {
        String packageName = context.getPackageName();
        // Packages matching the checked prefix that lack ".free" are redirected to the ".free"
        // package's R class, e.g. "x.app" becomes "x.app.free".
        if (packageName.startsWith("com.dorlavia") && !packageName.endsWith(".free"))
        {
            packageName += ".free";
        }
        return findResourceId(packageName, "anim", resource);
    }

    private static int findResourceId(String packageName, String clazz, String resource)
    {
        Integer id = null;

        // Example: package "p", class "anim" and resource "fade" give class "p.R$anim" and cache
        // key "p.R$animfade".
        String keyClass = packageName + ".R$" + clazz;
        // containsKey rather than a null check, because failed lookups are cached as null and must
        // not retry reflection.
        if (resourceIdCache.containsKey(keyClass + resource))
        {
            id = resourceIdCache.get(keyClass + resource);
        }
        else
        {

            try
            {

                Class rClass = Class.forName(keyClass);
                Field field = rClass.getDeclaredField(resource);
                // Static R fields are read with a null receiver; the boxed Integer is the resource
                // id.
                id = (Integer) field.get(null);

            }
            catch (NoSuchFieldException e)
            {
                LogUtil.logDebug(TAG, e);
            }
            catch (ClassNotFoundException e)
            {
                LogUtil.logDebug(TAG, e);
            }
            catch (Exception e)
            {
                LogUtil.logError(TAG, e);
            }

            // Stored on success and failure alike, so each key costs at most one reflective
            // lookup.
            resourceIdCache.put(keyClass + resource, id);
        }

        // -1 marks a resource that was not found.
        return id != null ? id : -1;
    }

    public static boolean isOrientationUnlocked(Activity activity)
    {
        try
        {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            // Only UNSPECIFIED and NOSENSOR count as unlocked; any fixed or sensor-driven mode
            // counts as locked.
            return info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    || info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LogUtil.logError(TAG, e);
        }

        // An activity the package manager cannot find is treated as unlocked.
        return true;
    }

    public static boolean isPortrait(Context context)
    {
        boolean isPortrait = true;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null)
        {
            isPortrait = true;
        }
        else
        {
            Display display = windowManager.getDefaultDisplay();
            // Strict comparison: a square display counts as landscape, while a missing window
            // manager or display counts as portrait.
            isPortrait = display == null || display.getWidth() < display.getHeight();
        }

        return isPortrait;
    }

    public static boolean isScreenOn(Context context)
    {
        android.os.PowerManager powerManager = (android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE);

        return powerManager.isScreenOn();
    }

    public static boolean isKeyguardLocked(Context context)
    {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        return km.inKeyguardRestrictedInputMode();
    }
}
