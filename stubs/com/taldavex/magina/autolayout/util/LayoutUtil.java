/*
 * Converts UI units to pixels via AutoLayout's unit size, setting RelativeLayout view sizes and
 * margins, view padding and text size; only text size stays unrounded.
 */
package com.taldavex.magina.autolayout.util;

import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldavex.magina.autolayout.AutoLayout;

/**
 * Stand-in for the AutoLayout library's helper: sizes views given in UI units as px.
 */
public class LayoutUtil {

    public static int unit2Px(int unit) {
        return toPx(unit);
    }

    public static int float2Int(float f) {
        return Math.round(f);
    }

    private static int toPx(float unit) {
        return float2Int(unit * AutoLayout.getUnitSize());
    }

    /**
     * A width or height of 0 keeps what the layout gives.
     */
    public static void adapterView4RL(View view, float width, float height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (width != 0) {
            params.width = toPx(width);
        }
        if (height != 0) {
            params.height = toPx(height);
        }
        view.setLayoutParams(params);
    }

    public static void adapterView4RL(View view, float width, float height, float left, float top, float right, float bottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(toPx(left), toPx(top), toPx(right), toPx(bottom));
        view.setLayoutParams(params);
        adapterView4RL(view, width, height);
    }

    public static void adapterTextSize(TextView textView, float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * AutoLayout.getUnitSize());
    }

    public static void setViewPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(unit2Px(left), unit2Px(top), unit2Px(right), unit2Px(bottom));
    }
}
