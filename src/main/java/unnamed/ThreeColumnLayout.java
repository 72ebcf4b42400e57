/*
 * Places children in one FrameLayout, so they overlap and differ only by horizontal gravity. Each
 * setter adds another child rather than replacing the last one.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/** Holds a left-aligned, a centred and a right-aligned child. */
public class ThreeColumnLayout extends FrameLayout
{
    public ThreeColumnLayout(Context context)
    {
        super(context);
    }

    public void setLeft(View view)
    {
        add(view, Gravity.LEFT);
    }

    public void setCenter(View view)
    {
        add(view, Gravity.CENTER_HORIZONTAL);
    }

    public void setRight(View view)
    {
        add(view, Gravity.RIGHT);
    }

    private void add(View view, int gravity)
    {
        // The child keeps its own width and height.
        LayoutParams params = view.getLayoutParams() == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(view.getLayoutParams());
        params.gravity = gravity;
        // Throws if the view already has a parent.
        addView(view, params);
    }
}
