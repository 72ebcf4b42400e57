package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.widget.Toast;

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

    /**
     * Loads a drawable into a new GL texture and maps its resource id to it. When its bitmap can't
     * be had, the "restart.error" toast is posted on the main thread instead.
     */
    public final void loadTexture(Context context, GL10 gl, int resourceId)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (bitmap == null)
        {
            new Handler(Looper.getMainLooper()).post(new RestartErrorToast(this, context));
            return;
        }
        int[] names = new int[1];
        gl.glGenTextures(1, names, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, names[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        textureIds.put(resourceId, names[0]);
    }

    /**
     * Shows the "restart.error" text as a long toast. Toast calls need a thread with a Looper.
     */
    public static final class RestartErrorToast implements Runnable
    {
        final TextureBinder textureBinder;

        final Context context;

        public RestartErrorToast(TextureBinder textureBinder, Context context)
        {
            super();
            this.textureBinder = textureBinder;
            this.context = context;
        }

        @Override
        public final void run()
        {
            Toast.makeText(context, StringResources.getString("restart.error"), Toast.LENGTH_LONG).show();
        }
    }
}
