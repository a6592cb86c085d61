package com.jalnoren.plugins;

import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ReflectUtil;

import java.util.Arrays;

/**
 * Stand-in for the host's bridge to other plugins: calls the static method of
 * com.jalnoren.plugins.pao.<PluginName>Pao. A plugin that is not installed answers null.
 */
public class SPao {
    private String pluginName;
    private String method;
    private Object[] param = new Object[0];

    public static SPao get() {
        return new SPao();
    }

    public SPao setPluginName(String pluginName) {
        this.pluginName = pluginName;
        return this;
    }

    public SPao setMethod(String method) {
        this.method = method;
        return this;
    }

    public SPao setParam(Object[] param) {
        this.param = param;
        return this;
    }

    public Object call() {
        LogUtil.e("SPao", pluginName + "." + method + Arrays.toString(param));
        try {
            return ReflectUtil.invokeStaticMethod("com.jalnoren.plugins.pao." + pluginName + "Pao", method, param);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }
}
