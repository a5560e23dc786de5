/*
 * Reads a title, a text and a code from the launching intent into fields, then builds the whole
 * layout in code. That layout is one vertical column holding a text view and two buttons, each
 * button with its own id, label and listener. The column is set as the content view last, and both
 * listeners are given the activity itself.
 */
package com.mivevia;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The service status screen: a known problem's title and text, with a close button
 * (SystemStatusCloseListener) and a done button that goes on to the problem report with them
 * (SystemStatusDoneListener). Nothing in the tree opens it; its intent carries the extras below.
 */
public class SystemStatusActivity extends BaseActivity2 {
    public static final String EXTRA_TITLE = "com.mivevia.SystemStatusActivity.title";
    public static final String EXTRA_TEXT = "com.mivevia.SystemStatusActivity.text";
    public static final String EXTRA_CODE = "com.mivevia.SystemStatusActivity.code";

    String statusTitle;
    String statusText;
    int statusCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.statusTitle = getIntent().getStringExtra(EXTRA_TITLE);
        this.statusText = getIntent().getStringExtra(EXTRA_TEXT);
        // A missing code extra gives 0.
        this.statusCode = getIntent().getIntExtra(EXTRA_CODE, 0);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        // Title and text share one text view, separated by a line break.
        text.setText(this.statusTitle + "\n" + this.statusText);
        column.addView(text);
        Button close = new Button(this);
        // The ids are set by hand because these buttons are built in code rather than inflated
        // from a layout.
        close.setId(R.id.system_status_close);
        close.setText(R.string.system_status_close);
        close.setOnClickListener(new SystemStatusCloseListener(this));
        column.addView(close);
        Button done = new Button(this);
        done.setId(R.id.system_status_done);
        done.setText(R.string.system_status_done);
        done.setOnClickListener(new SystemStatusDoneListener(this));
        column.addView(done);
        setContentView(column);
    }
}
