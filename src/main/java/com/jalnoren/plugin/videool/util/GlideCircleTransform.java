/*
 * Glide transformation that paints the source into a same-sized ARGB bitmap through a clamped
 * shader, filling only a rounded rectangle inset by the margin; getId builds the cache key from
 * radius, margin and corner type.
 */
package com.jalnoren.plugin.videool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide圆角变换：按类型给指定的角加圆角，并按margin内缩
 */
public class GlideCircleTransform extends BitmapTransformation {
    private final int mRadius;
    private final int mMargin;
    private final CornerType mCornerType;

    public enum CornerType {
        ALL
    }

    public GlideCircleTransform(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Reuses a pooled bitmap of the source's size when the pool has one and allocates one
        // otherwise; the output keeps the source's size and does not use outWidth or outHeight.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The inset applies on every side, e.g. a 200×100 source with margin 4 is drawn from (4,4)
        // to (196,96).
        RectF rect = new RectF(mMargin, mMargin, width - mMargin, height - mMargin);
        new Canvas(result).drawRoundRect(rect, mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        return "GlideCircleTransform(radius=" + mRadius + ", margin=" + mMargin + ", " + mCornerType + ")";
    }
}
