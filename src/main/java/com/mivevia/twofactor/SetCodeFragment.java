/*
 * Runs a six-character code screen in one of three modes taken from the "type" argument. Mode 0
 * checks the entry against the code in CodeStore, mode 1 takes any new six-character code, and
 * mode 2 must repeat the activity's code. CodeInputField events copy the text into the host
 * TwoFactorAuthActivity and refresh the confirm button. A full code goes through checkCode and
 * then submit, which picks the next screen. The activity and view fields are set in onViewCreated
 * and nulled in onDestroyView, so the static helpers rely on a live view.
 */
package com.mivevia.twofactor;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout$1;
import android.support.design.widget.FloatingActionButton$1;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivevia.registration.CodeInputField;
import com.lanvedor.util.Checks;
import com.lanvedor.util.ViewClickListener;

public class SetCodeFragment extends android.support.v4.app.Fragment {
    public TwoFactorAuthActivity activity;
    CodeInputField codeInput;
    private Button confirmButton;
    public TextView errorView;
    /**
     * The mode is read in onCreate from the "type" argument, and it is 1 when the argument is
     * absent.
     */
    public int fragmentType;
    private final CodeStore codeStore;
    
    {
        this.codeStore = CodeStore.getInstance();
    }
    
    /**
     * Returns false while activity.code is null, so nothing matches before mode 1 has stored a
     * code.
     */
    private boolean matchesActivityCode() {
        final String code = this.activity.code;
        return code != null && code.contentEquals((CharSequence)this.codeInput.getCode());
    }

    /**
     * Mode 1 enables the button once six characters are present, whatever they are. Every other
     * mode enables it only when the entry exactly matches activity.code. A null button means the
     * view is gone, and the call then does nothing.
     */
    public static void updateConfirmState(final SetCodeFragment fragment) {
        if (fragment.confirmButton != null) {
            fragment.confirmButton.setEnabled(
                ((fragment.fragmentType != 1) ? fragment.matchesActivityCode() : (fragment.codeInput.getCode().length() == 6))
            );
        }
    }

    /**
     * Mode 0 replaces this screen with the activity's first step fragment, passing false where the
     * other branches pass true. Mode 1 opens the confirm screen in mode 2. Mode 2 finishes setup
     * on the last step and otherwise opens the email screen in mode 1.
     */
    static void submit(final SetCodeFragment fragment) {
        switch (fragment.fragmentType) {
            case 0: {
                fragment.activity.showFragment(Checks.notNull(fragment.activity.createFirstStepFragment()), false);
                break;
            }
            case 1: {
                fragment.activity.showFragment(SetCodeFragment.newInstance(2), true);
                break;
            }
            case 2: {
                if (fragment.activity.isLastStep(fragment)) {
                    fragment.activity.completeSetup();
                    break;
                }
                fragment.activity.showFragment(SetEmailFragment.newInstance(1), true);
                break;
            }
        }
    }
    
    public static SetCodeFragment newInstance(final int type) {
        final Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        final SetCodeFragment setCodeFragment = new SetCodeFragment();
        setCodeFragment.setArguments(arguments);
        return setCodeFragment;
    }
    
    /**
     * Only a full code is validated. With any length other than six it returns false and leaves
     * the error blank, so "12345" gives false with no message. For six characters, mode 1 always
     * passes, mode 2 must equal activity.code and mode 0 must equal the CodeStore code. A failed
     * check shows that mode's error and puts focus back on the input.
     */
    public static boolean checkCode(SetCodeFragment setCodeFragment, CharSequence code) {
        boolean valid = false;
        setCodeFragment.errorView.setText((CharSequence)"");
        if (code.length() == 6) {
            switch (setCodeFragment.fragmentType) {
                case 2: {
                    if (setCodeFragment.matchesActivityCode()) {
                        valid = true;
                        break;
                    }
                    setCodeFragment.errorView.setText(setCodeFragment.getString(FloatingActionButton$1.FZ));
                    break;
                }
                case 1: {
                    valid = true;
                    break;
                }
                case 0: {
                    String currentPin = setCodeFragment.codeStore.getCode();
                    if(currentPin != null && currentPin.contentEquals((CharSequence)setCodeFragment.codeInput.getCode()))
                        valid = true;
                    else
                        setCodeFragment.errorView.setText(setCodeFragment.getString(FloatingActionButton$1.Gb));
                }
            }
            if (!valid) setCodeFragment.codeInput.requestFocus();
        }
        return valid;
    }
    
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(AppBarLayout$1.cY, viewGroup, false);
    }
    
    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        this.activity = (TwoFactorAuthActivity) this.getActivity();
        this.confirmButton = (Button) view.findViewById(android.support.design.widget.e.wI);
        
        this.confirmButton
        .setOnClickListener(new ViewClickListener() {
            @Override
            public final void onViewClick(final View view) {
                SetCodeFragment.submit(SetCodeFragment.this);
            }
        });
        
        this.errorView = (TextView) view.findViewById(android.support.design.widget.e.hw);
        this.codeInput = (CodeInputField) view.findViewById(android.support.design.widget.e.dF);
        final CodeFieldCallback codeFieldCallback = new CodeFieldCallback(this);
        this.codeInput.init(new CodeInputField.Listener() {
            @Override
            public final void onCodeEntered(final String code) {
                // The callback can arrive after the fragment is detached, when the activity and
                // view fields may already be null.
                if (!SetCodeFragment.this.isAdded()) {
                    return;
                }
                updateConfirmState(SetCodeFragment.this);
                // The raw entry is stored before it is checked, so the activity keeps what was
                // typed even when checkCode rejects it. onResume later restores mode 2 from
                // emailCode.
                if (SetCodeFragment.this.fragmentType == 1) {
                    SetCodeFragment.this.activity.code = code;
                }
                else if (SetCodeFragment.this.fragmentType == 2) {
                    SetCodeFragment.this.activity.emailCode = code;
                }
                
                if (!checkCode(SetCodeFragment.this, code)) {
                    return;
                }
                
                // On the last step a correct confirmation does not finish setup by itself. The
                // user must press the button, whose label onResume switches.
                if (SetCodeFragment.this.fragmentType == 2 && SetCodeFragment.this.activity.isLastStep(SetCodeFragment.this)) {
                    return;
                }
                
                SetCodeFragment.submit(SetCodeFragment.this);
            }
            
            @Override
            public final void onCodeChanged(final String code) {
                if (!SetCodeFragment.this.isAdded()) {
                    return;
                }
                if (SetCodeFragment.this.fragmentType == 1) {
                    SetCodeFragment.this.activity.code = code;
                }
                else if (SetCodeFragment.this.fragmentType == 2) {
                    SetCodeFragment.this.activity.emailCode = code;
                }
                SetCodeFragment.this.errorView.setText((CharSequence)"");
                updateConfirmState(SetCodeFragment.this);
            }
        }, '*', '*', codeFieldCallback);
        
        String string = null;
        int step = 0;
        switch (this.fragmentType) {
            case 2: {
                string = this.getString(FloatingActionButton$1.Gc);
                step = 1;
                break;
            }
            
            case 1: {
                string = this.getString(FloatingActionButton$1.FY, 6);
                break;
            }
            
            default: {
                string = this.getString(FloatingActionButton$1.GB);
                break;
            }
        }
        ((TextView) view.findViewById(android.support.design.widget.e.dG)).setText((CharSequence) string);
        // With exactly one step type, mode 2 shows index 1 and the other modes show 0. With any
        // other count the index is 0, so a two-entry stepTypes gives 0 even in mode 2.
        this.activity.setupStepView(view, (this.activity.stepTypes.length != 1) ? 0 : step);
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.fragmentType = this.getArguments().getInt("type", 1);
    }
    
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Later input callbacks are stopped by the isAdded checks, and updateConfirmState is
        // stopped by its null test.
        this.activity = null;
        this.confirmButton = null;
        this.codeInput = null;
        this.errorView = null;
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        
        // In mode 2 on the last step the button finishes setup instead of moving on, so it gets a
        // different label.
        boolean showDone = this.fragmentType == 2 && this.activity.isLastStep(this);
        
        this.confirmButton
        .setText(showDone ? FloatingActionButton$1.Gy : FloatingActionButton$1.rh);
        
        // Returning to the confirm screen refills the last entry from activity.emailCode and
        // re-runs checkCode, so a mismatch error shows again.
        if (this.fragmentType == 2) {
            String prevCode = this.activity.emailCode;
            if (prevCode != null) {
                this.codeInput.setCode(prevCode);
                checkCode(SetCodeFragment.this, this.codeInput.getCode());
            }
        }

        updateConfirmState(this);
        this.codeInput.requestFocus();
    }
}
