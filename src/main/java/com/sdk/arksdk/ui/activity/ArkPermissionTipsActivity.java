/*
 * Shows a fixed-width dialog that explains why the device-id and storage permissions are needed,
 * then either ends the process or asks SdkCore to request the permissions. Touching outside the
 * dialog and the back key are both disabled, so the two buttons are the only actions it offers.
 */
package com.sdk.arksdk.ui.activity;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.sdk.arksdk.base.BaseActivity;
import com.sdk.arksdk.manager.SdkCore;
import com.sdk.arksdk.utils.ResourceUtils;

public class ArkPermissionTipsActivity extends BaseActivity {
    @Override
    protected int getRootView() {
        return ResourceUtils.getLayoutId(this, "ark_dialog_permission_tips");
    }

    @Override
    protected void initView() {
        // The width is fixed at 270dp, converted to pixels, and the height wraps the content.
        getWindow().setLayout(SizeUtils.dp2px(270f), LinearLayout.LayoutParams.WRAP_CONTENT);
        setFinishOnTouchOutside(false);

        SpannableString spannable = new SpannableString("-IMEI权限：手机标识码用于保护账号安全");
        // Span 0 to 8 makes the "-IMEI权限：" prefix bold, exactly eight characters.
        spannable.setSpan(new StyleSpan(Typeface.BOLD),0,8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)findViewById(ResourceUtils.getViewId(this, "tv1"))).setText(spannable);

        spannable = new SpannableString("-存储权限：实现账号、图片的缓存和使用，快速登录、降低流量消耗");
        // Span 0 to 6 makes the "-存储权限：" prefix bold, exactly six characters.
        spannable.setSpan(new StyleSpan(Typeface.BOLD),0,6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)findViewById(ResourceUtils.getViewId(this, "tv2"))).setText(spannable);

        findViewById(ResourceUtils.getViewId(this, "exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
        });
        findViewById(ResourceUtils.getViewId(this, "ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission request starts before this dialog finishes.
                SdkCore.getInstance().requestPermissions();
                finish();
            }
        });
    }

    /**
     * An empty body swallows the back key, so the dialog cannot be dismissed that way.
     */
    @Override
    public void onBackPressed() {
    }
}
