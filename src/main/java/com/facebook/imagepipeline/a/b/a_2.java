/*
 * Helps render frames of the animation held by an a_2 renderer. It clears a frame's rectangle to
 * transparent with a SRC-mode paint. It also decides, from the b_2 info of a frame and the frame
 * before it, whether that frame can be drawn without relying on earlier frames. The nested a_3
 * holds four int constants and hands out copies of them.
 */
package com.facebook.imagepipeline.a.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.design.widget.e;

import com.facebook.imagepipeline.a.a.b_2;

public final class a_2 {
    private final e.c b;

    public final com.facebook.imagepipeline.a.a.a_2 a;

    // Paint that clears an area to transparent.
    private final Paint c;

    public a_2(com.facebook.imagepipeline.a.a.a_2 renderer, e.c config) {
        this.a = renderer;
        this.b = config;
        this.c = new Paint();
        c.setColor(0);
        c.setStyle(Paint.Style.FILL);
        // SRC mode copies the paint's transparent color rather than blending it, so drawRect
        // erases the area instead of drawing over it.
        c.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public final void a(Canvas canvas, b_2 frameInfo) {
        canvas.drawRect((float) frameInfo.b, (float) frameInfo.c, (float) (frameInfo.b + frameInfo.d), (float) (frameInfo.c + frameInfo.e), this.c);
    }

    /**
     * Frame 0 always qualifies. Any other frame qualifies when its f equals a_2.b and it covers
     * the full bounds, or when the previous frame's g equals b_3.b and that frame covered the full
     * bounds.
     */
    public final boolean b(int i) {
        if (i == 0) {
            return true;
        }
        b_2 frame = this.a.h[i];
        b_2 previousFrame = this.a.h[i - 1];
        if ((frame.f == b_2.a_2.b && a(this, frame)) || (previousFrame.g == b_2.b_3.b && a(this, previousFrame))) {
            return true;
        }
        return false;
    }

    // True when the frame covers the whole render bounds.
    public static boolean a(a_2 handler, b_2 frameInfo) {
        return frameInfo.b == 0 && frameInfo.c == 0 && frameInfo.d == handler.a.d.width() && frameInfo.e == handler.a.d.height();
    }

    public static final class a_3 {
        public static final int a = 1;
        public static final int b = 2;
        public static final int c = 3;
        public static final int d = 4;
        private static final int[] e = new int[]{a, b, c, d};

        protected a_3() {
        }

        public static int[] a() {
            // Returning a clone keeps callers from altering the shared array.
            return (int[]) e.clone();
        }
    }
}
