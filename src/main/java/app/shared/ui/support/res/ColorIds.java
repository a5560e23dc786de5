/*
 * Holds colour ids for search query text, contact titles, group participant status text, and the
 * start and end status bar colours.
 */
package app.shared.ui.support.res;

/** Colours (R.color). */
public final class ColorIds {
    public static final int search_query_text = com.mivevia.R.color.search_query_text;
    public static final int contact_title = com.mivevia.R.color.contact_title;
    public static final int group_chat_participant_status_text = com.mivevia.R.color.group_chat_participant_status_text;
    public static final int status_bar_end = com.mivevia.R.color.status_bar_end;
    public static final int status_bar_start = com.mivevia.R.color.status_bar_start;
}
