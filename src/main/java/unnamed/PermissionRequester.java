/*
 * Guards the two runtime-permission calls behind an SDK check, so older devices never reach
 * methods they lack.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

/** The platform's runtime permission calls, which exist from API 23 on. */
public final class PermissionRequester
{
    public static boolean shouldShowRationale(Activity activity, String permission)
    {
        // Below API 23 the answer is always false.
        return DeviceInfo.sdkVersion >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode)
    {
        // Below API 23 nothing is requested, so no onRequestPermissionsResult callback follows.
        if (DeviceInfo.sdkVersion >= Build.VERSION_CODES.M)
        {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
