/*
 * Checks a permission for this app's own process and user ids, returning PERMISSION_GRANTED or
 * PERMISSION_DENIED.
 */
package unnamed;

import android.content.Context;
import android.os.Process;

public final class PermissionUtil
{
    /** Before API 23 a permission that the manifest declares is granted here. */
    public static int checkPermission(Context context, String permission)
    {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
