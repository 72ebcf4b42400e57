package unnamed;

import android.graphics.Color;
import android.util.SparseArray;

/** Utility class for extracting RGBA float components (for OpenGL) from packed 32-bit Android color integers. */
public final class ColorUtil
{
    private static final SparseArray<float[]> colorCache = new SparseArray<>();

    static float[] colorBuffer = new float[3];

    public static float red(int color)
    {
        // Each 0..255 channel is scaled to 0..1. Example: 0xFF808080 gives 128 / 255 ≈ 0.502.
        return Color.red(color) / 255.0F;
    }

    public static float green(int color)
    {
        return Color.green(color) / 255.0F;
    }

    public static float blue(int color)
    {
        return Color.blue(color) / 255.0F;
    }

    public static float alpha(int color)
    {
        return Color.alpha(color) / 255.0F;
    }
}
