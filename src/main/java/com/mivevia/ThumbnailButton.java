/*
 * Draws an ImageView whose bitmap can be clipped to a rounded rectangle (or an oval when the
 * radius is negative), outlined by an optional border, and tinted with a selection color while
 * pressed or selected. init reads the radius, aspect ratio, colors, border width and
 * foreground-only flag from layout attributes. onDraw rebuilds the shared bounds rectangle every
 * frame from padding and border width, fits the bitmap into it by scale type, then hands the same
 * bounds to drawBorder and the selection fill. One Paint serves the image, the border and the
 * overlay, so each step sets its own color and style before drawing.
 */
package com.mivevia;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gb.atnfas.GB;

public class ThumbnailButton extends ImageView {
	/**
	 * Stateful background that draws nothing; it only tracks pressed or focused, so a state change
	 * can invalidate it.
	 */
	final static class PressedStateDrawable extends Drawable {
		private int state = android.R.attr.state_empty;

		@Override
		public final void draw(Canvas canvas) {
			// no-op
		}

		@Override
		public final int getOpacity() {
			return 0;
		}

		@Override
		public final boolean isStateful() {
			return true;
		}

		@Override
		public final void setAlpha(int alpha) {
		}

		@Override
		public final void setColorFilter(ColorFilter cf) {
		}

		@Override
		public final boolean setState(int[] stateSet) {
			boolean ret = false;
			int previousState = state;
			this.state = android.R.attr.state_empty;
			for (final int state : stateSet) {
				if (state == android.R.attr.state_pressed) {
					this.state = android.R.attr.state_pressed;
					break;
				}
				else if (state == android.R.attr.state_focused)
					this.state = android.R.attr.state_focused;
			}
			if (previousState != this.state) {
				invalidateSelf();
				ret = true;
			}
			return ret;
		}
	}

	/**
	 * Takes the first value on KitKat or later, except on pre-Lollipop devices whose manufacturer
	 * matches "samsung"; every other case gets the second value.
	 */
	private static int defaultSelectionColor = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP || !"samsung".equalsIgnoreCase(android.os.Build.MANUFACTURER)) ? 0x19000000 : 0x660099ff;

	/**
	 * Only the exact value 1 changes measuring, making the view square.
	 */
	float aspectRatio;
	float borderSize;
	int borderColor;
	/**
	 * Reused destination rectangle, overwritten in each onDraw; drawBorder and the selection fill
	 * read whatever onDraw left in it.
	 */
	final RectF bounds = new RectF();
	boolean foregroundOnly;
	Paint paint;
	/**
	 * Zero means no clipping, a positive value is a corner radius, and a negative value draws
	 * ovals.
	 */
	float radius = 0f;
	int selectionColor = defaultSelectionColor;
	final Rect sourceRect = new Rect();

	public ThumbnailButton(final Context context) {
		super(context);
		init(context, null);
	}

	public ThumbnailButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ThumbnailButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(final Context context, final AttributeSet attrs) {
		// The pressed and selected look is painted in onDraw, so this empty stateful background is
		// what reports state changes.
		setBackgroundDrawable(new PressedStateDrawable());
		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThumbnailButton);
			// The dimension read, defaulting to the current radius, goes through
			// GB.square_photo_float before it is stored.
			radius = GB.square_photo_float(context, a.getDimension(R.styleable.ThumbnailButton_tbtnRadius, radius));
			aspectRatio = a.getFloat(R.styleable.ThumbnailButton_tbtnAspectRatio, aspectRatio);
			selectionColor = a.getInteger(R.styleable.ThumbnailButton_tbtnSelectionColor, selectionColor);
			borderSize = a.getDimension(R.styleable.ThumbnailButton_tbtnBorderSize, borderSize);
			borderColor = a.getInteger(R.styleable.ThumbnailButton_tbtnBorderColor, borderColor);
			foregroundOnly = a.getBoolean(R.styleable.ThumbnailButton_tbtnForegroundOnly, foregroundOnly);
			a.recycle();
		}

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		// Opaque white, so the bitmap and the mask are drawn at full alpha.
		paint.setColor(0xFFFFFFFF);
	}

	/**
	 * Skipped unless the width is positive and the color is not transparent. The stroke is centred
	 * on the bounds edge, which onDraw insets by half the border width so the stroke stays inside
	 * the padding.
	 */
	protected void drawBorder(final Canvas canvas) {
		if (borderSize > 0 && borderColor != Color.TRANSPARENT) {
			paint.setColor(borderColor);
			paint.setStrokeWidth(borderSize);
			paint.setStyle(Paint.Style.STROKE);
			if (radius >= 0)
				canvas.drawRoundRect(bounds, radius, radius, paint);
			else
				canvas.drawOval(bounds, paint);
		}
	}

	public float getBorderSize() {
		return borderSize;
	}

	public float getRadius() {
		return radius;
	}

	@Override
	public void onDraw(final Canvas canvas) {
		// Half the border width, rounded: borderSize 3 gives (1+3)/2 = 2, and 0 gives int(0.5) =
		// 0.
		final int halfBorder = (int)((1 + borderSize) / 2f);
		bounds.left = getPaddingLeft() + halfBorder;
		bounds.right = getWidth() - getPaddingRight() - halfBorder;
		bounds.top = getPaddingTop() + halfBorder;
		bounds.bottom = getHeight() - getPaddingBottom() - halfBorder;

		// Plain ImageView drawing is used here; the border and the selection overlay are still
		// drawn afterwards.
		if (foregroundOnly || !(getDrawable() instanceof BitmapDrawable) || radius == 0)
			super.onDraw(canvas);
		else if (getDrawable() != null) {
			final Bitmap bmp = ((BitmapDrawable)getDrawable()).getBitmap();
			final int w = bmp.getWidth();
			final int h = bmp.getHeight();

			// Shrinks bounds to the bitmap's aspect ratio around the same centre. A 200x100 bitmap
			// in 100x100 bounds: 200*100 > 100*100, so landscape, and height = 100*100/200 = 50,
			// centred vertically.
			if (getScaleType() == ScaleType.FIT_CENTER) {
				sourceRect.set(0, 0, w, h);
				if (w * bounds.height() > h * bounds.width()) {
					// Landscape
					final float height = h * bounds.width() / w;
					final float offsetY = (bounds.top + bounds.bottom) / 2f;
					bounds.top = offsetY - (height / 2f);
					bounds.bottom = bounds.top + height;
				}
				else {
					// Portrait
					final float width = w * bounds.height() / h;
					final float offsetX = (bounds.left + bounds.right) / 2f;
					bounds.left = offsetX - (width / 2f);
					bounds.right = bounds.left + width;
				}
			}
			else if (getScaleType() == ScaleType.CENTER) {
				// Native size, centred; the bounds can grow past the view. right and bottom derive
				// from the new left and top, so the size is exactly w by h.
				sourceRect.set(0, 0, w, h);
				bounds.left = bounds.centerX() - (w / 2);
				bounds.right = bounds.left + w;
				bounds.top = bounds.centerY() - (h / 2);
				bounds.bottom = bounds.top + h;
			}
			else {
				// Any other scale type crops the bitmap's centre to the bounds' aspect ratio. A
				// 200x100 bitmap in 100x100 bounds: width = 100*100/100 = 100, offsetX = 100, so
				// columns 50 to 150.
				sourceRect.set(0, 0, w, h);
				if (w * bounds.height() > h * bounds.width()) {
					// Landscape
					final float width = sourceRect.height() * bounds.width() / bounds.height();
					// Integer division, so an odd span drops half a pixel.
					final float offsetX = (sourceRect.left + sourceRect.right) / 2;
					sourceRect.left = (int)(offsetX - (width / 2f));
					sourceRect.right = (int)(sourceRect.left + width);
				}
				else {
					// Portrait
					final float height = sourceRect.width() * bounds.height() / bounds.width();
					final float offsetY = (sourceRect.top + sourceRect.bottom) / 2;
					sourceRect.top = (int)(offsetY - (height / 2f));
					sourceRect.bottom = (int)(sourceRect.top + height);
				}
			}

			// Reset paint color
			paint.setColor(0xFFFFFFFF);
			// drawBorder in the previous frame left the paint on STROKE.
			paint.setStyle(Paint.Style.FILL);

			// Draw image with greater or smaller aspect ratio and clip bounds
			int layer = 0;
			if (radius != 0) {
				// Offscreen layer: the shape is drawn opaque, then the bitmap is drawn with SRC_IN
				// so it keeps only the pixels covered by that shape.
				layer = canvas.saveLayer(bounds, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
				// Clears the layer so only the mask shape has alpha.
				canvas.drawARGB(0, 0, 0, 0);
				if (radius >= 0)
					canvas.drawRoundRect(bounds, radius, radius, paint);
				else
					canvas.drawOval(bounds, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			}
			canvas.drawBitmap(bmp, sourceRect, bounds, paint);
			if (radius != 0) {
				// The xfermode must be cleared before the border and the overlay reuse the paint;
				// restoring composites the clipped image.
				paint.setXfermode(null);
				canvas.restoreToCount(layer);
			}
		}

		// Draw border
		drawBorder(canvas);

		// draw selection or pressed state color
		if (isEnabled() && (isSelected() || isPressed())) {
			// Filled over the whole bounds after the border, so a translucent selection color
			// tints the image and the border together.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(selectionColor);
			if (radius >= 0)
				canvas.drawRoundRect(bounds, radius, radius, paint);
			else
				canvas.drawOval(bounds, paint);
		}
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		if (aspectRatio == 1) {
			// Height follows the measured width.
			final int w = ImageView.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			setMeasuredDimension(w, w);
		}
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setAspectRatio(final float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	/**
	 * Only stored; the view is not invalidated here, so the change shows on the next draw.
	 */
	public void setBorderColor(final int borderColor) {
		this.borderColor = borderColor;
	}

	public void setBorderSize(final float borderSize) {
		this.borderSize = borderSize;
	}

	public void setRadius(final float radius) {
		this.radius = radius;
	}

	public void setSelectionColor(final int selectionColor) {
		this.selectionColor = selectionColor;
	}
}
