package unnamed;

import android.util.SparseIntArray;

import javax.microedition.khronos.opengles.GL10;

/** Holds a map from resource ids to OpenGL texture names and binds them. */
public final class TextureBinder
{
    /** Resource-id-to-texture-name map. */
    public final SparseIntArray textureIds = new SparseIntArray();

    /** Texturing state flag. */
    public boolean enabled;

    /**
     * Binds the texture mapped to the given resource id on texture unit 0,
     * unless the id is -1.
     *
     * @param resourceId resource id to resolve to a GL texture
     * @param gl         the OpenGL context
     */
    public final void bindTexture(int resourceId, GL10 gl)
    {
        // -1 skips binding and leaves the current texture bound.
        if (resourceId != -1)
        {
            gl.glActiveTexture(GL10.GL_TEXTURE0);
            // An unmapped id reads as 0 from SparseIntArray, which binds GL's default texture.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds.get(resourceId));
        }
    }
}
