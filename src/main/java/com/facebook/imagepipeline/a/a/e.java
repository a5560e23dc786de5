/*
 * Holds the c animation description, and a null one is rejected at construction.
 */
package com.facebook.imagepipeline.a.a;

import com.lanvedor.util.Preconditions;

public final class e {
    public final c a_5;
    private final int b;
    public e(c info) {
        this.a_5 = Preconditions.Arguments.checkNotNull(info);
        this.b = 0;
    }
}
