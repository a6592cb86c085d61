package com.jalnoren.utils;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.app.App;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.bean.ShowVerifyInfoBean;
import com.jalnoren.plugins.SPao;

/**
 * Stand-in for the host's market helper. A bean that carries verification info first asks the
 * parents through the Verify plugin (its answer comes back as the activity's result); otherwise
 * the app's link (market page or download address) opens with ACTION_VIEW. Each call is logged.
 */
public class MarketUtil {

    public static void openRecommendApp(OpenAppBean bean) {
        LogUtil.e("Market", bean.appKey + " type " + bean.type + " " + bean.adType + " " + bean.adId + ", "
                + (bean.analysisBeanList == null ? 0 : bean.analysisBeanList.size()) + " analysis, " + bean.adOpenMarketAnalysisKey);
        ShowVerifyInfoBean verify = bean.showVerifyInfoBean;
        if (verify != null) {
            SPao.get().setPluginName("Verify").setMethod("showVerify")
                    .setParam(new Object[]{verify.verifyKind, verify.requestCode, verify.verifyPlace, verify.orientation}).call();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.appLink));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
    }
}
