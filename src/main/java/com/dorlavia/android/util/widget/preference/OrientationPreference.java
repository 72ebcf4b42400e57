/*
 * List preference offering auto, portrait and landscape. Each choice is stored as the string form
 * of an ActivityInfo orientation constant. The static getOrientation turns the stored string back
 * into the int that activities pass to setRequestedOrientation.
 */
package com.dorlavia.android.util.widget.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.ListPreference;

import unnamed.StringResources;

/** The screen orientation that the app's screens use. */
@SuppressWarnings("deprecation")
public class OrientationPreference extends ListPreference {
    
    private static final String KEY = "orientation";
    
    /**
     * ListPreference stores strings, so the constants are kept as their decimal text.
     */
    private static final String AUTO = String.valueOf(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    
    public OrientationPreference(final Context context, final SharedPreferences preferences) {
        super(context);
        setKey(KEY);
        setTitle(StringResources.getString(KEY));
        setEntries(new String[] {StringResources.getString("orientation.auto"), StringResources.getString("orientation.portrait"),
                StringResources.getString("orientation.landscape")});
        // Entries and entry values are parallel arrays, so their orders must match.
        setEntryValues(new String[] {AUTO, String.valueOf(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
                String.valueOf(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)});
        setDefaultValue(AUTO);
        // The value shown initially comes from the preferences passed in, falling back to AUTO.
        setValue(preferences.getString(KEY, AUTO));
        // "%s" makes the summary show the selected entry's label.
        setSummary("%s");
    }
    
    /** One of ActivityInfo's SCREEN_ORIENTATION values. */
    public static int getOrientation(final SharedPreferences preferences) {
        // Parses the stored text; the default gives SCREEN_ORIENTATION_UNSPECIFIED, and a
        // non-numeric stored value throws NumberFormatException.
        return Integer.parseInt(preferences.getString(KEY, AUTO));
    }
    
}
