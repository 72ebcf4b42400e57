/*
 * Builds a dialog that lists, for each requested permission, a bold title and a detail text looked
 * up in string resources, with authorize and refuse buttons. A positive click calls onAuthorized,
 * which does nothing here and is overridden by PermissionHelper to send the actual request.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.android.util.R;
import com.dorlavia.android.util.Style;

import java.util.List;

public class PermissionDialog
{
    /**
     * Package-private so PermissionHelper can show the dialog after building it.
     */
    DialogBuilder dialog;

    /**
     * One listener serves both buttons; only the positive button reaches onAuthorized, so a
     * refusal click is ignored here.
     */
    private final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
            if (which == DialogInterface.BUTTON_POSITIVE)
            {
                onAuthorized();
            }
        }
    };

    public PermissionDialog(Context context, List<String> permissions)
    {
        this.dialog = new DialogBuilder(context, StringResources.getString("android.permission.title"), R.style.ThemePDialogLight);

        LinearLayout layer = Style.createLinearLayout(this.dialog.getContext());

        // A null list gives a dialog with only the title and buttons.
        if (permissions != null)
        {
            for (int i = 0; i < permissions.size(); i++)
            {
                String permission = permissions.get(i);

                // Side padding is dpToPx(15). Only the first title gets top padding, and each detail
                // gets bottom padding, so entries are spaced once between them.
                TextView textPermision = new TextView(this.dialog.getContext());
                // The permission name itself is the resource key, e.g.
                // "android.permission.CAMERA", and its detail uses that key plus ".msg".
                textPermision.setText(StringResources.getString(permission));
                textPermision.setTypeface(Typeface.DEFAULT_BOLD);
                // left, top, right, bottom
                textPermision
                        .setPadding(DimensUtil.dpToPx(this.dialog.getContext(), 15), i == 0 ? DimensUtil.dpToPx(context, 15) : 0,
                                DimensUtil.dpToPx(context, 15), 0);
                layer.addView(textPermision, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                TextView textPermisionDetail = new TextView(this.dialog.getContext());
                textPermisionDetail.setText(StringResources.getString(permission + ".msg"));
                textPermisionDetail.setPadding(DimensUtil.dpToPx(this.dialog.getContext(), 15), 0,
                        DimensUtil.dpToPx(context, 15), DimensUtil.dpToPx(context, 15));
                layer.addView(textPermisionDetail, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        // Entries stack top to bottom in list order, aligned left.
        layer.setGravity(Gravity.LEFT);
        layer.setOrientation(LinearLayout.VERTICAL);

        this.dialog.setView(layer);
        this.dialog.setPositiveButton(StringResources.getString("authorized"),
                onClickListener);
        this.dialog.setNegativeButton(StringResources.getString("refused"), onClickListener);
    }

    /**
     * Hook run on the positive button.
     */
    public void onAuthorized()
    {
    }
}
