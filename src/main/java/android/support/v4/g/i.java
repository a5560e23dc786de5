package android.support.v4.g;

import android.support.v4.util.Pair;

/**
 * Pair under the name the code uses: a and b are first and second, i.a(x, y) is Pair.create.
 */
public class i<F, S> extends Pair<F, S> {
    public final F a;
    public final S b;

    public i(F first, S second) {
        super(first, second);
        this.a = first;
        this.b = second;
    }

    public static <A, B> i<A, B> a(A first, B second) {
        return new i<>(first, second);
    }
}
