/*
 * Builds plain settings entries and sets up checkboxes whose key also names their title text.
 */
package unnamed;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

@SuppressWarnings("deprecation")
public final class PreferenceFactory
{
    /** A box under the key, titled with the key's text and on by default. */
    public static void initCheckBox(CheckBoxPreference box, String key)
    {
        box.setKey(key);
        // The key must have a matching string resource: for example, key blow.threshold reads
        // resource blow_threshold.
        box.setTitle(StringResources.getString(key));
        box.setDefaultValue(true);
    }

    public static Preference createPreference(Context context)
    {
        return new Preference(context);
    }
}
