/*
 * Properties loaded from class path resources into one shared Properties object; later loads
 * override earlier keys. The singleton loads its file when the class initializes, and load returns
 * this so calls can be chained.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Properties loaded from class path files. */
public final class FeatureFlags
{
    /**
     * Runs during class initialization, so a load failure surfaces as an
     * ExceptionInInitializerError on first use.
     */
    private static final FeatureFlags instance = new FeatureFlags().load("/config.properties");

    /** The class path files loaded so far, in order. */
    public final List<String> loadedPaths = new ArrayList<>();

    private final Properties properties = new Properties();

    public static FeatureFlags getInstance()
    {
        return instance;
    }

    public FeatureFlags load(String path)
    {
        // A missing resource gives a null stream, which Properties.load rejects with a
        // NullPointerException instead of the wrapped IOException.
        try (InputStream in = FeatureFlags.class.getResourceAsStream(path))
        {
            properties.load(in);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(path, e);
        }
        // Recorded only after a successful load.
        loadedPaths.add(path);
        return this;
    }

    public String get(String key)
    {
        // Returns null for an unknown key, and getBoolean then gives false.
        return properties.getProperty(key);
    }

    public boolean getBoolean(String key)
    {
        return Boolean.parseBoolean(get(key));
    }
}
