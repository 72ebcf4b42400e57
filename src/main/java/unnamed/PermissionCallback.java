/*
 * Receives one permission's outcome per call, granted or refused.
 */
package unnamed;

public interface PermissionCallback
{
    void onResult(String permission, boolean granted);
}
