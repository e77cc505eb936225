/*
 * Sample Activity for trying the SDK by hand: onCreate initializes it through ArkClubSdkApi, then
 * binds five buttons and a login listener. onClick routes each button to login, payment, role
 * submission, or showing and hiding the float view. Payment and role data are rebuilt on every tap
 * from fixed sample values, and only the order id changes between taps.
 */
package com.sdk.arksdk.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sdk.arksdk.ArkClubSdkApi;
import com.sdk.arksdk.R;
import com.sdk.arksdk.bean.ArkPayParam;
import com.sdk.arksdk.bean.ArkRoleInfo;
import com.sdk.arksdk.entity.ArkLoginUserInfo;
import com.sdk.arksdk.listener.ArkLoginListener;
import com.sdk.arksdk.manager.SdkCore;

public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_main_activity);
        // No init listener is given, so this screen reacts to neither init success nor init
        // failure.
        ArkClubSdkApi.getInstance().initSdk(this, null);
        bindClickListeners();
    }

    //控件添加点击事件
    private void bindClickListeners() {
        //登陆
        findViewById(R.id.tv_loging).setOnClickListener(this);
        //显示悬浮窗
        findViewById(R.id.tv_showfloat).setOnClickListener(this);
        //隐藏悬浮窗
        findViewById(R.id.tv_hidefloat).setOnClickListener(this);
        //支付
        findViewById(R.id.tv_pay).setOnClickListener(this);
        //提交角色信息
        findViewById(R.id.tv_role).setOnClickListener(this);

        //添加登陆监听器
        ArkClubSdkApi.getInstance().addLoginListener(new ArkLoginListener() {
            // Both callbacks are empty, so login outcomes reach this screen but change nothing.
            @Override
            public void loginError(String errorMessage, int code) {

            }

            @Override
            public void loginSuccess(ArkLoginUserInfo loginUserInfo, int code) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Ids are compared one by one, and an id not listed here does nothing; the float view
        // buttons call SdkCore directly instead of ArkClubSdkApi.
        if (viewId == R.id.tv_loging) {
            //登陆
            ArkClubSdkApi.getInstance().login();
        } else if (viewId == R.id.tv_pay) {
            //支付
            ArkClubSdkApi.getInstance().pay(buildPayParam());
        } else if (viewId == R.id.tv_showfloat) {
            //显示悬浮窗
            SdkCore.getInstance().showFloatView();
        } else if (viewId == R.id.tv_hidefloat) {
            //隐藏悬浮窗
            SdkCore.getInstance().hideFloatView();
        } else if (viewId == R.id.tv_role) {
            //提交角色信息
            ArkClubSdkApi.getInstance().setRole(buildRoleInfo());
        }
    }

    private ArkPayParam buildPayParam() {
        ArkPayParam param = new ArkPayParam();
        ArkRoleInfo arkRoleInfo = new ArkRoleInfo();
        // Current time in milliseconds as a string, so each tap gets a new order id unless two
        // taps fall in the same millisecond.
        param.setCp_order_id(System.currentTimeMillis() + "");
        param.setProduct_id("1");
        param.setProduct_name("测试商品");
        param.setProduct_price(10);
        param.setProduct_desc("金币");
        param.setProduct_count("5");
        arkRoleInfo.setServer_id("21");
        arkRoleInfo.setServer_name("区服21");
        arkRoleInfo.setRole_id("12");
        arkRoleInfo.setRole_name("测试角色");
        arkRoleInfo.setRole_level("55");
        arkRoleInfo.setRole_vip("0");
        // The embedded role repeats buildRoleInfo's values, so a payment and a role submission
        // describe the same sample role.
        param.setArkRoleInfo(arkRoleInfo);
        return param;
    }

    private ArkRoleInfo buildRoleInfo() {
        ArkRoleInfo arkRoleInfo = new ArkRoleInfo();
        arkRoleInfo.setServer_id("21");
        arkRoleInfo.setServer_name("区服21");
        arkRoleInfo.setRole_id("12");
        arkRoleInfo.setRole_name("测试角色");
        arkRoleInfo.setRole_level("55");
        arkRoleInfo.setRole_vip("0");
        return arkRoleInfo;
    }

}
