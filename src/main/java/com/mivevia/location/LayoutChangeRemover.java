package com.mivevia.location;

import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutChangeRemover implements View.OnLayoutChangeListener {
    private final ViewTreeObserver.OnGlobalLayoutListener listener;
    private final View view;

    public LayoutChangeRemover(View view, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        this.view = view;
        this.listener = onGlobalLayoutListener;
    }

    /**
     * All nine layout arguments are ignored. Any layout change hands the stored view and listener
     * to LocationPickerController.removeLayoutListener.
     */
    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        LocationPickerController.removeLayoutListener(this.view, this.listener);
    }
}
