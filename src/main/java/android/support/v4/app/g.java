package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment under the name the other build of the code uses, with that build's member names mapped
 * to the real ones. Q is the fragment's view.
 */
public class g extends Fragment {
    public View Q;

    public final FragmentActivity g() {
        return getActivity();
    }

    public final Context f() {
        return getContext();
    }

    public final android.content.res.Resources h() {
        return getResources();
    }

    public final boolean k() {
        return isAdded();
    }

    public final void a(android.content.Intent intent) {
        startActivity(intent);
    }

    public final String a(int resId) {
        return getString(resId);
    }

    public final String a(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(savedInstanceState);
    }

    public void b(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Q = a(inflater, container);
        return Q;
    }

    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    public void d(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        u();
    }

    public void u() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        d();
        Q = null;
    }

    public void d() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        w();
    }

    public void w() {
    }
}
