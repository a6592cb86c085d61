package com.jalnoren.plugins.pao;

import com.jalnoren.app.App;
import com.jalnoren.utils.LogUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the host's ad system: the JSON it stored for an ad type lies in the app's files dir
 * as ad/<type>.json; "" when there is none.
 */
public class BBAdSystemPao {

    public static String getADData(String type) {
        File file = new File(App.get().getFilesDir(), "ad/" + type + ".json");
        if (!file.exists()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(e);
            return "";
        }
    }
}
