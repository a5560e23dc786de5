package com.mivevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.util.Log;

/**
 * The last step of deleting the account, with the "deleteReason" and "additionalComments" extras
 * that DeleteAccountFeedback chose. Its button forgets the own account on this device and goes back
 * to the start.
 */
public class DeleteAccountConfirmation extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_account_confirmation);
        final int reason = getIntent().getIntExtra("deleteReason", -1);
        final String comments = getIntent().getStringExtra("additionalComments");
        ((TextView) findViewById(R.id.delete_account_number)).setText(JidRegistry.getInstance().getPhoneNumber());
        findViewById(R.id.delete_account_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("delete-account/reason " + reason + " comments " + comments);
                JidRegistry.getInstance().me = null;
                startActivity(new Intent(DeleteAccountConfirmation.this, Main.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }
}
