package unnamed;

import android.app.Activity;

/** The platform's runtime permission calls, which exist from API 23 on. */
public final class PermissionRequester
{
    public static boolean shouldShowRationale(Activity activity, String permission)
    {
        return DeviceInfo.sdkVersion >= 23 && activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode)
    {
        if (DeviceInfo.sdkVersion >= 23)
        {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
