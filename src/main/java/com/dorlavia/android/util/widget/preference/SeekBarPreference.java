/*
 * Stores an int preference between minValue and maxValue and edits it in a dialog through a
 * SeekBar. The bar's progress is the value minus minValue, so createSeekBar converts the stored
 * value into a progress and onProgressChanged converts each progress back and calls setValue.
 * setValue then refreshes the summary and the centred value label. When labels are enabled,
 * createContent appends a row of min, current and max labels, and subclasses can override the
 * label setters to show words instead of numbers.
 */
package com.dorlavia.android.util.widget.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlavia.android.util.Style;

import unnamed.StringResources;
import unnamed.ThreeColumnLayout;

public class SeekBarPreference extends AbstractDialogPreferenceInt implements SeekBar.OnSeekBarChangeListener {

    /**
     * Upper bound of the value; together with minValue it fixes the SeekBar range at maxValue -
     * minValue.
     */
    protected int maxValue;
    protected int minValue;
    protected boolean labelsEnabled;
    /**
     * Stays null until createContent builds the label row, which is why setValue checks it before
     * updating.
     */
    protected TextView valueLabel;
    
    public SeekBarPreference(final Context context, final String key, final int min, final int max, final int defaultValue) {
        super(context, key, defaultValue);
        setTitle(StringResources.getString(key));
        this.maxValue = max;
        this.minValue = min;
        this.labelsEnabled = true;
    }
    
    @Override
    public final void setValue(final int value) {
        // The base class stores the value first, so the summary and label below read the new
        // number.
        super.setValue(value);
        updateSummary();
        if (labelsEnabled && valueLabel != null) {
            setValueLabel(valueLabel);
        }
    }
    
    public void setMinLabel(TextView label) {
        label.setText(String.valueOf(minValue));
    }
    
    public void updateSummary() {
        setSummary(String.valueOf(value));
    }
    
    public void setMaxLabel(TextView label) {
        label.setText(String.valueOf(maxValue));
    }
    
    @Override
    protected final ViewGroup createContent() {
        final ViewGroup content = super.createContent();
        
        if (labelsEnabled) {
            final ThreeColumnLayout threeColumnLayout = new ThreeColumnLayout(getContext());
            threeColumnLayout.setPadding(20, 0, 20, 20);
            
            TextView label = Style.createTextView(getContext());
            setMinLabel(label);
            threeColumnLayout.setLeft(label);
            
            valueLabel = Style.createTextView(getContext());
            valueLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            setValueLabel(valueLabel);
            threeColumnLayout.setCenter(valueLabel);
            
            label = Style.createTextView(getContext());
            // The numeric text set here is a default; setMaxLabel runs afterwards so an override's
            // text replaces it.
            label.setText(String.valueOf(maxValue));
            threeColumnLayout.setRight(label);
            setMaxLabel(label);
            
            content.addView(threeColumnLayout);
        }
        
        return content;
    }
    
    public void setValueLabel(TextView label) {
        label.setText(String.valueOf(value));
    }
    
    @Override
    protected final View createSeekBar() {
        final SeekBar seekBar = new SeekBar(getContext());//NOSONAR
        // Progress always starts at 0, so the range is shifted: with min -20 and max -5 the bar
        // runs 0..15, and a value of -10 becomes progress 10.
        seekBar.setMax(maxValue - minValue);
        seekBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        seekBar.setProgress(value - minValue);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setPadding(20, 20, 20, 20);
        return seekBar;
    }
    
    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);
        Style.applyStyle(view);
    }
    
    @Override
    protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Clears the negative button, leaving no cancel action; changes are already stored live as
        // the bar moves.
        builder.setNegativeButton(null, null);
    }
    
    //----- SeekBar listener -----
    
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Stores every progress change at once, whether or not the user made it: progress 10 with
        // minValue -20 stores -10.
        setValue(minValue + progress);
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
