/*
 * Prepares and draws frames of an animation described by the c instance held in an e. The
 * constructor replaces very short frame durations, sums the durations and builds each frame's
 * start offset. It also fixes the render bounds and caches one b_2 per frame in h. The draw method
 * scales a frame's size and position from the animation's size to those bounds. It renders the
 * frame into a shared ARGB bitmap, draws that bitmap onto the canvas at the scaled offset, then
 * releases the frame.
 */
package com.facebook.imagepipeline.a.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public final class a_2 {
    public final c c;
    public final com.facebook.imagepipeline.a.c.a_2 a;
    // Reusable bitmap that frames are drawn into before going to the canvas.
    public Bitmap i;
    public final b_2[] h;
    public final int[] e;
    // Start time of each frame within one loop.
    public final int[] f;

    public final e b;

    public final Rect d;

    // Sum of all frame durations.
    public final int g;


    public a_2(com.facebook.imagepipeline.a.c.a_2 animation, e state, Rect rect) {
        this.a = animation;
        this.b = state;
        this.c = state.a_5;
        this.e = this.c.d();
        // Frame durations below 11 are replaced by 100.
        for (int i = 0; i < this.e.length; i++) {
            if (this.e[i] < 11) {
                this.e[i] = 100;
            }
        }
        int total = 0;
        for (int duration : this.e) {
            total += duration;
        }
        this.g = total;
        int[] durations = this.e;
        this.f = new int[durations.length];
        // Example: durations {100, 50, 200} give start times {0, 100, 150} and a total g of 350.
        int offset = 0;
        int index = 0;
        while (index < durations.length) {
            this.f[index] = offset;
            offset += durations[index];
            index++;
        }
        this.d = a(this.c, rect);
        this.h = new b_2[this.c.c()];
        for (int j = 0; j < this.c.c(); j++) {
            this.h[j] = this.c.a(j);
        }
    }

    // Bounds of the animation, limited to the given rect when one is passed.
    public static Rect a(c info, Rect rect) {
        if (rect == null) {
            return new Rect(0, 0, info.a(), info.b());
        }
        return new Rect(0, 0, Math.min(rect.width(), info.a()), Math.min(rect.height(), info.b()));
    }

    public final void a(int frameNumber, Canvas canvas) {
        d frame = this.c.b(frameNumber);
        try {
            // Scale factors map animation coordinates onto the bounds. A 200-wide animation drawn
            // into 100-wide bounds gives a width factor of 0.5, so a frame at x 40 lands at left
            // 20.
            double width = ((double) this.d.width()) / ((double) this.c.a());
            double height = ((double) this.d.height()) / ((double) this.c.b());
            int round = (int) Math.round(((double) frame.b()) * width);
            int round2 = (int) Math.round(((double) frame.c()) * height);
            int left = (int) (width * ((double) frame.d()));
            int top = (int) (height * ((double) frame.e()));
            // The bitmap is shared across calls, so creating, clearing and drawing happen under
            // one lock. eraseColor(0) wipes the previous frame's pixels before the new frame is
            // rendered into it.
            synchronized (this) {
                if (this.i == null) {
                    this.i = Bitmap.createBitmap(this.d.width(), this.d.height(), Bitmap.Config.ARGB_8888);
                }
                this.i.eraseColor(0);
                frame.a(round, round2, this.i);
                canvas.drawBitmap(this.i, (float) left, (float) top, null);
            }
        } finally {
            // Runs in finally, so the frame is released even when scaling or drawing throws.
            frame.a();
        }
    }
}
