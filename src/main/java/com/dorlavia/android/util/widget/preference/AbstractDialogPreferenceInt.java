/*
 * Int preference whose editor is a dialog with a vertical layout. The subclass supplies the slider
 * view that goes into it. The stored value is read once when the preference is attached, and
 * setValue writes every change at once.
 */
package com.dorlavia.android.util.widget.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorlavia.android.util.Style;

/** An int setting edited in a dialog; each change is stored at once. */
@SuppressWarnings("deprecation")
public abstract class AbstractDialogPreferenceInt extends DialogPreference {
    
    protected int value;
    
    private final int defaultValue;
    
    public AbstractDialogPreferenceInt(final Context context, final String key, final int defaultValue) {
        // The null attribute set means the preference is configured only in code.
        super(context, null);
        setKey(key);
        setDefaultValue(defaultValue);
        // Kept in a field because onSetInitialValue ignores the default that the framework passes
        // in.
        this.defaultValue = defaultValue;
    }
    
    @Override
    protected void onSetInitialValue(final boolean restorePersistedValue, final Object defaultValue) {
        // restorePersistedValue is ignored: the persisted int is always read, falling back to the
        // constructor's default, and then written back through setValue.
        setValue(getPersistedInt(this.defaultValue));
    }
    
    public void setValue(final int value) {
        this.value = value;
        // Persisted on every change rather than on the dialog's OK, so cancelling does not undo a
        // change.
        persistInt(value);
    }
    
    @Override
    protected View onCreateDialogView() {
        return createContent();
    }
    
    /**
     * Subclasses may override this to add more views below the slider.
     */
    protected ViewGroup createContent() {
        final LinearLayout content = Style.createLinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(createSeekBar());
        return content;
    }
    
    protected abstract View createSeekBar();
    
}
