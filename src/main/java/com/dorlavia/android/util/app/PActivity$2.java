package com.dorlavia.android.util.app;

import android.view.MotionEvent;
import android.view.View;

/** A toolbar button's pressed look while it is held; the click still goes through. */
public final class PActivity$2 implements View.OnTouchListener {
    
    final PActivity activity;
    
    public PActivity$2(final PActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        final int action = event.getActionMasked();
        view.setAlpha(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE ? 0.5f : 1f);
        return false;
    }
    
}
