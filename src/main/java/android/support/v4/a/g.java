package android.support.v4.a;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * DialogFragment under the name one build of the code uses, with that build's member names mapped
 * to the real ones.
 */
public class g extends DialogFragment {

    public final FragmentActivity l() {
        return getActivity();
    }

    public final Context k() {
        return getContext();
    }

    public final Bundle i() {
        return getArguments();
    }

    public final void f(Bundle args) {
        setArguments(args);
    }

    public final void a(Intent intent) {
        startActivity(intent);
    }

    public final String a(int resId) {
        return getString(resId);
    }

    public final String a(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public final void a() {
        dismiss();
    }

    public final void b() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    public void a(Context context) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return c(savedInstanceState);
    }

    public Dialog c(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }
}
