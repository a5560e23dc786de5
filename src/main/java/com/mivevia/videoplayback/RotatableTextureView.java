/*
 * TextureView that sizes itself to a video's aspect ratio and can show the video rotated.
 * setVideoSize and setRotationAngle store their values and request a layout; onMeasure then fits
 * the stored ratio inside the measured box, and onLayout applies a matrix for quarter turns.
 */
package com.mivevia.videoplayback;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

public final class RotatableTextureView extends TextureView {
    private int rotationAngle;
    private int videoWidth;
    private int videoHeight;

    public RotatableTextureView(Context context) {
        super(context);
    }

    /** The video's size on screen: the view keeps its aspect ratio within the space it gets. */
    public final void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        requestLayout();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until both sizes are positive the default measurement stands, which also keeps the
        // divisions below from dividing by zero.
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Ratios are compared by cross-multiplying: a 1000x500 box with 640x480 video gives
            // 480000 > 320000, so width shrinks to 500*640/480 = 666 after integer truncation.
            if (width * this.videoHeight > height * this.videoWidth) {
                width = height * this.videoWidth / this.videoHeight;
            } else {
                height = width * this.videoHeight / this.videoWidth;
            }
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Quarter turns swap the axes, so rescale to keep the content filling the view
        if (this.rotationAngle == 90 || this.rotationAngle == 270) {
            int angle = this.rotationAngle;
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate((float) angle, ((float) measuredWidth) / 2.0f, ((float) measuredHeight) / 2.0f);
            // For a 400x300 view, the rotation turns the frame about its centre, then scaling x by
            // 4/3 and y by 3/4 stretches it back over the view.
            matrix.postScale(((float) measuredWidth) / ((float) measuredHeight), ((float) measuredHeight) / ((float) measuredWidth), ((float) measuredWidth) / 2.0f, ((float) measuredHeight) / 2.0f);
            setTransform(matrix);
        } else {
            setTransform(null);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public final void setRotationAngle(int angle) {
        // Only a changed angle requests a layout; angles other than 90 and 270 clear the
        // transform.
        if (this.rotationAngle != angle) {
            this.rotationAngle = angle;
            requestLayout();
        }
    }
}
