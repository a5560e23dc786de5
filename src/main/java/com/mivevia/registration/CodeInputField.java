/*
 * Builds a numeric entry field capped at six characters whose contents show entirely as one mask
 * character, with a hint made of six placeholder characters. The constructor fixes the input type,
 * the length and state saving. init must then be called to attach the hint, the mask, the
 * done-action listener and the watcher that passes each change on. Each edit reaches exactly one
 * of the Listener's two methods, chosen by whether the text is six characters long. getCode and
 * setCode read and replace that same text, so setCode also triggers the listener.
 */
package com.mivevia.registration;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A six-digit code field. It reports each change, and the code once all six digits are in; the
 * digits show as the mask character.
 */
public class CodeInputField extends EditText {
    public static final int LENGTH = 6;

    public interface Listener {
        void onCodeEntered(String code);

        void onCodeChanged(String code);
    }

    public CodeInputField(Context context) {
        this(context, null);
    }

    public CodeInputField(Context context, AttributeSet attributes) {
        super(context, attributes);
        // The number class with the password variation brings up a numeric keyboard. The length
        // filter below cuts any longer input to six, so the text never exceeds LENGTH.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // The screen restores a code itself; a restored text would submit it again.
        setSaveEnabled(false);
    }

    /**
     * placeholder is the hint for each digit to come, mask the character each digit shows as;
     * doneListener hears the keyboard's done action.
     */
    public void init(final Listener listener, char placeholder, final char mask, TextView.OnEditorActionListener doneListener) {
        StringBuilder hint = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            hint.append(placeholder);
        }
        setHint(hint);
        // Every character is reported as mask, whatever it really is, while the length stays the
        // source's, so six digits show as six masks. subSequence and toString build the masked
        // string instead of exposing the digits.
        setTransformationMethod(new android.text.method.PasswordTransformationMethod() {
            @Override
            public CharSequence getTransformation(CharSequence source, android.view.View view) {
                final CharSequence text = source;
                return new CharSequence() {
                    @Override
                    public int length() {
                        return text.length();
                    }

                    @Override
                    public char charAt(int index) {
                        return mask;
                    }

                    @Override
                    public CharSequence subSequence(int start, int end) {
                        char[] masked = new char[end - start];
                        java.util.Arrays.fill(masked, mask);
                        return new String(masked);
                    }

                    @Override
                    public String toString() {
                        return subSequence(0, length()).toString();
                    }
                };
            }
        });
        setOnEditorActionListener(doneListener);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // For example, typing the sixth digit of 123456 calls only
                // onCodeEntered("123456"); deleting one digit then calls onCodeChanged("12345").
                if (code.length() == LENGTH) {
                    listener.onCodeEntered(code);
                } else {
                    listener.onCodeChanged(code);
                }
            }
        });
    }

    public String getCode() {
        return getText().toString();
    }

    public void setCode(String code) {
        setText(code);
    }
}
