package com.mivevia;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The problem-report screen: it shows the report's title and the screenshot it came with.
 */
public class DescribeProblemActivity extends BaseActivity2 {
    public static final String EXTRA_TITLE = "com.mivevia.DescribeProblemActivity.title";
    public static final String EXTRA_DESCRIPTION = "com.mivevia.DescribeProblemActivity.description";
    public static final String EXTRA_TYPE = "com.mivevia.DescribeProblemActivity.type";
    public static final String EXTRA_NAME = "com.mivevia.DescribeProblemActivity.name";
    public static final String EXTRA_URI = "com.mivevia.DescribeProblemActivity.uri";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_TITLE) + "\n" + getIntent().getStringExtra(EXTRA_URI));
        setContentView(text);
    }
}
