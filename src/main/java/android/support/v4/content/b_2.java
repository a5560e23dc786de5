package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * ContextCompat under the name the code uses: c is getColor, a is getDrawable.
 */
public class b_2 extends ContextCompat {

    public static int c(Context context, int id) {
        return getColor(context, id);
    }

    public static Drawable a(Context context, int id) {
        return getDrawable(context, id);
    }
}
