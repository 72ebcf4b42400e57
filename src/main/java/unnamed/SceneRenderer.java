/*
 * Renders one frame per onDrawFrame call on the GL thread. Each frame first advances GameState,
 * then clears to the background colour and draws the candle, flame and smoke as tinted, textured
 * meshes through draw. Textures are loaded in onSurfaceCreated and bound later by the same
 * resource ids. onSurfaceChanged sets a projection two units high and as wide as the aspect ratio.
 * The quad is built once, but the flame mesh is rebuilt every lit frame because its shape depends
 * on the current lean.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;

import com.dorlavia.android.util.R;
import com.dorlavia.android.util.opengl.OpenGLUtilNative;
import com.dorlavia.candle.Preferences;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the candle scene with GL ES 1: the candle, its flame while lit and its smoke while it
 * lasts, in the colours and flame size of the given preferences.
 */
public class SceneRenderer implements GLSurfaceView.Renderer
{
    private final Context context;

    private final GameState state;

    private final SharedPreferences preferences;

    public final TextureBinder textureBinder = new TextureBinder();

    /** This frame's lean of the flame, from -1 to 1. */
    private float lean;

    /** A unit quad, x from -0.5 to 0.5 and y from 1 to -1, for the candle and the smoke. */
    private final GridMesh quad = new GridMesh(2, 2);

    private final FloatBuffer quadTexture = createBuffer(GridMesh.createGridVertices(0, 0, 1, 2, 2));

    /** The flame: narrow at its tip (the top row) and bent sideways there by the lean. */
    private final GridMesh flame = new GridMesh(3, 4, new VertexModifier()
    {
        @Override
        public void modify(int bandIndex, int bandCount, int columnIndex, int columnCount, float[] vertices, int vertexIndex, float bottom)
        {
            // Scales the coordinate by bandIndex/bandCount, so band 0 collapses to 0 and the full
            // width is kept only when bandIndex reaches bandCount.
            vertices[vertexIndex] *= (float) bandIndex / bandCount;
        }
    }, new VertexModifier()
    {
        @Override
        public void modify(int bandIndex, int bandCount, int columnIndex, int columnCount, float[] vertices, int vertexIndex, float bottom)
        {
            // Shifts by lean times the remaining fraction: with lean 0.5, band 0 moves 0.5, while
            // bandIndex equal to bandCount stays put.
            vertices[vertexIndex] += lean * (1 - (float) bandIndex / bandCount);
        }
    });

    private final FloatBuffer flameTexture = createBuffer(GridMesh.createGridVertices(0, 0, 1, 3, 4));

    public SceneRenderer(Context context, GameState state, SharedPreferences preferences)
    {
        this.context = context;
        this.state = state;
        this.preferences = preferences;
        quad.buildVertices();
        // Copied once, since the quad never changes shape.
        OpenGLUtilNative.copyFloats(quad.vertices, quad.vertexBuffer, quad.vertices.length);
    }

    private static FloatBuffer createBuffer(float[] values)
    {
        // GL reads vertex pointers outside the Java heap, so the buffer is direct and in native
        // byte order.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        OpenGLUtilNative.copyFloats(values, buffer, values.length);
        return buffer;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        // Standard alpha blending, so texture and tint alpha show through, including the smoke's
        // fading alpha.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        textureBinder.loadTexture(context, gl, R.drawable.candle);
        textureBinder.loadTexture(context, gl, R.drawable.flame);
        textureBinder.loadTexture(context, gl, R.drawable.smoke);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // For example, 480 by 800 gives a ratio of 0.6, so x runs from -0.6 to 0.6 and units stay
        // square.
        final float ratio = (float) width / height;
        gl.glOrthof(-ratio, ratio, -1, 1, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        // Behaviours run before drawing, so this frame shows their latest changes.
        state.update();

        final int background = Preferences.getBackgroundColor(preferences);
        gl.glClearColor(ColorUtil.red(background), ColorUtil.green(background), ColorUtil.blue(background), ColorUtil.alpha(background));
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // The candle stands from the bottom of the view up to y 0.2.
        draw(gl, R.drawable.candle, Preferences.getCandleColor(preferences), quad, quadTexture, -0.4f, 0.3f, 0.6f);

        if (state.lit)
        {
            // Set before building, because the second modifier reads lean while the mesh is built.
            lean = state.getLean();
            flame.buildVertices();
            OpenGLUtilNative.copyFloats(flame.vertices, flame.vertexBuffer, flame.vertices.length);
            // Flame size 100 gives a half-height of 0.3, and size 80 gives 0.24. Centring at 0.2
            // plus that places the lower edge of a -1 to 1 mesh at the candle top.
            final float height = 0.3f * Preferences.getFlameSize(preferences) / 100;
            draw(gl, R.drawable.flame, Preferences.getFlameColor(preferences), flame, flameTexture, 0.2f + height, 0.2f, height);
        }

        // Read once, so the alpha and the position use the same value even if another thread
        // changes it meanwhile.
        final float smoke = state.smoke;
        if (smoke > 0)
        {
            // The smoke rises from the wick and fades.
            final int color = Preferences.getSmokeColor(preferences);
            // Scales the colour's alpha by smoke and keeps its RGB: alpha 0xFF at smoke 0.5
            // becomes 127. The centre rises from 0.35 at smoke 1 toward 0.85 as smoke nears 0.
            draw(gl, R.drawable.smoke, (int) ((color >>> 24) * smoke) << 24 | color & 0xFFFFFF, quad, quadTexture, 0.35f + (1 - smoke) * 0.5f, 0.25f,
                    0.125f);
        }
    }

    private void draw(GL10 gl, int texture, int color, GridMesh mesh, FloatBuffer textureCoordinates, float y, float width, float halfHeight)
    {
        // Resets the modelview on every call, so one part's translation and scale never carry into
        // the next.
        gl.glLoadIdentity();
        gl.glTranslatef(0, y, 0);
        // Written after the translation, so the mesh is scaled first and then moved: y -1 to 1
        // maps to minus and plus halfHeight.
        gl.glScalef(width, halfHeight, 1);
        textureBinder.bindTexture(texture, gl);
        GlUtil.setColor(gl, color);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mesh.vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureCoordinates);
        GlUtil.drawTriangleStrip(gl, mesh.vertices);
    }
}
