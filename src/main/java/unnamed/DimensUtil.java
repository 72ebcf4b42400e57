/*
 * Converts density-independent sizes to whole pixels.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

public final class DimensUtil
{
    public static int dpToPx(Context context, int dp)
    {
        // Rounds the scaled value: 16 dp at density 2.0 gives 32 px, and 3 dp at 1.5 gives 4.5,
        // which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
