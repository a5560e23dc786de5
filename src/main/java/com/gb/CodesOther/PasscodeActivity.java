/*
 * Keypad screen that reads a four-digit passcode and then sets, removes, changes or checks the
 * passcode kept by AppLockManager's app lock, chosen by the integer "type" extra. onCreate loads
 * the extras and binds the ten digit buttons to one listener. The fourth digit hands the code to
 * onPasscodeInputed, which clears the field and branches on type, keeping oldPasscode across calls
 * for confirmation. A successful set or remove also calls GB.setBoolL and raises the static
 * passcodeChanged flag. Back navigation depends on type and on MainActivity2.restartHomeOnBack
 * rather than simply closing the screen.
 */
package com.gb.CodesOther;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gb.atnfas.GB;
import com.gb.atnfas.MainActivity2;
import com.mivevia.HomeActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class PasscodeActivity extends ThemedActivity {
    public static final String TAG = "g1";
    /**
     * Static switch read only when unlocking. Only the value "pop" makes a successful unlock start
     * HomeActivity; with the default "null" the screen just finishes.
     */
    public static String IsPassowrd = "null";
    /**
     * Static flag set to true after a passcode is stored or removed. Nothing in this class resets
     * it, so once raised it stays true for the rest of the process.
     */
    public static boolean passcodeChanged = false;
    /**
     * Mode from the "type" extra; -1 when absent, which leaves onPasscodeInputed doing nothing.
     * Case 2 changes it to 0 during a session.
     */
    private int type = -1;
    /**
     * Holds the first entry of a new passcode until the second entry confirms it; null means the
     * next entry is the first.
     */
    private String oldPasscode = null;
    protected EditText codeField1 = null;
    protected TextView tvMessage = null;
    private View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch resolves a button id by name at runtime and compares it with the clicked
            // view's id to find the digit.
            int num = -1;
            int id = v.getId();
            if (id == PasscodeActivity.this.getResources().getIdentifier("button0", "id", PasscodeActivity.this.getPackageName())) {
                num = 0;
            } else if (id == PasscodeActivity.this.getResources().getIdentifier("button1", "id", PasscodeActivity.this.getPackageName())) {
                num = 1;
            } else if (id == PasscodeActivity.this.getResources().getIdentifier("button2", "id", PasscodeActivity.this.getPackageName())) {
                num = 2;
            } else if (id == PasscodeActivity.this.getResources().getIdentifier("button3", "id", PasscodeActivity.this.getPackageName())) {
                num = 3;
            } else if (id == PasscodeActivity.this.getResources().getIdentifier("button4", "id", PasscodeActivity.this.getPackageName())) {
                num = 4;
            } else if (id == PasscodeActivity.this.getResources().getIdentifier("button5", "id", PasscodeActivity.this.getPackageName())) {
                num = 5;
            } else if (id == PasscodeActivity.this.getResources().getIdentifier("button6", "id", PasscodeActivity.this.getPackageName())) {
                num = 6;
            } else if (id == PasscodeActivity.this.getResources().getIdentifier("button7", "id", PasscodeActivity.this.getPackageName())) {
                num = 7;
            } else if (id == PasscodeActivity.this.getResources().getIdentifier("button8", "id", PasscodeActivity.this.getPackageName())) {
                num = 8;
            } else if (id == PasscodeActivity.this.getResources().getIdentifier("button9", "id", PasscodeActivity.this.getPackageName())) {
                num = 9;
            }
            String okp = String.valueOf(num);
            // Input is accepted only while the field is focused; each clear in this class is
            // followed by requestFocus so later presses still register.
            if (PasscodeActivity.this.codeField1.isFocused()) {
                PasscodeActivity.this.codeField1.append(okp);
            }
            // a passcode has four digits
            if (PasscodeActivity.this.codeField1.getText().toString().length() > 3) {
                PasscodeActivity.this.onPasscodeInputed();
            }
        }
    };

    public static String color() {
        return "g";
    }

    // 67108864 is FLAG_TRANSLUCENT_STATUS
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= 67108864;
        } else {
            // ANDing with the complement of 67108864 clears exactly that flag bit and keeps the
            // rest.
            winParams.flags &= -67108865;
        }
        win.setAttributes(winParams);
    }

    public int getType() {
        return this.type;
    }

    @Override
    public void onBackPressed() {
        // While unlocking (type 3), back opens the device home screen through an ACTION_MAIN /
        // CATEGORY_HOME intent instead of returning into the app. 0x10000000 is
        // FLAG_ACTIVITY_NEW_TASK.
        if (this.type == 3) {
            Intent launcher = new Intent(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_HOME);
            launcher.addFlags(0x10000000);
            startActivity(launcher);
            finish();
            return;
        }
        // Otherwise, if MainActivity2.restartHomeOnBack is set, HomeActivity starts in a fresh
        // task. 0x8000 is FLAG_ACTIVITY_CLEAR_TASK, which takes effect only together with
        // FLAG_ACTIVITY_NEW_TASK.
        if (MainActivity2.restartHomeOnBack) {
            Intent startMain = new Intent(this, HomeActivity.class);
            startMain.addFlags(0x8000);
            startMain.addFlags(0x10000000);
            startActivity(startMain);
            finish();
            return;
        }
        // Default path: close this screen and open HomeActivity through GB.StartActivity.
        finish();
        GB.StartActivity(HomeActivity.class, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("lock", "layout", getPackageName()));
        // Tinting runs only on API 19 and later, and a failure there is swallowed so the keypad
        // still loads.
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(GB.getID("barr", "color", this));
            }
        } catch (Exception e) {
        }
        this.tvMessage = (TextView) findViewById(getResources().getIdentifier("tv_message", "id", getPackageName()));
        // Without extras, the message keeps its layout text and type stays -1.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String message = bundle.getString("message");
            if (message != null) {
                this.tvMessage.setText(message);
            }
            this.type = bundle.getInt("type", -1);
        }
        this.codeField1 = (EditText) findViewById(getResources().getIdentifier("passcode_1", "id", getPackageName()));
        setupEditText(this.codeField1);
        ((TextView) findViewById(getResources().getIdentifier("button0", "id", getPackageName()))).setOnClickListener(this.btnListener);
        ((TextView) findViewById(getResources().getIdentifier("button1", "id", getPackageName()))).setOnClickListener(this.btnListener);
        ((TextView) findViewById(getResources().getIdentifier("button2", "id", getPackageName()))).setOnClickListener(this.btnListener);
        ((TextView) findViewById(getResources().getIdentifier("button3", "id", getPackageName()))).setOnClickListener(this.btnListener);
        ((TextView) findViewById(getResources().getIdentifier("button4", "id", getPackageName()))).setOnClickListener(this.btnListener);
        ((TextView) findViewById(getResources().getIdentifier("button5", "id", getPackageName()))).setOnClickListener(this.btnListener);
        ((TextView) findViewById(getResources().getIdentifier("button6", "id", getPackageName()))).setOnClickListener(this.btnListener);
        ((TextView) findViewById(getResources().getIdentifier("button7", "id", getPackageName()))).setOnClickListener(this.btnListener);
        ((TextView) findViewById(getResources().getIdentifier("button8", "id", getPackageName()))).setOnClickListener(this.btnListener);
        ((TextView) findViewById(getResources().getIdentifier("button9", "id", getPackageName()))).setOnClickListener(this.btnListener);
        overridePendingTransition(getResources().getIdentifier("", "anim", getPackageName()), getResources().getIdentifier("nothing", "anim", getPackageName()));
    }

    protected void onPasscodeError() {
        Toast toast = Toast.makeText(this, GB.getString(this, getResources().getIdentifier("passcode_wrong", "string", getPackageName())), Toast.LENGTH_SHORT);
        // 81 equals Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, which places the toast at the
        // bottom centre, 30 pixels up.
        toast.setGravity(81, 0, 30);
        toast.show();
        // Used as a Runnable, not started as a thread. On the main thread it shakes ll_applock
        // with the shake2 animation and resets the field for a retry.
        runOnUiThread(new Thread() {
            @Override
            public void run() {
                PasscodeActivity.this.findViewById(PasscodeActivity.this.getResources().getIdentifier("ll_applock", "id", PasscodeActivity.this.getPackageName())).startAnimation(AnimationUtils.loadAnimation(PasscodeActivity.this, PasscodeActivity.this.getResources().getIdentifier("shake2", "anim", PasscodeActivity.this.getPackageName())));
                PasscodeActivity.this.codeField1.setText("");
                PasscodeActivity.this.codeField1.requestFocus();
            }
        });
    }

    // type: 0 sets a new passcode, 1 removes it, 2 changes it, 3 unlocks
    protected void onPasscodeInputed() {
        // The entry is captured first, then the field is emptied and refocused, so each branch
        // leaves the keypad ready for the next code.
        String passcode = this.codeField1.getText().toString();
        this.codeField1.setText("");
        this.codeField1.requestFocus();
        switch (this.type) {
            case 0:
                // First entry is stored and the prompt switches to re-entry; a matching second
                // entry saves it. A mismatch drops the stored entry, so the user must enter both
                // again. Example: 4321 then 4321 saves; 4321 then 4322 restarts.
                if (this.oldPasscode == null) {
                    this.tvMessage.setText(getResources().getIdentifier("reenter_passcode", "string", getPackageName()));
                    this.oldPasscode = passcode;
                    return;
                } else if (passcode.equals(this.oldPasscode)) {
                    setResult(-1);
                    AppLockManager.getInstance().getAppLock().setPasscode(passcode);
                    finish();
                    // finish() only schedules closing, so the GB.setBoolL call and the flag update
                    // below still run within this call.
                    GB.setBoolL(this, true);
                    passcodeChanged = true;
                    return;
                } else {
                    this.oldPasscode = null;
                    this.tvMessage.setText(getResources().getIdentifier("enter_passowrd", "string", getPackageName()));
                    onPasscodeError();
                    return;
                }
            case 1:
                // The current code must be correct before setPasscode(null) clears it. The removal
                // is then recorded with false through GB.setBoolL and by raising passcodeChanged.
                if (AppLockManager.getInstance().getAppLock().checkPasscode(passcode)) {
                    setResult(-1);
                    AppLockManager.getInstance().getAppLock().setPasscode(null);
                    finish();
                    GB.setBoolL(this, false);
                    passcodeChanged = true;
                } else {
                    onPasscodeError();
                }
                return;
            case 2:
                // A correct current code turns this session into the set flow (type 0).
                // oldPasscode is still null, so the next entry becomes the new code's first entry.
                if (AppLockManager.getInstance().getAppLock().checkPasscode(passcode)) {
                    this.tvMessage.setText(getResources().getIdentifier("enter_passowrd", "string", getPackageName()));
                    this.type = 0;
                    return;
                }
                onPasscodeError();
                return;
            case 3:
                // A wrong code leaves the screen open through onPasscodeError; a right one always
                // finishes with RESULT_OK (-1), starting HomeActivity first only when IsPassowrd
                // is "pop".
                if (!AppLockManager.getInstance().getAppLock().checkPasscode(passcode)) {
                    onPasscodeError();
                } else if (IsPassowrd.equals("pop")) {
                    setResult(-1);
                    GB.StartActivity(HomeActivity.class, this);
                    finish();
                } else {
                    setResult(-1);
                    finish();
                }
                return;
            default:
                return;
        }
    }

    /**
     * TYPE_NULL (0) stops soft-keyboard editing, so only the keypad buttons feed digits, and the
     * password transformation shows them masked.
     */
    protected void setupEditText(EditText codeField) {
        codeField.setInputType(0);
        codeField.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
