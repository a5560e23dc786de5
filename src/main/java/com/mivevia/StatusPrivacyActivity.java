package com.mivevia;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import com.mivevia.data.ContactStore;
import com.mivevia.jobqueue.JobManager;

/**
 * Chooses who sees my statuses: my contacts, my contacts except some, or only some. The last two
 * open StatusRecipientsActivity for the list.
 */
public class StatusPrivacyActivity extends BaseActivity2 {
    public final ContactStore statusPrivacyStore = ContactStore.getInstance();
    public final JobManager jobManager = JobManager.getInstance();
    private RadioButton[] modeButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_privacy);
        this.modeButtons = new RadioButton[]{findViewById(R.id.status_privacy_contacts), findViewById(R.id.status_privacy_except), findViewById(R.id.status_privacy_only)};
        this.modeButtons[0].setOnClickListener(view -> {
            new StatusPrivacySendRunnable(this).run();
            showMode();
        });
        for (int mode = 1; mode < 3; mode++) {
            boolean blackList = mode == 1;
            this.modeButtons[mode].setOnClickListener(view -> startActivityForResult(new Intent(this, StatusRecipientsActivity.class).putExtra("is_black_list", blackList), 0));
        }
        showMode();
        setResult(RESULT_OK);
    }

    private void showMode() {
        this.modeButtons[this.statusPrivacyStore.getStatusPrivacy()].setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showMode();
    }
}
