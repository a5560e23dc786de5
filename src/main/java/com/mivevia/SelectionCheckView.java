/*
 * The mark starts hidden. setChecked stores the state that isChecked returns and switches
 * visibility at once, using INVISIBLE rather than GONE so the row keeps the mark's space.
 */
package com.mivevia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A row's selection mark: shown while its row is selected.
 */
public class SelectionCheckView extends ImageView {
    private boolean checked;

    public SelectionCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    public boolean isChecked() {
        return this.checked;
    }
}
