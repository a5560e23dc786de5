/*
 * Builds its layout in code. It keeps the picked images in the images array, filled through
 * onActivityResult. send() gathers the report's uri and the images into one ACTION_SEND_MULTIPLE
 * intent. A failed start reveals the retry button, and retry() hides it again before resending.
 */
package com.mivevia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The problem-report screen: it shows the report's title and the screenshot it came with, takes
 * the user's description and up to three images of theirs (a slot's button picks one; request
 * code slot + 1), and sends it all as a mail; when no app can send it, a retry button shows.
 */
public class DescribeProblemActivity extends BaseActivity2 {
    /**
     * The intent extras that fill the screen and the mail; EXTRA_URI is the attachment that comes
     * with the report.
     */
    public static final String EXTRA_TITLE = "com.mivevia.DescribeProblemActivity.title";
    public static final String EXTRA_DESCRIPTION = "com.mivevia.DescribeProblemActivity.description";
    public static final String EXTRA_TYPE = "com.mivevia.DescribeProblemActivity.type";
    public static final String EXTRA_NAME = "com.mivevia.DescribeProblemActivity.name";
    public static final String EXTRA_URI = "com.mivevia.DescribeProblemActivity.uri";
    /** The action of the picker's extra entry for a slot that holds an image: its answer empties the slot. */
    static final String initialIntentTarget = "com.mivevia.DescribeProblemActivity.remove";

    /**
     * One entry per image slot; null means empty.
     */
    final Uri[] images = new Uri[3];
    private EditText description;
    private View retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_TITLE) + "\n" + getIntent().getStringExtra(EXTRA_URI));
        column.addView(text);
        this.description = new EditText(this);
        // With an id, the EditText saves and restores its text when the activity is recreated.
        this.description.setId(R.id.describe_problem_description);
        this.description.setText(getIntent().getStringExtra(EXTRA_DESCRIPTION));
        column.addView(this.description);
        // One button per slot. Each listener knows its slot index i.
        for (int i = 0; i < this.images.length; i++) {
            column.addView(button(R.id.describe_problem_image, R.string.describe_problem_image, new PickImageClickListener(this, i)));
        }
        column.addView(button(R.id.describe_problem_help, R.string.describe_problem_help, new OpenUriClickListener(this)));
        column.addView(button(R.id.describe_problem_send, R.string.describe_problem_send, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        }));
        // Hidden until a send finds no app to handle it.
        this.retryButton = button(R.id.describe_problem_retry, R.string.describe_problem_retry, new ProblemRetryClickListener(this));
        this.retryButton.setVisibility(View.GONE);
        column.addView(this.retryButton);
        setContentView(column);
    }

    private Button button(int id, int label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1 to 3 map to slots; for example, code 2 fills images[1]. Cancelled
        // picks or results without data leave the slot unchanged.
        if (requestCode >= 1 && requestCode <= this.images.length && resultCode == RESULT_OK && data != null) {
            // The remove entry's answer empties the slot; any other answer stores the picked Uri.
            this.images[requestCode - 1] = initialIntentTarget.equals(data.getAction()) ? null : data.getData();
        }
    }

    /**
     * Hides the button first; send() shows it again if still no app can send.
     */
    final void retry() {
        this.retryButton.setVisibility(View.GONE);
        send();
    }

    final void send() {
        // The report's own uri goes first, then the images in slot order, skipping empty slots.
        ArrayList<Uri> attached = new ArrayList<>();
        if (getIntent().getStringExtra(EXTRA_URI) != null) {
            attached.add(Uri.parse(getIntent().getStringExtra(EXTRA_URI)));
        }
        for (Uri image : this.images) {
            if (image != null) {
                attached.add(image);
            }
        }
        // The rfc822 type limits the chooser to apps that send mail. Subject and body come from
        // the title extra and the current description.
        Intent mail = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("message/rfc822")
                .putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra(EXTRA_TITLE))
                .putExtra(Intent.EXTRA_TEXT, this.description.getText().toString())
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, attached);
        try {
            startActivity(mail);
        } catch (ActivityNotFoundException e) {
            this.retryButton.setVisibility(View.VISIBLE);
        }
    }
}
