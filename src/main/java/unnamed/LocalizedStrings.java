package unnamed;

public final class LocalizedStrings
{
    public static String getText(String key)
    {
        return StringResources.getString(key);
    }
}
