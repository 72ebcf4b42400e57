/*
 * Mutable value holding a position and a scale on each axis, with field-by-field equality, hashing
 * and a text form.
 */
package unnamed;

public final class GLRect
{
    public float x;

    public float scaleX;

    public float y;

    public float scaleY;

    public GLRect()
    {
        super();
    }

    /**
     * Unit scales with the y scale negated: GLRect(2, 3) prints as "GLRect(2.0, 1.0, 3.0, -1.0)".
     */
    public GLRect(float x, float y)
    {
        this.x = x;
        this.scaleX = 1.f;
        this.y = y;
        this.scaleY = -1.f;
    }

    @Override
    public final boolean equals(Object o)
    {
        boolean isEqual;
        if (this == o)
        {
            isEqual = true;
        }
        else
        {
            if (o == null || getClass() != o.getClass())
            {
                isEqual = false;
            }
            else
            {
                GLRect glRect = (GLRect) o;
                isEqual = (x == glRect.x) && (scaleX == glRect.scaleX) && (y == glRect.y) && (scaleY == glRect.scaleY);
            }
        }
        return isEqual;
    }

    @Override
    public final int hashCode()
    {
        // Zero fields add 0 through the != 0 test, so 0f and -0f, which equals treats as equal
        // through ==, also hash alike.
        int result = (x != 0 ? Float.floatToIntBits(x) : 0);
        result = 31 * result + (scaleX != 0 ? Float.floatToIntBits(scaleX) : 0);
        result = 31 * result + (y != 0 ? Float.floatToIntBits(y) : 0);
        result = 31 * result + (scaleY != 0 ? Float.floatToIntBits(scaleY) : 0);
        return result;
    }

    @Override
    public final String toString()
    {
        return "GLRect(" + x + ", " + scaleX+ ", " + y + ", " + scaleY + ")";
    }
}
