/*
 * Wraps an animation and reports whether its b() value is zero, plus the total of its frame
 * durations. The total is summed from a(i) over a() frames on the first call and cached in b.
 */
package com.facebook.fresco.animation.d;

import com.facebook.fresco.animation.a.b_2;

public final class a_2 {
    public final b_2 a;
    // Cached sum of all frame durations; -1 until first computed.
    long b = -1;
    public a_2(b_2 animation) {
        this.a = animation;
    }
    public final boolean b() {
        return this.a.b() == 0;
    }
    public final long a() {
        if (this.b != -1) {
            return this.b;
        }
        // Resetting to 0 before the loop means a zero-frame animation caches 0, so later calls
        // return at once without looping.
        this.b = 0;
        int count = this.a.a();
        int i = 0;
        while (i < count) {
            this.b += (long) this.a.a(i);
            i++;
        }
        return this.b;
    }
}
