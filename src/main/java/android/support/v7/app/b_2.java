package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * AlertDialog under the name the code uses; a_2 is its Builder with the builder's member names
 * mapped to the real ones.
 */
public class b_2 extends AlertDialog {

    protected b_2(Context context) {
        super(context);
    }

    public static class a_2 extends AlertDialog.Builder {

        public a_2(Context context) {
            super(context);
        }

        public a_2 a(int titleId) {
            setTitle(titleId);
            return this;
        }

        public a_2 a(CharSequence title) {
            setTitle(title);
            return this;
        }

        public a_2 b(int messageId) {
            setMessage(messageId);
            return this;
        }

        public a_2 b(CharSequence message) {
            setMessage(message);
            return this;
        }

        public a_2 a(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        public a_2 c(int textId, DialogInterface.OnClickListener listener) {
            setNeutralButton(textId, listener);
            return this;
        }

        public a_2 a(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        public AlertDialog a() {
            return create();
        }

        public AlertDialog b() {
            return show();
        }
    }
}
