/*
 * Draws a horizontal seek bar as a rounded strip, filled up to a round thumb as tall as the view,
 * and turns touches into progress values. onDraw and onTouchEvent share progress and maxProgress,
 * and setProgress and setSecondProgress redraw at once. Each touch sets the progress and reports
 * it to the optional listener on move and release.
 */
package com.jalnoren.plugin.videool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * @des A seekBar for JalnoRen.
 */
public class BBSeekBar extends View {

    private Paint mPaintBG;
    private Paint mPaintThumb;
    private Paint mPaintProgress;

    private long maxProgress = 100;
    private long progress = 50;
    private long secondProgress = 50;

    private RectF mRect;

    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public BBSeekBar(Context context) {
        super(context);
        init(context);
    }

    public BBSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    public long getSecondProgress() {
        return secondProgress;
    }

    public void setSecondProgress(long progress) {
        this.secondProgress = progress;
        invalidate();
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMaxProgress(long maxProgress) {
        this.maxProgress = maxProgress;
    }

    private void init(Context context) {
        mPaintBG = new Paint();
        mPaintBG.setColor(Color.argb(120, 0, 0, 0));
        mPaintBG.setStyle(Paint.Style.FILL);
        mPaintThumb = new Paint();
        mPaintThumb.setColor(Color.argb(255, 255, 255, 255));
        mPaintThumb.setStyle(Paint.Style.FILL);
        mPaintProgress = new Paint();
        mPaintProgress.setColor(Color.argb(255, 255, 120, 82));
        mPaintProgress.setStyle(Paint.Style.FILL);
        mRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The strip is 70% of the view height and centred vertically: height 40 gives radius 14,
        // strip height 28 and margin 6.
        int radiusStrip = (int) (height * 0.35);
        int widthStrip = radiusStrip * 2;
        int marginStrip = (int) ((height - widthStrip) * 0.5);
        int thumbX;
        // A zero maximum would divide by zero, so the thumb stays at the left edge.
        if (maxProgress == 0) {
            thumbX = 0;
        } else {
            // The thumb is height wide, so its left edge runs from 0 to width - height. With width
            // 240, height 40, progress 50 and max 100, thumbX is 100.
            thumbX = (int) ((width - height) * progress / maxProgress);
        }

        // Left end cap, then the filled part from the cap's centre to thumbX + strip height, which
        // is 14 to 128 in the example.
        mRect.set(0, marginStrip, widthStrip, marginStrip + widthStrip);
        canvas.drawOval(mRect, mPaintProgress);
        mRect.set(widthStrip / 2, marginStrip, thumbX + widthStrip, marginStrip + widthStrip);
        canvas.drawRect(mRect, mPaintProgress);

        // The unfilled part ends at width - radius, where the right half-circle cap, drawn from
        // 270 degrees over 180, takes over.
        mRect.set(thumbX + widthStrip, marginStrip, width - radiusStrip, marginStrip + widthStrip);
        canvas.drawRect(mRect, mPaintBG);

        mRect.set(width - widthStrip, marginStrip, width, marginStrip + widthStrip);
        canvas.drawArc(mRect, 270, 180, true, mPaintBG);

        mRect.set(thumbX, 0, height + thumbX, height);
        canvas.drawOval(mRect, mPaintThumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch maps x across the full width. For x 120, width 240 and max 100, progress is 50.
        // Touches past either end are clamped to 0 and the maximum.
        int progress = (int) (event.getX() * maxProgress / getWidth());
        if (progress >= maxProgress) progress = (int) maxProgress;
        if (progress < 0) progress = 0;
        // ACTION_DOWN and other actions are not reported, but every event still moves the thumb
        // through setProgress below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                noticeChange(progress, true);
                break;
            case MotionEvent.ACTION_MOVE:
                noticeChange(progress, true);
                break;
        }
        setProgress(progress);
        // Returning true claims the gesture so that the move and up events keep arriving.
        return true;
    }

    private void noticeChange(int progress, boolean fromUser) {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onProgressChanged(progress, fromUser);
        }
    }

    /**
     * Receives the progress as an int, with fromUser true for every call made here.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(int progress, boolean fromUser);
    }
}
