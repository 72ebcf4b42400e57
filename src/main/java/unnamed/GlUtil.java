package unnamed;

import javax.microedition.khronos.opengles.GL10;

public final class GlUtil
{
    public static void setWhiteColor(GL10 gl)
    {
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }

    public static void setColor(GL10 gl, int color)
    {
        gl.glColor4f(ColorUtil.red(color), ColorUtil.green(color), ColorUtil.blue(color), ColorUtil.alpha(color));
    }

    public static void drawTriangleStrip(GL10 gl, float[] vertices)
    {
        // Assumes two floats per vertex. Example: 20 vertices draw 0-5, 4-11, 10-17 and 16-19,
        // and a batch running past the end is cut to the vertices left.
        int count;
        int start;
        int verticesTotal = vertices.length / 2;
        for (start = 0; start < verticesTotal; )
        {
            count = 6;
            if (start - 2 > 0)
            {
                start -= 2;
                count = 8;
            }

            if (start + count > verticesTotal)
            {
                count = verticesTotal - start;
            }

            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, start, count);
            start += count;
        }
    }
}
