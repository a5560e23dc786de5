/*
 * A dial pad screen whose buttons edit one text field and then either call the number or open a
 * chat with it. inputNumber inserts each button's tag at the cursor, and deleteNumber removes the
 * character before the cursor. call and msg both check the text in the same order: not blank,
 * longer than nine characters, then spaces removed, then a "+" or "00" international prefix. Only
 * after that do they ask GB.getNumberState. The field hides the soft keyboard on every focus
 * change, so input comes from the pad buttons.
 */
package com.gb.atnfas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mivevia.Conversation;

public class Dialer extends Activity {
    public void hideKeyboard(View view) {
        // Hides the keyboard attached to the given view's window.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void call(View v) {
        EditText num = (EditText) findViewById(GB.getID("editText1", "id", this));
        String alls = num.getText().toString();

        // getText().toString() does not give null, so the blank test is the one that matters: "
        // " brings up the enter-number toast.
        if ((alls == null) || (alls.trim().equals(""))) {
            if (GB.getLanguage()) {
                Toast.makeText(Dialer.this, "يرجى كتابة رقم ما", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Dialer.this, "Please Enter Number", Toast.LENGTH_LONG).show();
            }
        } else {
            // Length is counted before spaces are removed, so "+34 612 34" (10 characters) passes
            // here even though it has only 7 digits.
            if (alls.length() > 9) {
                if (GB.IsGB.equals("GB")) {
                    // call rejects a number with a dash anywhere in it; msg has no such check.
                    if (alls.contains("-")) {
                        if (GB.getLanguage()) {
                            GB.ShowToast("هذا الرقم غير صحيح!");
                        } else {
                            GB.ShowToast("This number is incorrect!!");
                        }

                    } else {
                        String number;
                        if (alls.contains(" ")) {
                            alls = alls.replace(" ", "");
                        }
                        if (alls.startsWith("+")) {
                            // replace removes every "+", not just the first: "+34600111222"
                            // becomes "34600111222".
                            number = alls.replace("+", "");
                        } else if (alls.startsWith("00")) {
                            // substring(2) drops only the leading "00": "0034600111222" becomes
                            // "34600111222".
                            number = alls.substring(2);
                        } else {
                            // Any other form, e.g. "612345678900", gets the international-format
                            // hint and stops here.
                            if (GB.getLanguage()) {
                                GB.ShowToast("يرجى إضافة النداء الدولي قبل الرقم مثال : 00966 او 966+");
                            } else {
                                GB.ShowToast("please add number in International Format exe: 0034 - +34");
                            }
                            return;
                        }
                        // The digits plus the fixed domain suffix form the JID checked; when
                        // GB.getNumberState returns 1, nothing happens and no message is shown.
                        if (GB.getNumberState(number + "@s.whatsapp.net") != 1) {
                            GB.callNumber(this, number);
                        }
                    }
                } else {
                    // Without the "GB" flag only a toast is shown.
                    GB.ShowToast("Called!!!");
                }
            } else {
                if (GB.getLanguage()) {
                    GB.ShowToast("هذا الرقم غير صحيح!");
                } else {
                    GB.ShowToast("This number is incorrect!!");
                }
            }
        }

    }

    public void deleteNumber(View v) {
        EditText editText = (EditText) findViewById(GB.getID("editText1", "id", this));
        if (editText.getText().toString().length() != 0) {
            // getSelectionEnd is the cursor, or the end of a selection; with the cursor at 0 there
            // is nothing before it, so nothing is removed.
            int cursorPosition = editText.getSelectionEnd();
            if (cursorPosition > 0) {
                // delete edits the text in place and setText puts it back, then setSelection
                // places the cursor one step left of where it was.
                editText.setText(editText.getText().delete(cursorPosition - 1, cursorPosition));
                editText.setSelection(cursorPosition - 1);
            }
        }
    }

    public void inputNumber(View v) {

        EditText num = (EditText) findViewById(GB.getID("editText1", "id", this));
        // Each pad button carries its character in its tag, and the character is inserted at the
        // cursor, so digits can be added in the middle of a number.
        String number = v.getTag().toString();
        int cursorPosition = num.getSelectionStart();
        num.getText().insert(cursorPosition, number);

    }

    /**
     * Same checks as call except the dash test; a number that passes opens Conversation with the
     * JID in the "jid" extra.
     */
    public void msg(View view) {
        EditText cc = (EditText) findViewById(GB.getID("editText1", "id", this));
        String nop = cc.getText().toString();
        if ((nop == null) || (nop.trim().equals(""))) {
            if (GB.getLanguage()) {
                Toast.makeText(Dialer.this, "يرجى كتابة رقم ما", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Dialer.this, "Please Enter Number", Toast.LENGTH_LONG).show();
            }
        } else {
            if (nop.length() > 9) {
                if (GB.IsGB.equals("GB")) {
                    if (nop.contains(" ")) {
                        nop = nop.replace(" ", "");
                    }
                    String no;
                    if (nop.startsWith("+")) {
                        no = nop.replace("+", "");
                    } else if (nop.startsWith("00")) {
                        no = nop.substring(2);
                    } else {
                        if (GB.getLanguage()) {
                            GB.ShowToast("يرجى إضافة النداء الدولي قبل الرقم مثال : 00966 او 966+");
                        } else {
                            GB.ShowToast("please add number in International Format exe: 0034 - +34");
                        }
                        return;
                    }
                    if (GB.getNumberState(no + "@s.whatsapp.net") != 1) {
                        Intent intent = new Intent(this, Conversation.class);
                        intent.putExtra("jid", no + "@s.whatsapp.net");
                        startActivity(intent);
                    }
                } else {
                    GB.ShowToast("Opened Chat!!!");
                }
            } else {
                if (GB.getLanguage()) {
                    GB.ShowToast("هذا الرقم غير صحيح!");
                } else {
                    GB.ShowToast("This number is incorrect!!");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GB.getlayout("dialer_main", this));
        ImageButton im = (ImageButton) findViewById(GB.getID("call_btn", "id", this));
        // The call and message icons are tinted green, and the delete icon below is tinted white.
        im.setColorFilter(Color.GREEN);
        ImageButton im2 = (ImageButton) findViewById(GB.getID("msg_btn", "id", this));
        im2.setColorFilter(Color.GREEN);
        EditText myedittext = (EditText) findViewById(GB.getID("editText1", "id", this));
        myedittext.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // Gaining or losing focus both hide the soft keyboard, so the field only receives digits
        // from the pad buttons.
        myedittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                hideKeyboard(v);
            }
        });
        ImageButton btnRemove = (ImageButton) findViewById(GB.getID("ImageButton3", "id", this));
        btnRemove.setColorFilter(Color.WHITE);
    }

}
