/*
 * Creates views and gives them the app's text size. applyStyle walks a view tree and sizes every
 * TextView in it.
 */
package com.dorlavia.android.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The app's look for the views that its code builds. */
public final class Style
{
    /**
     * Given in sp, so the size follows the user's font scale.
     */
    private static final float TEXT_SIZE_SP = 16;

    public static TextView createTextView(Context context)
    {
        TextView textView = new TextView(context);
        applyStyle(textView);
        return textView;
    }

    /** Gives every text in the view the app's text size. */
    public static void applyStyle(View view)
    {
        // TextView is tested first, so TextView subclasses such as buttons are sized as text.
        // ViewGroups are walked depth first, and any other view is left unchanged.
        if (view instanceof TextView)
        {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        }
        else if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                applyStyle(group.getChildAt(i));
            }
        }
    }

    public static LinearLayout createLinearLayout(Context context)
    {
        // Gets no style here; children added later are styled only if applyStyle is called on the
        // layout afterwards.
        return new LinearLayout(context);
    }
}
