/*
 * Screen that shows the saved recovery mail address and, on a button press, asks a remote server
 * to send a recovery message. onCreate must run first, because it builds the shared request queue
 * and the DatabaseActivity helper that getLastPassword reads. A click runs sendEmail, which builds
 * a GET URL from preferences, the stored password, the device language and a fixed key, then
 * queues it with Volley. On a true status it opens RecoveryMailSendMessageActivity; otherwise it
 * shows a toast and opens LoginActivity.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.mivevia.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecoveryMailInfo extends Activity implements View.OnClickListener {
    RequestQueue requestQueue;
    SharedPreferences mailPreference;
    /**
     * json_status is a field, not a local, so it keeps the value from an earlier response until a
     * new one overwrites it.
     */
    private DatabaseActivity dbKey; LinearLayout recovery_mail_info_layout; boolean json_status = false;
    ImageView detective_img;Button saveBtnMailInfo;TextView recovery_mail_send_message_alert_txt,recovery_mail_info_txt; String json_message;
    /**
     * Expects a PasswordSettings row with _id 1; the result of moveToFirst is not checked, so
     * getString fails if that row is absent.
     */
    private String getLastPassword() {
        Cursor c = dbKey.getReadableDatabase().rawQuery("Select password from PasswordSettings where _id=1",null);
        c.moveToFirst();
        return c.getString(c.getColumnIndex("password"));
    }
    private String get_key(){
        return "API_KEY_PLACEHOLDER";
    }
    private void sendEmail(){
        // With no active network, nothing is queued and only a toast is shown.
        if (internetControl()){
            // The button stays disabled while the request runs and is turned back on only in the
            // error listener, because both success branches move to another screen.
            saveBtnMailInfo.setEnabled(false);
            mailPreference= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final String mailAdr = mailPreference.getString("check_recovery_mail","not_found_recovery_mail");
            String password = getLastPassword();
            String daj = Locale.getDefault().getLanguage();
            // The server base comes from the recovery_mail_server preference when it is set. The
            // URL path segments are, in order: address, password, language code, key and the
            // literal "notebook".
            String url = mailPreference.getString("recovery_mail_server","https://api.notepad-service.example")+"/public/mail/"+mailAdr+"/"+password+"/"+daj+"/"+get_key()+"/"+"notebook";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONArray jsonArray = response.getJSONArray("response");
                                // Each pass reads element 0, so json_status ends up with that
                                // element's status. If the array is empty, the loop does not run
                                // and json_status keeps its previous value.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    json_status = jsonObject.getBoolean("status");
                                }
                                if (json_status==true){
                                    Intent intent = new Intent(RecoveryMailInfo.this,RecoveryMailSendMessageActivity.class);
                                    // Clearing the task and the top means pressing back cannot
                                    // return to this screen after the handoff.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                else
                                {
                                    String mesaj = getResources().getString(R.string.notification_ticker_live_location_fg);
                                    String mesajFormat = String.format(mesaj);
                                    Toast.makeText(getApplicationContext(),mesajFormat,Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(RecoveryMailInfo.this,LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                // A response without the expected response array or status field
                                // is only logged, and the button stays disabled.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    saveBtnMailInfo.setEnabled(true);
                    Toast.makeText(getApplicationContext(),R.string.notification_ticker_live_location_fg,Toast.LENGTH_LONG).show();
                }
            });
            requestQueue.add(jsonObjectRequest);
        }
        else
        {
            Toast.makeText(getApplicationContext(),R.string.notification_ticker_live_location_fg,Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reports true for a connection that is still being made, so a request may still be sent
     * before the network is fully up.
     */
    protected boolean internetControl() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return  (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    @Override
    public void onClick(View v) {
        sendEmail();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_picker);
        recovery_mail_send_message_alert_txt=(TextView)findViewById(R.id.recovery_mail_send_message_alert_txt);
        recovery_mail_info_txt = (TextView)findViewById(R.id.recovery_mail_info_txt);
        recovery_mail_info_layout = (LinearLayout)findViewById(R.id.recovery_mail_info_layout);
        saveBtnMailInfo = (Button)findViewById(R.id.saveBtnMailInfo);
        detective_img=(ImageView)findViewById(R.id.detective_img);
        requestQueue= Volley.newRequestQueue(this);
        dbKey = new DatabaseActivity(this);
        SQLiteDatabase db = dbKey.getReadableDatabase();
        // Each row overwrites the two colours, so the last row read wins. If there are no rows,
        // the string defaults set below are used.
        Cursor c = db.query("TextSettings",new String[] {"textBackground,textColor,textSize"},null,null,null,null,null);
        String txtBackground = "-65281";
        String txtColor = "-1";
        while(c.moveToNext()){
            txtBackground = c.getString(c.getColumnIndex("textBackground"));
            txtColor = c.getString(c.getColumnIndex("textColor"));
        }
        mailPreference= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String mailAdr = mailPreference.getString("check_recovery_mail","not_found_recovery_mail");
        String mesaj = getResources().getString(R.string.notification_ticker_live_location_fg);
        String mesajFormat = String.format(mesaj,mailAdr);
        recovery_mail_info_txt.setText(mesajFormat);
        // Colours are stored as decimal ARGB integers in text form. A value that is not numeric
        // makes parseInt throw, and the activity fails to start.
        int txt_color = Integer.parseInt(txtBackground);
        recovery_mail_info_layout.setBackgroundColor(txt_color);
        txt_color = Integer.parseInt(txtColor);
        // The button uses reversed colours: its background is the text colour and its label is the
        // screen background colour, to stand out from the layout.
        saveBtnMailInfo.setBackgroundColor(txt_color);
        recovery_mail_info_txt.setTextColor(txt_color);
        recovery_mail_send_message_alert_txt.setTextColor(txt_color);
        detective_img.setColorFilter(txt_color);
        txt_color = Integer.parseInt(txtBackground);
        saveBtnMailInfo.setTextColor(txt_color);
        saveBtnMailInfo =  (Button)findViewById(R.id.saveBtnMailInfo);
        // The listener is attached only after all views and the queue are ready, so a click cannot
        // reach sendEmail before requestQueue and dbKey are set.
        saveBtnMailInfo.setOnClickListener(this);
    }
}
