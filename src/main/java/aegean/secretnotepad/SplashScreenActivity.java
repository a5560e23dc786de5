/*
 * Entry router: it shows the splash layout and then chooses the first real screen. If
 * PasswordSettings holds any row the user must log in; otherwise MainActivity opens directly. The
 * splash then finishes, so back navigation does not return to it.
 */
package aegean.secretnotepad;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.mivevia.R;

public class SplashScreenActivity extends Activity{
    /**
     * A delay of 0 still posts the runnable to the main looper, so it runs after onCreate returns
     * rather than inside it.
     */
    LinearLayout splash_layout; private DatabaseActivity dbKey; private static int SPLASH_TIME_OUT =0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbKey = new DatabaseActivity(this);
        setContentView(R.layout.activity_splash_screen);
        splash_layout = (LinearLayout)findViewById(R.id.splash_layout); //Splash screen layout'unu aldık
        new Handler().postDelayed(new Runnable() {
            /*
             * Şifre kaydı varsa giriş ekranı, yoksa ana sayfa açılır.
             * */
            @Override
            public void run() {
                SQLiteDatabase db = dbKey.getReadableDatabase();
                // Only the number of rows matters; the value in the active column is never read.
                Cursor c = db.rawQuery("SELECT active FROM PasswordSettings",null);
                // Any saved password row, whatever its state, sends the user to login.
                if (c.getCount() > 0){
                    Intent lockIntent;
                    lockIntent = new Intent(SplashScreenActivity.this,LoginActivity.class);
                    startActivity(lockIntent);
                }else
                {
                    Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                    startActivity(i);

                }

                // Finishing removes the splash from the back stack after either screen is started.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
