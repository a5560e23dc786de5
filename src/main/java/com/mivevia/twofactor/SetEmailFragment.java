/*
 * Runs the email step in two modes taken from the "type" argument: mode 1 collects an address into
 * activity.email and mode 2 collects a confirmation into activity.confirmEmail. A TextWatcher
 * copies each trimmed edit into the activity and refreshes the confirm button, which is enabled by
 * a single-'@' check. Submitting mode 1 opens mode 2. Submitting mode 2 finishes setup only when
 * both addresses match, and otherwise shows an error. Mode 1 can also offer a skip link, confirmed
 * by a dialog, that clears the address and finishes setup.
 */
package com.mivevia.twofactor;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout$1;
import android.support.design.widget.FloatingActionButton$1;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivevia.registration.LinkUtils;
import com.lanvedor.util.Log;
import com.lanvedor.util.ViewClickListener;

public class SetEmailFragment extends android.support.v4.app.Fragment {
    private Button confirmButton;
    EditText emailInput;
    public TwoFactorAuthActivity activity;
    public int fragmentType;
    public TextView errorView;
    
    /**
     * The watcher is attached in onResume. Because it trims, surrounding spaces never reach the
     * activity, so "a@b " and "a@b" compare equal in submit.
     */
    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable s) {
            String email = s.toString().trim();
            switch (SetEmailFragment.this.fragmentType) {
                case 1: {
                    SetEmailFragment.this.activity.email = email;
                    break;
                }
                case 2: {
                    SetEmailFragment.this.errorView.setText((CharSequence)"");
                    SetEmailFragment.this.activity.confirmEmail = email;
                    break;
                }
            }
            SetEmailFragment.updateConfirmState(SetEmailFragment.this);
        }
        
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };
    
    public static void updateConfirmState(final SetEmailFragment setEmailFragment) {
        if (setEmailFragment.confirmButton != null) {
            final Button confirmButton = setEmailFragment.confirmButton;
            final String trim = setEmailFragment.emailInput.getText().toString().trim();
            final int index = trim.indexOf('@');
            boolean enabled = false;
            if (index > 0) {
                final int lastIndex = trim.lastIndexOf('@');
                if (lastIndex < trim.length() - 1 && index == lastIndex) {
                    enabled = true;
                }
            }
            confirmButton.setEnabled(enabled);
        }
    }
    
    public static SetEmailFragment newInstance(int type) {
        Bundle b = new Bundle();
        b.putInt("type", type);
        SetEmailFragment f = new SetEmailFragment();
        f.setArguments(b);
        return f;
    }

    static void submit(SetEmailFragment fragment) {
        Log.i("setemailfragment/submit");
        switch (fragment.fragmentType) {
            case 1: {
                fragment.activity.showFragment(SetEmailFragment.newInstance(2), true);
                break;
            }
            case 2: {
                // TextUtils.equals treats two nulls as equal and otherwise compares contents.
                if (TextUtils.equals((CharSequence)fragment.activity.email, (CharSequence)fragment.activity.confirmEmail)) {
                    fragment.activity.completeSetup();
                    break;
                }
                fragment.errorView.setText(FloatingActionButton$1.Gj);
                break;
            }
        }
    }

    static void doSkip(SetEmailFragment fragment) {
        Log.i("setemailfragment/do-skip");
        // In mode 1 with the watcher attached, clearing the field also sets activity.email to an
        // empty string before setup completes.
        fragment.emailInput.setText("");
        fragment.activity.completeSetup();
    }
    
    public static class ConfirmSkipEmailDialog extends DialogFragment {
        /**
         * The email fragment becomes the target with request code -1. A freshly built dialog has
         * no FragmentManager yet, so the manager comparison applies only when both have one.
         */
        public static ConfirmSkipEmailDialog newInstance(final SetEmailFragment f) {
            ConfirmSkipEmailDialog d = new ConfirmSkipEmailDialog();
            FragmentManager fm1 = d.getFragmentManager();
            FragmentManager fm2 = (f != null) ? f.getFragmentManager() : null;
            // Attach the email fragment as target; reject another manager or a target cycle
            if (fm1 != null && fm2 != null) {
                if (fm1 != fm2) {
                    throw new IllegalArgumentException("Fragment " + f + " must share the same FragmentManager to be set as a target fragment");
                }
            }
            for (Fragment fc = f; fc != null; fc = fc.getTargetFragment()) {
                if (fc == d) {
                    throw new IllegalArgumentException("Setting " + f + " as the target of " + d + " would create a target cycle");
                }
            }
            d.setTargetFragment(f, -1);
            return d;
        }
        
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // The positive button's listener receives the dialog rather than the email fragment.
            // The negative button has no listener and only dismisses.
            return new android.support.v7.app.AlertDialog.Builder(this.getContext())
                .setMessage(getString(FloatingActionButton$1.Gk))
                .setPositiveButton(FloatingActionButton$1.sf, new ConfirmSkipListener(this))
                .setNegativeButton(FloatingActionButton$1.bD, null)
                .create();
        }
    }
    
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(AppBarLayout$1.da, viewGroup, false);
    }
    
    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        this.activity = (TwoFactorAuthActivity) this.getActivity();
        this.confirmButton = (Button) view.findViewById(android.support.design.widget.e.wI);
        this.confirmButton.setOnClickListener(new ViewClickListener() {
            @Override
            public final void onViewClick(final View view) {
                SetEmailFragment.submit(SetEmailFragment.this);
            }
        });
        this.emailInput = (EditText) view.findViewById(android.support.design.widget.e.gE);
        this.errorView = (TextView) view.findViewById(android.support.design.widget.e.hw);
        TextView t = (TextView) view.findViewById(android.support.design.widget.e.fS);
        int step = 0;
        switch (this.fragmentType) {
            case 1: {
                // The skip link is offered unless the activity's first step type is 2.
                // LinkMovementMethod is what makes the "skip" span respond to taps.
                if (this.activity.stepTypes[0] != 2) {
                    t.setText(LinkUtils.makeClickable(this.getString(FloatingActionButton$1.Gi), "skip", new SkipLinkListener(this)));
                    t.setMovementMethod(LinkMovementMethod.getInstance());
                }
                else {
                    t.setText(FloatingActionButton$1.Gh);
                }
                this.confirmButton.setText(FloatingActionButton$1.rh);
                break;
            }
            case 2: {
                t.setText(FloatingActionButton$1.Gg);
                this.confirmButton.setText(FloatingActionButton$1.Gy);
                step = 1;
                break;
            }
        }
        // The indicator shows index 1 when this is the last step and stepTypes does not have
        // exactly one entry. Otherwise mode 2 shows 1 and mode 1 shows 0, so mode 1 as the last of
        // two steps gives 1.
        this.activity.setupStepView(view,
            ((!this.activity.isLastStep(this) || this.activity.stepTypes.length == 1) ? step : 1)
        );
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // A missing "type" argument falls back to mode 1.
        this.fragmentType = this.getArguments().getInt("type", 1);
    }
    
    @Override
    public final void onDestroyView() {
        // The references are dropped before super.onDestroyView(); the watcher and
        // updateConfirmState must not run after this.
        this.errorView = null;
        this.emailInput = null;
        this.confirmButton = null;
        this.activity = null;
        super.onDestroyView();
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // The watcher is detached while the field is refilled from the activity, so restoring the
        // text neither rewrites the activity nor clears the error. updateConfirmState is then
        // called directly because the watcher did not run.
        this.emailInput.removeTextChangedListener(emailWatcher);
        this.emailInput.setText((CharSequence)((this.fragmentType == 1) ? this.activity.email : this.activity.confirmEmail));
        this.emailInput.addTextChangedListener(emailWatcher);
        updateConfirmState(this);
        this.emailInput.requestFocus();
    }
}
