/*
 * ImageView that clips its own drawing to a rounded rectangle the size of the view; the radius
 * starts at 0, which gives square corners.
 */
package com.jalnoren.plugin.videool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class BBRoundImageView extends ImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private int mRadius;

    public BBRoundImageView(Context context) {
        super(context);
    }

    public BBRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radius) {
        mRadius = radius;
        // Redraws so the new radius shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving and restoring limits the clip to the image drawn by super.onDraw, so later
        // drawing on this canvas is not cut.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
