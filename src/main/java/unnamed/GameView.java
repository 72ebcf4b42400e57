/*
 * A GL surface that draws the scene through SceneRenderer on its own thread and copies each touch
 * into the shared touch object. Subclasses override onTapped to react when a finger lifts.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/** Shows the candle scene, drawn continuously; a tap calls onTapped. */
public class GameView extends GLSurfaceView
{
    public final TouchState touch = new TouchState();

    public GameView(Context context, GameState state, SharedPreferences preferences)
    {
        super(context);
        setRenderer(new SceneRenderer(context, state, preferences));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        touch.x = event.getX();
        touch.y = event.getY();
        // GL's origin is the view's centre, with y up.
        touch.bounds = new GLRect(getWidth() / 2f, getHeight() / 2f);
        // Only down and move count as pressing, so up and cancel both clear it.
        touch.active = event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE;
        if (event.getActionMasked() == MotionEvent.ACTION_UP)
        {
            // This fires on every lift, including one that ends a drag.
            onTapped();
        }
        // Consuming the down event is what makes Android deliver the later move and up events.
        return true;
    }

    protected void onTapped()
    {
    }
}
