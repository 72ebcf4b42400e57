package unnamed;

/**
 * Runtime configuration holder that provides access to the application
 * properties loaded from {@code /config.properties} and
 * {@code /util-config.properties}. Also exposes the debug flag with lazy
 * caching.
 */
public final class AppConfig
{
    private static final FeatureFlags utilConfig;

    private static final FeatureFlags config;

    private static Boolean debugCache;

    static
    {
        utilConfig = new FeatureFlags().load("/util-config.properties");
        config = FeatureFlags.getInstance();

        // The shared instance may already list /config.properties in loadedPaths; this check keeps
        // it from loading that file a second time.
        if (!config.loadedPaths.contains("/config.properties"))
        {
            config.load("/config.properties");
        }
    }

    public static FeatureFlags getConfig()
    {
        return config;
    }

    public static FeatureFlags getUtilConfig()
    {
        return utilConfig;
    }

    /**
     * Returns whether debug mode is active (lazy-cached from config "debug" property).
     *
     * @return true if debug mode is enabled
     */
    public static boolean isDebug()
    {
        // Read only on the first call. Later changes to the "debug" property are not seen, because
        // the cached value is returned from then on.
        if (debugCache == null)
        {
            debugCache = config.getBoolean("debug");
        }
        return debugCache;
    }
}
