/*
 * Asks for runtime permissions in two stages. First each permission already granted, or
 * RECORD_AUDIO on a device without a microphone, is reported at once through the callback and
 * removed from the list. The rest are requested under a random request code, after a
 * PermissionDialog when any of them needs a rationale, with the callback stored by that code.
 * Results reach the callback only when the activity forwards them to onRequestPermissionsResult.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PermissionHelper
{
    private static final String TAG = LogUtil.buildTag("max-u ", PermissionHelper.class);

    /**
     * Maps each request code to its callback; a repeated random code replaces the earlier entry.
     */
    private static final HashMap<Integer, PermissionCallback> pendingCallbacks = new HashMap<>();

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // An unknown request code gives null, so results are only logged.
        PermissionCallback permissionCallback = pendingCallbacks.get(requestCode);

        for (int i = 0; i < permissions.length; i++)
        {
            Log.i(TAG,
                    "request permissions result : " + permissions[i] + " -> " + (grantResults[i] == PackageManager.PERMISSION_GRANTED) +
                            " " + permissionCallback);
            if (permissionCallback != null)
            {
                // Called once per permission in the result, in the order the platform returns
                // them.
                permissionCallback.onResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    public static void requestRecordAudio(final Activity activity, final PermissionCallback callback)
    {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        // The code lies in 0 to Integer.MAX_VALUE - 1 after the cast truncates.
        requestPermissionsInternal(activity, callback, (int) (Math.random() * Integer.MAX_VALUE), permissions);
    }

    public static void requestPermissions(final Activity activity, final PermissionCallback callback, final List<String> permissions)
    {
        requestPermissionsInternal(activity, callback, (int) (Math.random() * Integer.MAX_VALUE), permissions);
    }

    private static void requestPermissionsInternal(final Activity activity, final PermissionCallback callback, final int requestCode,
            final List<String> permissions)
    {

        // Handled entries are removed through the iterator, which edits the caller's list in
        // place, so it must be modifiable.
        for (Iterator<String> it = permissions.iterator(); it.hasNext(); )
        {
            String permission = it.next();

            if (Manifest.permission.RECORD_AUDIO.equals(permission) && !AudioRecorder.hasMicrophone(activity))
            {
                // A device without a microphone gets a refusal for RECORD_AUDIO without any system
                // prompt.
                callback.onResult(permission, false);
                it.remove();
                continue;
            }

            switch (PermissionUtil.checkPermission(activity, permission))
            {
                case PackageManager.PERMISSION_GRANTED:
                    callback.onResult(permission, true);
                    it.remove();
                    continue;
                // Denied and any other result stay in the list to be requested.
                case PackageManager.PERMISSION_DENIED:
                default:
                    break;
            }

        }

        // When every permission was settled above, no dialog or request follows.
        if (!permissions.isEmpty())
        {

            boolean shouldShow = false;

            // every permission is queried, even once one needs a rationale
            for (String permission : permissions)
            {
                shouldShow = PermissionRequester.shouldShowRationale(activity, permission) || shouldShow;
            }

            if (shouldShow)
            {
                // The request is sent only on authorization; on refusal no callback is stored and
                // the remaining permissions get no result.
                PermissionDialog permissionDialog = new PermissionDialog(activity, permissions)
                {
                    @Override
                    public final void onAuthorized()
                    {
                        // Stored before the request so onRequestPermissionsResult can find the
                        // callback by code.
                        pendingCallbacks.put(requestCode, callback);

                        Log.i(TAG, "request permissions : " + permissions);

                        PermissionRequester
                                .requestPermissions(activity, permissions.toArray(new String[permissions.size()]), requestCode);
                    }
                };
                permissionDialog.dialog.show();
            }
            else
            {
                pendingCallbacks.put(requestCode, callback);

                Log.i(TAG, "request permissions : " + permissions);

                PermissionRequester.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), requestCode);
            }
        }
    }

    public static boolean hasCameraPermission(Context context)
    {
        return hasPermission(context, Manifest.permission.CAMERA);
    }

    private static boolean hasPermission(Context context, String permission)
    {
        // Granted only when the check returns PERMISSION_GRANTED; any other value counts as
        // missing.
        return PermissionUtil.checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasRecordAudioPermission(Context context)
    {
        return hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }
}
