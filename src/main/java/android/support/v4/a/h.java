package android.support.v4.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment under the name one build of the code uses, with that build's member names mapped to
 * the real ones.
 */
public class h extends Fragment {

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

    public final android.content.res.Resources m() {
        return getResources();
    }

    public final View z() {
        return getView();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container);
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
        A();
    }

    public void A() {
    }

    @Override
    public void onPause() {
        super.onPause();
        B();
    }

    public void B() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        C();
    }

    public void C() {
    }
}
