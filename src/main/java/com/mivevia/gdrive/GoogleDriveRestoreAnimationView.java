/*
 * Draws one filled circle, centred and as wide as the shorter side, and recolours it between the
 * restoring and restored states; each change calls invalidate so the next frame shows it.
 */
package com.mivevia.gdrive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The restore's picture: a circle, blue while restoring and green once restored.
 */
public class GoogleDriveRestoreAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean restored;

    public GoogleDriveRestoreAnimationView(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.paint.setColor(0xff1e88e5);
    }

    public void showRestoring() {
        this.restored = false;
        this.paint.setColor(0xff1e88e5);
        invalidate();
    }

    public void showRestored() {
        this.restored = true;
        this.paint.setColor(0xff43a047);
        invalidate();
    }

    public boolean isRestored() {
        return this.restored;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200 by 120 view gets a circle of radius 60 centred at (100, 60).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, this.paint);
    }
}
