/*
 * Adds nothing to CheckBoxPreference; with only the context constructor it is built in code rather
 * than inflated from XML.
 */
package unnamed;

import android.content.Context;
import android.preference.CheckBoxPreference;

/** The microphone switch of the settings. */
@SuppressWarnings("deprecation")
public class MicCheckBoxPreference extends CheckBoxPreference
{
    public MicCheckBoxPreference(Context context)
    {
        super(context);
    }
}
