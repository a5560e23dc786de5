/*
 * Screen for two-step verification, driven by chat-server replies that arrive in handleMessage.
 * onCreate registers with MessageHandler and fetches the session in the background. Without steps,
 * it also asks the server for the current state; with steps, it shows the first step, or a code
 * step first when a code is stored. Step fragments fill in code and email, then completeSetup
 * sends what the steps cover. An EVENT_SET reply updates CodeStore and either redraws the state
 * panel or replaces the steps with DoneFragment.
 */
package com.mivevia.twofactor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Log;
import com.mivevia.MessageHandler;
import com.mivevia.R;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.ProtocolResponseHandler;
import com.mivevia.protocol.XmppProtocolSession;

import java.io.IOException;

/**
 * Two-step verification. Without steps it shows whether it is on, and offers to turn it on, off,
 * or change its code or e-mail; with the "stepTypes" extra (1 the code, 2 the e-mail) it walks
 * through those steps, after the current code when one is set, and sends the result to the chat
 * server.
 */
public class TwoFactorAuthActivity extends AppCompatActivity implements Handler.Callback {
    public static final int STEP_CODE = 1;
    public static final int STEP_EMAIL = 2;
    /**
     * These are the message.arg1 values handleMessage answers to; any other value returns false.
     */
    static final int EVENT_SET = 110;
    static final int EVENT_SET_ERROR = ProtocolResponseHandler.TWO_FACTOR_SET_ERROR;
    static final int EVENT_GET = 114;

    /**
     * Filled in by the step fragments; completeSetup reads code and email.
     */
    public String code;
    public String emailCode;
    public String email;
    public String confirmEmail;
    /**
     * Null when no "stepTypes" extra was given, which selects the state panel instead of steps.
     */
    public int[] stepTypes;
    private final CodeStore codeStore = CodeStore.getInstance();
    /**
     * Set by send on a background thread and used by later queries; volatile so other threads see
     * the new session.
     */
    private volatile XmppProtocolSession session;

    public static Intent steps(android.content.Context context, int... stepTypes) {
        return new Intent(context, TwoFactorAuthActivity.class).putExtra("stepTypes", stepTypes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.two_factor);
        // Registered here and removed in onDestroy, so replies reach handleMessage only while the
        // activity exists.
        MessageHandler.getInstance().callback.handlers.add(this);
        this.stepTypes = getIntent().getIntArrayExtra("stepTypes");
        // The session is always fetched off the main thread. Only the state panel also sends a
        // query; in step mode send gets null and just sets the session.
        AsyncExecutor.execute(() -> send(this.stepTypes == null ? () -> this.session.sendGetTwoFactorAuth() : null));
        if (this.stepTypes == null) {
            findViewById(R.id.two_factor_panel).setVisibility(View.VISIBLE);
            showState(this.codeStore.getCode() != null);
        } else if (savedInstanceState == null) {
            // On a restore the fragment manager brings back the current step, so no fragment is
            // added. With a stored code, SetCodeFragment.newInstance(0) comes before the steps.
            showFragment(this.codeStore.getCode() != null ? SetCodeFragment.newInstance(0) : createFirstStepFragment(), false);
        }
    }

    @Override
    protected void onDestroy() {
        MessageHandler.getInstance().callback.handlers.remove(this);
        super.onDestroy();
    }

    private interface Query {
        void run() throws IOException;
    }

    /** Runs the query on the app's session; off the main thread. */
    private void send(Query query) {
        // Any IOException, from requireSession or the query, is logged and shown as a toast on the
        // main thread.
        try {
            this.session = MessageSender.getInstance().requireSession();
            if (query != null) {
                query.run();
            }
        } catch (IOException e) {
            Log.w("twofactor/send " + e);
            runOnUiThread(() -> Toast.makeText(this, R.string.two_factor_error, Toast.LENGTH_LONG).show());
        }
    }


    private void showState(boolean enabled) {
        ((TextView) findViewById(R.id.two_factor_state)).setText(enabled ? R.string.two_factor_on : R.string.two_factor_off);
        Button toggle = (Button) findViewById(R.id.two_factor_toggle);
        toggle.setText(enabled ? R.string.two_factor_disable : R.string.two_factor_enable);
        // Turning off sends empty strings for both code and e-mail; turning on opens a new
        // activity with both steps.
        toggle.setOnClickListener(enabled
                ? view -> AsyncExecutor.execute(() -> send(() -> this.session.sendSetTwoFactorAuth("", "")))
                : view -> startActivity(steps(this, STEP_CODE, STEP_EMAIL)));
        View changeCode = findViewById(R.id.two_factor_change_code);
        View changeEmail = findViewById(R.id.two_factor_change_email);
        changeCode.setVisibility(enabled ? View.VISIBLE : View.GONE);
        changeEmail.setVisibility(enabled ? View.VISIBLE : View.GONE);
        changeCode.setOnClickListener(view -> startActivity(steps(this, STEP_CODE)));
        changeEmail.setOnClickListener(view -> startActivity(steps(this, STEP_EMAIL)));
    }

    @Override
    public boolean handleMessage(Message message) {
        // Replies carry their values either as the message's obj or in its data bundle.
        Bundle data = message.obj instanceof Bundle ? (Bundle) message.obj : message.getData();
        switch (message.arg1) {
            case EVENT_GET:
                // A reply saying no code is set clears both the stored code and the e-mail flag.
                if (!data.getBoolean("code")) {
                    this.codeStore.update("", "");
                }
                if (this.stepTypes == null) {
                    showState(data.getBoolean("code"));
                }
                return true;
            case EVENT_SET:
                // Through CodeStore.update, a reply key that is missing (null) leaves that part
                // unchanged, and an empty one clears it.
                this.codeStore.update(data.getString("code"), data.getString("email"));
                if (this.stepTypes == null) {
                    showState(this.codeStore.getCode() != null);
                } else {
                    // Every step is popped off the back stack, so Back from DoneFragment doesn't
                    // return to a step.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    showFragment(new DoneFragment(), false);
                }
                return true;
            case EVENT_SET_ERROR:
                Toast.makeText(this, R.string.two_factor_error, Toast.LENGTH_LONG).show();
                return true;
            default:
                return false;
        }
    }

    public Fragment createFirstStepFragment() {
        return this.stepTypes[0] == STEP_EMAIL ? SetEmailFragment.newInstance(1) : SetCodeFragment.newInstance(1);
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.two_factor_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public boolean isLastStep(Fragment fragment) {
        // Fragments other than the two step kinds map to 0, which is never a step type, so they
        // are never the last step.
        int type = fragment instanceof SetCodeFragment ? STEP_CODE : fragment instanceof SetEmailFragment ? STEP_EMAIL : 0;
        return this.stepTypes[this.stepTypes.length - 1] == type;
    }

    private boolean hasStep(int type) {
        for (int step : this.stepTypes) {
            if (step == type) {
                return true;
            }
        }
        return false;
    }

    /** Sends the steps' code and e-mail; an e-mail step left empty clears the e-mail. */
    public void completeSetup() {
        final String newCode = hasStep(STEP_CODE) ? this.code : null;
        // An e-mail step left empty sends "" rather than null; a type missing from stepTypes sends
        // null, which leaves that part alone.
        final String newEmail = hasStep(STEP_EMAIL) ? (this.email == null ? "" : this.email) : null;
        // Only whether each part is sent is logged, never the values.
        Log.i("twofactor/complete-setup code=" + (newCode != null) + " email=" + (newEmail != null));
        AsyncExecutor.execute(() -> send(() -> this.session.sendSetTwoFactorAuth(newCode, newEmail)));
    }

    /** The step's number in the title, while there are steps still to come. */
    public void setupStepView(View view, int step) {
        // Passes step + 1 and the step count to the title, so step 0 of two steps passes 1 and 2.
        // A single step, or a step at or past the count, shows the plain title.
        if (step < this.stepTypes.length && this.stepTypes.length > 1) {
            setTitle(getString(R.string.two_factor_step, step + 1, this.stepTypes.length));
        } else {
            setTitle(R.string.two_factor_title);
        }
    }
}
