/*
 * Colour preference edited with three sliders, one per byte for red, green and blue. Each slider
 * is tagged with its bit shift. A slider change rewrites only that byte of value and stores the
 * result at once through setValue.
 */
package com.dorlavia.android.util.widget.preference;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dorlavia.android.util.Style;

import unnamed.StringResources;

/** A colour picked with a red, a green and a blue slider, stored as an int under its key. */
public class ColorPickerPreference extends AbstractDialogPreferenceInt implements SeekBar.OnSeekBarChangeListener {
    
    public ColorPickerPreference(final Context context, final String key, final int defaultValue) {
        super(context, key, defaultValue);
        setTitle(StringResources.getString(key));
    }
    
    @Override
    protected View createSeekBar() {
        final LinearLayout sliders = Style.createLinearLayout(getContext());
        sliders.setOrientation(LinearLayout.VERTICAL);
        // Each slider holds one byte of the colour: red, green, then blue.
        for (final int shift : new int[] {16, 8, 0}) {
            final SeekBar seekBar = new SeekBar(getContext());
            seekBar.setMax(0xFF);
            // Reads this slider's byte; for 0xFF3366, red gets 0xFF, green 0x33 and blue 0x66.
            seekBar.setProgress(value >> shift & 0xFF);
            // The shift tells onProgressChanged which byte the slider owns.
            seekBar.setTag(shift);
            // Set after setProgress, so filling in the initial positions triggers no write.
            seekBar.setOnSeekBarChangeListener(this);
            // The padding is in raw pixels, not dp.
            seekBar.setPadding(20, 20, 20, 20);
            sliders.addView(seekBar);
        }
        return sliders;
    }
    
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        final int shift = (Integer) seekBar.getTag();
        // Clears the byte and ORs in the new one: value 0x00FF3366 with green moved to 0x80
        // becomes 0x00FF8066, and the top byte is kept. fromUser is ignored, so programmatic
        // changes are stored too.
        setValue(value & ~(0xFF << shift) | progress << shift);
    }
    
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // nothing
    }
    
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // nothing
    }
    
}
