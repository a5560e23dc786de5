/*
 * Draws an oval stroke in rect, 3 dp wide, whose colour follows flag. It draws nothing while rect
 * is null. hideRunnable is a ready-made Runnable that callers can post to hide the view.
 */
package com.mivevia.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring drawn where the camera focuses: white while focusing, then green on success or red on
 * failure; hideRunnable takes it away.
 */
public final class FocusRingView extends View {
    public RectF rect;
    public Boolean flag;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public FocusRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0F * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (rect != null) {
            // null gives the focusing colour, true the success colour and false the failure
            // colour; the callers set rect and flag and then redraw.
            paint.setColor(flag == null ? 0xFFFFFFFF : flag ? 0xFF4CAF50 : 0xFFF44336);
            canvas.drawOval(rect, paint);
        }
    }
}
