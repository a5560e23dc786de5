/*
 * Holds three colour resource ids, which callers turn into colour values at runtime.
 */
package app.base.core.util.res;

/** Colours (R.color). */
public final class AppColors {
    public static final int chatInfoHeader = com.mivevia.R.color.chat_info_header;
    public static final int chatInfoStatusBar = com.mivevia.R.color.chat_info_status_bar;
    public static final int audioThumbBackground = com.mivevia.R.color.audio_thumb_background;
}
