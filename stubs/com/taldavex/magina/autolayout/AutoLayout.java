package com.taldavex.magina.autolayout;

import com.jalnoren.app.App;

/**
 * Stand-in for the AutoLayout library: the UI is designed in units (given in portrait, 1080 x 1920,
 * and turned for landscape), and one unit is the px size that fits that design into the screen.
 */
public class AutoLayout {
    private static int designWidth = 1920;
    private static int designHeight = 1080;

    public enum ScreenOrientation {
        LANDSCAPE
    }

    /**
     * For LANDSCAPE the long design side runs along the screen's long side.
     */
    public static void setUISizeAndScreenOrientation(int portraitWidth, int portraitHeight, ScreenOrientation screenOrientation) {
        designWidth = Math.max(portraitWidth, portraitHeight);
        designHeight = Math.min(portraitWidth, portraitHeight);
    }

    /**
     * px per unit
     */
    public static float getUnitSize() {
        return Math.min(App.getPhoneConf().getHeight() * 1f / designWidth, App.getPhoneConf().getWidth() * 1f / designHeight);
    }

    public static int getUnitWidth() {
        return Math.round(App.getPhoneConf().getHeight() / getUnitSize());
    }

    public static int getUnitHeight() {
        return Math.round(App.getPhoneConf().getWidth() / getUnitSize());
    }

    public static int getUnitWidthExtra() {
        return getUnitWidth() - designWidth;
    }

    public static int getUnitHeightExtra() {
        return getUnitHeight() - designHeight;
    }
}
