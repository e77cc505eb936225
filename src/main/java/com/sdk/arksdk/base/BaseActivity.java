/*
 * Template for SDK screens. onCreate applies the SDK's stored screen orientation, hides the
 * navigation bar, sets the subclass's layout and hands any intent extras to getBundleExtras. It
 * then calls initView before bindEventListener, so listeners can rely on the views already being
 * set up.
 */
package com.sdk.arksdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.BarUtils;
import com.sdk.arksdk.manager.SdkCore;

public abstract class BaseActivity extends Activity {
    protected Context mContext;

    /**
     * 基类onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is requested before setContentView, so it is in place before the layout
        // is set.
        SdkCore.getInstance().applyOrientation(BaseActivity.this);
        BarUtils.setNavBarVisibility(this, false);
        setContentView(getRootView());
        mContext = BaseActivity.this;
        Bundle extras = getIntent().getExtras();
        // When the intent carries no extras, getBundleExtras is not called at all, so subclasses
        // never receive null.
        if (getIntent().getExtras() != null) {
            getBundleExtras(extras);
        }
        initView();
        bindEventListener();
    }

    /**
     * @return 布局资源id
     */
    protected abstract int getRootView();

    /**
     * 接收从前一个acticity中传来的数据
     *
     * @param extras 获取Bundle中的数据
     */
    protected void getBundleExtras(Bundle extras) {
    }

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 绑定监听器，一般事件都写在这里，按钮绑定数据等
     */
    protected void bindEventListener() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
