package android.support.v4.g;

import android.support.v4.util.LruCache;

/**
 * LruCache under the name the code uses: a(key) is get, a(key, value) is put, a(size) is
 * trimToSize.
 */
public class f<K, V> extends LruCache<K, V> {

    public f(int maxSize) {
        super(maxSize);
    }

    public final V a(K key) {
        return get(key);
    }

    public final V a(K key, V value) {
        return put(key, value);
    }

    public final void a(int maxSize) {
        trimToSize(maxSize);
    }
}
