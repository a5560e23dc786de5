/*
 * Adds a folded-corner mark at the bottom right, drawn after the inherited border whenever the
 * view is enabled and the radius is positive. It uses the bounds that onDraw set and the shared
 * paint. It fills a shaded triangle whose corner follows the rounded edge, then strokes a thin
 * light diagonal along its hypotenuse.
 */
package com.mivevia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class ThumbnailPickerButton extends ThumbnailButton {
	/**
	 * Reused for both shapes and reset before each one.
	 */
	private Path cornerPath = new Path();

	public ThumbnailPickerButton(final Context context) {
		super(context);
	}

	public ThumbnailPickerButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ThumbnailPickerButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final void drawBorder(final Canvas canvas) {
		super.drawBorder(canvas);

		// draw foldover corner icon
		if (isEnabled() && radius > 0) {
			// With radius 4 the triangle spans 28 pixels along each edge.
			final float cornerSize = radius * 7f;
			cornerPath.reset();
			paint.setStyle(Paint.Style.FILL);
			cornerPath.moveTo(bounds.right, bounds.bottom - cornerSize);
			cornerPath.lineTo(bounds.right, bounds.bottom - radius);
			// The 0 to 90 degree arc traces the bounds' bottom-right rounded corner, matching the
			// parent's round rectangle.
			cornerPath.arcTo(new RectF(bounds.right - (radius * 2f), bounds.bottom - (radius * 2f), bounds.right, bounds.bottom), 0, 90);
			cornerPath.lineTo(bounds.right - cornerSize, bounds.bottom);
			cornerPath.lineTo(bounds.right, bounds.bottom - cornerSize);
			paint.setColor(0x54000000);
			canvas.drawPath(cornerPath, paint);
			cornerPath.reset();
			cornerPath.moveTo(bounds.right, bounds.bottom - cornerSize);
			cornerPath.lineTo(bounds.right - cornerSize, bounds.bottom);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			// Stroke join, cap and width stay set on the shared paint after this call returns.
			paint.setStrokeWidth(1f * AppResources.DEFAULTS.density);
			paint.setColor(0xDDFFFFFF);
			canvas.drawPath(cornerPath, paint);
		}
	}
}
