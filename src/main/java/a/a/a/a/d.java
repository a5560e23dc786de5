/*
 * Exposes the shared PluralIds helpers under this class's name and adds two short ones: a toast
 * shown from an activity, and a quiet close that delegates to closeQuietly.
 */
package a.a.a.a;

import java.io.Closeable;

/**
 * The stream helper under its obfuscated name: a(c) closes quietly.
 */
public final class d extends app.common.ui.util.PluralIds {
    private d() {
    }

    /** A short toast, the other build's helper under the same name. */
    public static void a(android.app.Activity activity, CharSequence text) {
        android.widget.Toast.makeText(activity, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void a(Closeable closeable) {
        closeQuietly(closeable);
    }
}
