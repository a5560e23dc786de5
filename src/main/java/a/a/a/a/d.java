package a.a.a.a;

import java.io.Closeable;

/**
 * The stream helper under its obfuscated name: a(c) closes quietly.
 */
public final class d extends app.common.ui.util.PluralIds {
    private d() {
    }

    public static void a(Closeable closeable) {
        closeQuietly(closeable);
    }
}
