/*
 * A Dialog that sets its cancelability when built and inflates a fixed layout in onCreate.
 * Subclasses pass the layout id and look up their views after super.onCreate.
 */
package com.mivevia;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/**
 * A dialog that shows one layout, with the app-wide UI helper at hand.
 */
public class BaseDialog extends Dialog {
    protected final ActivityLauncher globalUi = ActivityLauncher.getInstance();
    private final int layoutId;

    public BaseDialog(Activity activity, int layoutId) {
        // Cancelable by default, so the back key closes it.
        this(activity, layoutId, true);
    }

    public BaseDialog(Activity activity, int layoutId, boolean cancelable) {
        super(activity);
        this.layoutId = layoutId;
        setCancelable(cancelable);
    }

    /**
     * Subclasses look their views up after calling this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here rather than in the constructor, so it is inflated only when the
        // dialog is first created for showing.
        setContentView(this.layoutId);
    }
}
