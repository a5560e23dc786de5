package android.support.v4.view;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * ViewCompat under the name the code uses, with its static members mapped to the real ones.
 * v and w (one per build) turn nested scrolling on for a view.
 */
public class p extends ViewCompat {

    public static void a(View view, String transitionName) {
        setTransitionName(view, transitionName);
    }

    public static void a(View view, Drawable background) {
        setBackground(view, background);
    }

    public static void a(View view, int mode) {
        setImportantForAccessibility(view, mode);
    }

    public static String m(View view) {
        return getTransitionName(view);
    }

    public static void v(View view) {
        setNestedScrollingEnabled(view, true);
    }

    public static void w(View view) {
        setNestedScrollingEnabled(view, true);
    }

    public static boolean B(View view) {
        return isAttachedToWindow(view);
    }
}
