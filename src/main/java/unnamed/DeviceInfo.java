package unnamed;

/** Exposes Android framework system properties: SDK version and manufacturer. */
public final class DeviceInfo
{
    /** Current device SDK version. */
    public static final int sdkVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * Checks whether the device manufacturer matches the given value, ignoring case.
     *
     * @param manufacturer manufacturer name to test
     * @return true if the manufacturer contains it
     */
    public static boolean isManufacturer(String manufacturer)
    {
        // Substring match after upper-casing both in the default locale, so "bc" matches "ABCD". A
        // null argument throws.
        return android.os.Build.MANUFACTURER.toUpperCase().contains(manufacturer.toUpperCase());
    }
}
