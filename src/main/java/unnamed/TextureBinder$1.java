package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the "restart.error" text as a long toast. Toast calls need a thread with a Looper.
 */
public final class TextureBinder$1 implements Runnable
{
    final TextureBinder textureBinder;

    final Context context;

    public TextureBinder$1(TextureBinder textureBinder, Context context)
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
