/*
 * Gives this plugin static one-call wrappers around other plugins' methods, most routed through
 * the SPao builder. The builder chain is get(), then setPluginName and setMethod to name the
 * target, setParam with the arguments packed into an Object array, then call(). Several wrappers
 * drop the call when a required String argument is null. Wrappers that return a value map a null
 * result to a default of "" or false. getADData instead reaches its target through ReflectUtil by
 * class name, and three ad methods choose their target plugin from the global AB test.
 */
package com.jalnoren.plugin.videool.base;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.plugins.SPao;
import com.jalnoren.utils.ReflectUtil;

public class BasePao {

    public static void showPayActivity(String s) {
        // A null s skips the call entirely, and nothing tells the caller that it was skipped.
        if (s != null) {
            SPao.get().setPluginName("PayView").setMethod("showPayActivity")
                    .setParam(new Object[]{s}).call();
        }
    }

    public static void startTime() {
        // Passes an empty argument array rather than null, as stopTime and removeBanner also do.
        SPao.get().setPluginName("Timer").setMethod("startTime")
                .setParam(new Object[]{}).call();
    }

    public static void stopTime() {
        SPao.get().setPluginName("Timer").setMethod("stopTime")
                .setParam(new Object[]{}).call();
    }

    public static void showVerify(int from, int control, String user, int type) {
        // Only user is null-checked. The three ints are boxed into the array in the order from,
        // control, user, type.
        if (user != null) {
            SPao.get().setPluginName("Verify").setMethod("showVerify")
                    .setParam(new Object[]{from, control, user, type}).call();
        }
    }

    /**
     * 显示广告条
     */
    public static void showBanner(int adType) {
        SPao.get().setPluginName("AdManager").setMethod("showBanner")
                .setParam(new Object[]{adType}).call();
    }

    /**
     * 移除广告条
     */
    public static void removeBanner() {
        SPao.get().setPluginName("AdManager").setMethod("removeBanner")
                .setParam(new Object[]{}).call();
    }

    public static boolean isMediaMvReOpen() {
        Object isMediaMvReOpen = SPao.get().setPluginName("AdManager").setMethod("isMediaMvReOpen")
                .setParam(new Object[]{}).call();
        // call() returns Object. A null result means false; otherwise the result is cast to
        // Boolean and unboxed.
        if (isMediaMvReOpen != null) {
            return (Boolean) isMediaMvReOpen;
        }
        return false;
    }

    public static void addBanner(int adType) {
        SPao.get().setPluginName("AdManager").setMethod("addBanner")
                .setParam(new Object[]{adType}).call();
    }

    public static String getADData(String adtype) {
        // Unlike the other wrappers, this looks up the static getADData on the named class by
        // reflection instead of going through SPao. A null adtype, a null result or any exception
        // thrown during the call all yield an empty string.
        if (adtype == null) {
            return "";
        }
        String result = "";
        try {
            // 通过反射获取广告数据
            Object obj = ReflectUtil.invokeStaticMethod("com.jalnoren.plugins.pao.BBAdSystemPao",
                    "getADData", new Object[]{adtype});
            if (obj != null) {
                result = (String) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * Any null argument drops the call. The global AB test picks the target: B goes to "WeMedia",
     * otherwise "JalnorenAd".
     */
    public static void openAdWebView(String type, String url, String cover, String mvShowType, String isJump) {
        if (type == null || url == null || cover == null || mvShowType == null || isJump == null) {
            return;
        }
        String tag;
        // The AB check runs on every call, so the target plugin is chosen afresh each time and
        // never cached here.
        if (AiolosAnalytics.get().globalABTestIsB()) {
            tag = "WeMedia";
        } else {
            tag = "JalnorenAd";
        }
        SPao.get().setPluginName(tag).setMethod("openAdWebView")
                .setParam(new Object[]{type, url, cover, mvShowType, isJump}).call();
    }

    public static void handleLocalData(String mvShowType) {
        // Uses the same AB-based routing as openAdWebView. A null mvShowType skips the call.
        if (mvShowType == null) {
            return;
        }
        String tag;
        if (AiolosAnalytics.get().globalABTestIsB()) {
            tag = "WeMedia";
        } else {
            tag = "JalnorenAd";
        }
        SPao.get().setPluginName(tag).setMethod("handleLocalData")
                .setParam(new Object[]{mvShowType}).call();
    }

    public static void writeShowTime(String adtype, String showId, String time) {
        // A null in any of the three strings drops the call. Otherwise the call goes to the
        // AB-selected plugin, as in openAdWebView.
        if (adtype == null || showId == null || time == null) {
            return;
        }
        String tag;
        if (AiolosAnalytics.get().globalABTestIsB()) {
            tag = "WeMedia";
        } else {
            tag = "JalnorenAd";
        }
        SPao.get().setPluginName(tag).setMethod("writeShowTime")
                .setParam(new Object[]{adtype, showId, time}).call();
    }

    /**
     * 获取加速后的链接
     */
    public static String getPcdnUrl(String url) {
        // A null url and a null result from the VideoOl plugin both give an empty string rather
        // than null.
        if (url == null) {
            return "";
        }
        Object object = SPao.get().setPluginName("VideoOl").setMethod("getPcdnUrl")
                .setParam(new Object[]{url}).call();
        if (object == null) {
            return "";
        }
        return (String) object;
    }

    public static boolean isLock() {
        // Uses the same null-to-false mapping as isMediaMvReOpen, but here the cast unboxes
        // straight to the primitive boolean.
        Object isLock = SPao.get().setPluginName("Verify").setMethod("isLock")
                .setParam(new Object[]{}).call();
        if (isLock != null) {
            return (boolean) isLock;
        }
        return false;
    }
}
