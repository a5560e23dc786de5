/*
 * Paints a filled circle and fits a centered block of text inside it. The constructor fixes the
 * text, the color source and the typeface. setBounds does the costly work of sizing and building
 * the text layout, so draw only paints the circle and the stored layout. The layout builder
 * depends on the API level and is chosen once in the static block.
 */
package com.mivevia;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.mivevia.core.AppEnvironment;
import com.mivevia.emoji.EmojiFormatter;
import com.mivevia.emoji.EmojiSpanner;
import com.mivevia.statusplayback.StatusUtils;
import com.lanvedor.util.FileSizeFormatter;

public final class TextCircleDrawable extends Drawable {
    /**
     * Subtracted from the circle radius, and doubled from each side before the text area is sized.
     * A change reaches the circle at the next draw but the text only at the next setBounds.
     */
    public float inset2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CharSequence text;
    private final Typeface typeface;
    /**
     * Built in setBounds. It stays null when the text is empty or setBounds has never run, and
     * draw then paints only the circle.
     */
    private Layout layout;
    private final TextData textData;

    static TextCircleDrawable.LayoutFactory layoutFactory;

    static {
        // StaticLayout.Builder exists from API 23 (M); older versions use the StaticLayout
        // constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutFactory = new BuilderLayoutFactory();
        } else {
            layoutFactory = new StaticLayoutFactory();
        }
    }

    public TextCircleDrawable(Context context, AppEnvironment appEnvironment, CharSequence text, TextData textData) {
        this.text = FileSizeFormatter.format(context, appEnvironment, EmojiFormatter.format(text, context));
        this.textData = textData;
        // Without textData the sans-serif typeface is used. draw and setBounds then fall back to
        // 0x66000000 for the background and 0xffffffff for the text, and a zero color in textData
        // selects the same fallbacks.
        this.typeface = textData != null ? StatusUtils.typefaceFor(context, textData.fontStyle) : Typeface.SANS_SERIF;
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setColor(textData != null && textData.backgroundColor != 0 ? textData.backgroundColor : 0x66000000);
        paint.setStyle(Paint.Style.FILL);
        // The radius comes from width alone, halved as an integer. For example, a width of 200
        // with inset2 10 gives 100 - 10 = 90; non-square bounds still use width.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2 - inset2, paint);
        if (layout != null) {
            canvas.save();
            // Shifting by half the leftover space centers the layout. save and restore keep the
            // shift from affecting later drawing on the canvas.
            canvas.translate((bounds.width() - layout.getWidth()) / 2,
                    (bounds.height() - layout.getHeight()) / 2);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT; pixels outside the circle are left unpainted.
        return -3;
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        // Text is laid out inside the square inscribed in the circle
        int textAreaWidth = (int) ((right - left - inset2 * 2) / Math.sqrt(2));
        int textAreaHeight = (int) ((bottom - top - inset2 * 2) / Math.sqrt(2));
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The text size starts at half the area height. Example: 200 px bounds with inset2 10 give
        // (200 - 20) / √2 = 127 px, so the text starts at 63.
        textPaint.setTextSize(textAreaHeight / 2);
        textPaint.setColor(textData != null && textData.textColor != 0 ? textData.textColor : 0xffffffff);
        textPaint.setTypeface(typeface);

        // Shrink the text size, then truncate the text, until the layout fits
        CharSequence charSequence = text;
        // Continuing the example, the size drops by 1 per pass while the layout is taller than
        // 127. Once it is below max(2, 127 / 8 = 15), from 14 on, each pass halves the text
        // instead. A one-character text halves to empty and ends the loop, and the last layout
        // built stays in place even though it is too tall.
        while (!TextUtils.isEmpty(charSequence)) {
            // EmojiSpanner gets the paint at the size being tried before each layout attempt.
            EmojiSpanner.updateSpans(charSequence, textPaint);
            layout = layoutFactory.createLayout(charSequence, textPaint, textAreaWidth);
            if (layout.getHeight() <= textAreaHeight) {
                break;
            }
            if (textPaint.getTextSize() < Math.max(2, textAreaHeight / 8)) {
                charSequence = charSequence.subSequence(0, charSequence.length() / 2);
            } else {
                textPaint.setTextSize(textPaint.getTextSize() - 1);
            }
        }
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    interface LayoutFactory {
        Layout createLayout(CharSequence text, TextPaint paint, int width);
    }

    @TargetApi(23)
    static final class BuilderLayoutFactory implements TextCircleDrawable.LayoutFactory {
        @Override
        public final Layout createLayout(CharSequence text, TextPaint paint, int width) {
            // Break strategy 1 is Layout.BREAK_STRATEGY_HIGH_QUALITY, and lines are centered
            // within the given width.
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).setBreakStrategy(1).build();
        }
    }

    static final class StaticLayoutFactory implements TextCircleDrawable.LayoutFactory {
        @Override
        public final Layout createLayout(CharSequence text, TextPaint paint, int width) {
            // A spacing multiplier of 1 and extra of 0 leave line spacing unchanged. includePad
            // true adds font padding to the height compared against the area.
            return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        }
    }
}
