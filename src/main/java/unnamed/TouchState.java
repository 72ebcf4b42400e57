package unnamed;

/** Holds a point, its OpenGL bounds and an active flag. */
public final class TouchState
{
    /**
     * Public fields start as null, false and 0 until a caller sets them.
     */
    public GLRect bounds;

    public boolean active;

    public float x;

    public float y;
}
