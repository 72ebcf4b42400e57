/*
 * AlertDialog builder that takes its theme and title at construction.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

public class DialogBuilder extends AlertDialog.Builder
{
    public DialogBuilder(Context context, CharSequence title, int theme)
    {
        super(context, theme);
        setTitle(title);
    }
}
