/*
 * requestPermissions returns at once when storage is already writable. Otherwise it starts this
 * activity for a result under REQUEST_CODE, passing two string resource ids. The activity toasts
 * the first id, asks the system for WRITE_EXTERNAL_STORAGE, and toasts the second id if the
 * permission is refused. It then finishes with RESULT_OK or RESULT_CANCELED.
 */
package com.mivevia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Asks for the storage permission on behalf of a screen, and tells why when it is refused.
 */
public class RequestPermissionActivity extends Activity {
    public static final int REQUEST_CODE = 151;

    public static boolean hasStoragePermission(Activity activity) {
        // Below API 23 permissions are granted at install, so the check is true without asking.
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, int messageId, int deniedMessageId) {
        if (hasStoragePermission(activity)) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, RequestPermissionActivity.class)
                .putExtra("message_id", messageId).putExtra("denied_message_id", deniedMessageId), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the activity is being recreated; skipping then avoids a
        // second toast and a second permission request.
        if (savedInstanceState == null) {
            Toast.makeText(this, getIntent().getIntExtra("message_id", 0), Toast.LENGTH_LONG).show();
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, counts as refused.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            Toast.makeText(this, getIntent().getIntExtra("denied_message_id", 0), Toast.LENGTH_LONG).show();
        }
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
