/*
 * Template for screens: onCreate calls the overridable steps in one fixed order, so a subclass
 * fills in the abstract steps and overrides the empty hooks only when it needs them.
 */
package com.jalnoren.plugin.videool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 页面模板：依次设置方向、适配、内容，再初始化数据、控件、监听，最后加载
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rotation and layout hooks run before setContentView, so their settings are in place
        // when the content view is set.
        setScreenRotation();
        setAutoLayout();
        setContentView(initContentView());
        initData();
        initView();
        initListener();
        load();
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    protected abstract View initContentView();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initListener();

    protected void setScreenRotation() {
    }

    protected void setAutoLayout() {
    }

    protected void load() {
    }
}
