/*
 * Repeats the typed text a chosen number of times, then shares the result through a chooser or
 * copies it to the clipboard. The seek bar sets the count shown in the number view, and the check
 * box sets the checked flag. The share and copy buttons read both: "yes" picks the variants that
 * end each copy with a newline, and "no" picks the plain ones. Each of the four repeater methods
 * parses the count back from the number view's text.
 */
package com.jallavex.textrepeater;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mivevia.R;

public class MainActivity extends Activity implements SeekBar.OnSeekBarChangeListener {


    Button share;
    Button copy;
    CheckBox checkBox;
    EditText editText;
    TextView number;
    /**
     * Holds "yes" or "no" rather than a boolean; the click handlers compare it case-insensitively
     * and do nothing for any other value.
     */
    String checked;
    SeekBar seekBar;
    private AdView mAdView;
    InterstitialAd mInterstitialAd;

    final void exitApp() {
        finish();
    }

    /**
     * Loads a fresh interstitial ad; the builder call only marks the given device id as a test
     * device.
     */
    final void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ay_activity_main);

        getApplicationContext();


        share = (Button) findViewById(R.id.button_share);
        copy = (Button) findViewById(R.id.button_copy);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        editText = (EditText) findViewById(R.id.editText);
        number = (TextView) findViewById(R.id.number);
        // Starts at 1 to match the seek bar rule that progress 0 still means one copy, and so the
        // repeater methods can parse a number before the bar is moved.
        number.setText("1");
        checked = "no";

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checked = "yes";
                }
                else {
                    checked = "no";
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; text made only of spaces passes and gets
                // repeated.
                if (editText.getText().toString().equalsIgnoreCase("")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Nothing to repeat", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    if (checked.equalsIgnoreCase("yes")){
                        textRepeaterNewLine();
                    } else if (checked.equalsIgnoreCase("no")){
                        textRepeater();
                    }
                }
            }
        });

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText().toString().equalsIgnoreCase("")){
                    Toast toast = Toast.makeText(getApplicationContext(), "Nothing to repeat", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    if (checked.equalsIgnoreCase("yes")){
                        textRepeaterNewLineCopy();
                    } else if (checked.equalsIgnoreCase("no")){
                        textRepeaterCopy();
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch(item.getItemId()) {

            // Shares a fixed promotional text through the chooser, not what the user typed.
            case R.id.share:
                ShareCompat.IntentBuilder.from(this)
                        .setText("Hey have a look at this amazing app\nType message once and send as many times you want\nhttps://textrepeater.example")
                        .setType("text/plain")
                        .setChooserTitle("Have fun")
                        .startChooser();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    public void textRepeater (){
        // The number view only ever holds digits set by onCreate or onProgressChanged, so this
        // parse gets a number.
        int num = Integer.parseInt(number.getText().toString());
        String input = editText.getText().toString();
        // Each of the num '\0' chars becomes one copy of the input
        String repeatedString = new String(new char[num]).replace("\0",input);

        // For example, num 3 and input "ab" give "ababab", which the chooser hands to whichever
        // app the user picks.
        ShareCompat.IntentBuilder.from(this)
                .setText(repeatedString)
                .setType("text/plain")
                .setChooserTitle("Have fun")
                .startChooser();
    }

    public void textRepeaterCopy (){
        int num = Integer.parseInt(number.getText().toString());
        String input = editText.getText().toString();
        // Each of the num '\0' chars becomes one copy of the input
        String repeatedString = new String(new char[num]).replace("\0",input);

        // Replaces whatever was on the primary clip; "copied" is only the clip's label.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("copied", repeatedString);
        clipboard.setPrimaryClip(clip);
        Toast toast = Toast.makeText(getApplicationContext(), "Copied", Toast.LENGTH_SHORT);
        toast.show();


    }

    public void textRepeaterNewLine (){
        int num = Integer.parseInt(number.getText().toString());
        String input = editText.getText().toString();
        // Each of the num '\0' chars becomes one line holding the input
        String repeatedString = new String(new char[num]).replace("\0",input + "\n");

        // With num 2 and input "ab" the shared text is "ab\nab\n", so it always ends with a
        // newline.
        ShareCompat.IntentBuilder.from(this)
                .setText(repeatedString)
                .setType("text/plain")
                .setChooserTitle("Have fun")
                .startChooser();
    }

    public void textRepeaterNewLineCopy (){
        int num = Integer.parseInt(number.getText().toString());
        String input = editText.getText().toString();
        // Each of the num '\0' chars becomes one line holding the input
        String repeatedString = new String(new char[num]).replace("\0",input + "\n");

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("copied", repeatedString);
        clipboard.setPrimaryClip(clip);
        Toast toast = Toast.makeText(getApplicationContext(), "Copied", Toast.LENGTH_SHORT);
        toast.show();
    }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 is shown as 1 so at least one copy is always made; other values are shown
            // as they are, for example progress 7 shows 7.
            String value = String.valueOf(progress);
            if (value.equals("0")){
                number.setText("1");
            } else {
                number.setText(value);
            }

        }

        /**
         * Touch start and stop need no handling, because the count follows every progress change.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
}
