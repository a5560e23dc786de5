/*
 * Builds the intent that opens the problem report screen, with four extras taken from the
 * arguments.
 */
package app.support.report.util;

import android.content.Context;
import android.content.Intent;

import com.mivevia.DescribeProblemActivity;

/**
 * Builds the intent of the problem-report screen.
 */
public final class PluralIds {
    private PluralIds() {
    }

    /**
     * The report screen, with the report's title, description, type and name as extras.
     */
    public static Intent createIntent(Context context, String title, String description, Integer type, String name) {
        return new Intent(context, DescribeProblemActivity.class)
                .putExtra(DescribeProblemActivity.EXTRA_TITLE, title)
                .putExtra(DescribeProblemActivity.EXTRA_DESCRIPTION, description)
                .putExtra(DescribeProblemActivity.EXTRA_TYPE, type)
                .putExtra(DescribeProblemActivity.EXTRA_NAME, name);
    }
}
