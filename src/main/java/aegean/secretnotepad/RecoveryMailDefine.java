/*
 * Saves a recovery e-mail address. Both fields must pass the same pattern check and be equal, and
 * a network must be active or connecting. Only then is the address committed under
 * check_recovery_mail in the default shared preferences and RecoveryMailInfo opened.
 * RecoveryLoginActivity reads that key to choose which screen its remember button opens.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivevia.R;

import java.util.regex.Pattern;

public class RecoveryMailDefine extends Activity {

    LinearLayout recovery_mail_define_layout;
    Button save_btn;
    EditText mail, re_mail;
    private DatabaseActivity dbKey;
    SharedPreferences mailPreferences;

    //--------------------internet_control--------------------------
  protected boolean internetControl(){

      ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

      return activeNetwork != null && activeNetwork.isConnectedOrConnecting();

  }

    public boolean isValidEmailAddress(String email) {
        return Pattern.compile("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$").matcher(email).matches();
    }


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.APKTOOL_DUMMY_24d);

        recovery_mail_define_layout = (LinearLayout) findViewById(R.id.APKTOOL_DUMMY_8ee);
        save_btn = (Button) findViewById(R.id.APKTOOL_DUMMY_8f1);
        mail = (EditText) findViewById(R.id.APKTOOL_DUMMY_8ef);
        re_mail = (EditText) findViewById(R.id.APKTOOL_DUMMY_8f0);

        dbKey = new DatabaseActivity(RecoveryMailDefine.this);

//============arkaplan font renk belirle===========
        String selectText[] = {"textBackground,textColor,textSize"};
        Cursor c = dbKey.getReadableDatabase().query("TextSettings", selectText, null, null, null, null, null);

        String arBgColor = "-65281", arTextColor = "-1";

        while (c.moveToNext()) {
            arBgColor = c.getString(c.getColumnIndex("textBackground"));
            arTextColor = c.getString(c.getColumnIndex("textColor"));
        }
        recovery_mail_define_layout.setBackgroundColor(Integer.parseInt(arBgColor));
        save_btn.setBackgroundColor(Integer.parseInt(arTextColor));
        save_btn.setTextColor(Integer.parseInt(arBgColor));
        //mail bilgilerinin kaydedildigi ayar dosyasını tanimla
        mailPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String email = mail.getText().toString();
                String reEmail = re_mail.getText().toString();

                // Each field is checked on its own so both can show an error. When both are
                // invalid, re_mail is checked last and ends up with the focus.
                if(!isValidEmailAddress(email)) {
                    mail.setError(getResources().getString(com.gb.atnfas.R.string.abc_text_size_title_material));
                    mail.requestFocus();
                }
                if(!isValidEmailAddress(reEmail)) {
                    re_mail.setError(getResources().getString(com.gb.atnfas.R.string.abc_text_size_title_material));
                    re_mail.requestFocus();
                }
                // Checks run in the order validity, equality, connectivity. Unequal addresses show
                // abc_text_size_medium_material, and no network shows
                // abc_select_dialog_padding_start_material, both as long toasts.
                if(isValidEmailAddress(email)&& isValidEmailAddress(reEmail)){
                    if(email.equals(reEmail)){
                        if(internetControl()){
                    //sharedPreferenc de kurtarma maili tag ile key bilgisini kaydet
                    SharedPreferences.Editor editor = mailPreferences.edit();
                    editor.putString("check_recovery_mail",email);
                    // commit writes synchronously, so the address is stored before
                    // RecoveryMailInfo starts.
                    editor.commit();
                            Intent i = new Intent(RecoveryMailDefine.this, RecoveryMailInfo.class);

                            //acik sekmeler kapansin ve bu en ust seviyeye gelsin yani temizleyip.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);

                }else Toast.makeText(getApplicationContext(),com.gb.atnfas.R.string.abc_select_dialog_padding_start_material,Toast.LENGTH_LONG).show();

                    }else {Toast.makeText(getApplicationContext(),com.gb.atnfas.R.string.abc_text_size_medium_material,Toast.LENGTH_LONG).show();}

                }
            }
        });
    }

}// main class
