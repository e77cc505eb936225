/*
 * Shows the signed-in user's account screen: a masked mobile number and a QQ customer contact read
 * from UserInfoStore, a background set by SdkCore, and buttons that go back, open account login,
 * or open the red envelopes screen. initView builds the views once and reads the gift flag.
 * onStart then reveals and pulses the red envelope icon each time the screen starts while that
 * flag is true. The static instance points at this activity from initView until onDestroy.
 */
package com.sdk.arksdk.ui.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.arksdk.ArkSdk;
import com.sdk.arksdk.base.BaseActivity;
import com.sdk.arksdk.manager.SdkCore;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.storage.UserInfoStore;

public class ArkUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initView and cleared in onDestroy, so it is null before any instance is set up and
     * after the last one is destroyed.
     */
    public static ArkUserActivity instance;
    private View backView, switchAccountView;
    private TextView mobileView, qqView;
    private ImageView redEnvelopeView;

    private boolean hasRedEnvelope = false; //是否有红包

    @Override
    protected int getRootView() {
        return ResourceUtils.getLayoutId(this, "ark_activity_user");
    }

    @Override
    protected void initView() {
        instance = this;
        backView = findViewById(ResourceUtils.getViewId(this, "ark_iv_back"));
        switchAccountView = findViewById(ResourceUtils.getViewId(this, "ark_btn_switch_account"));
        mobileView = (TextView) findViewById(ResourceUtils.getViewId(this, "ark_tv_mobile"));
        qqView = (TextView) findViewById(ResourceUtils.getViewId(this, "ark_tv_qq"));
        redEnvelopeView = (ImageView) findViewById(ResourceUtils.getViewId(this, "ark_red"));
        // Hidden by default; only onStart shows it, and only when the gift flag read on the next
        // line is true.
        redEnvelopeView.setVisibility(View.GONE);
        hasRedEnvelope = UserInfoStore.isGift();
        SdkCore.getInstance().setBackground(this, (ImageView) findViewById(ResourceUtils.getViewId(this, "ark_iv_bg")));
        showAccountInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen replays the pulse from the beginning.
        if (hasRedEnvelope) {
            redEnvelopeView.setVisibility(View.VISIBLE);
            playPulseAnimation(redEnvelopeView, 0.9f, 1.1f, 10f, 1000L);
        }
    }

    private void showAccountInfo() {
        String mobile = UserInfoStore.getMobile();
        // Only an exact 11-character value is masked and shown; a null, empty or other-length
        // value leaves the view's text as the layout set it.
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
            // Keeps the first three and last four characters, e.g. "12345678901" becomes
            // "123****8901".
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
            mobileView.setText(mobile);
        }
        qqView.setText(UserInfoStore.getQqCustomer());
    }

    @Override
    protected void bindEventListener() {
        backView.setOnClickListener(this);
        switchAccountView.setOnClickListener(this);
        redEnvelopeView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void finish() {
        // Repeat calls while the activity is already finishing are ignored.
        if (!isFinishing()) {
            super.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Matched against the ids of the three views wired in bindEventListener; a click from any
        // other view does nothing.
        int vID = v.getId();
        if (backView.getId() == vID) {
            finish();
        } else if (switchAccountView.getId() == vID) {
            ArkSdk.launchActivity(this, ArkAccountLoginActivity.class);
        } else if (redEnvelopeView.getId() == vID) {
            ArkSdk.launchActivity(this, ArkRedEnvelopesActivity.class);
        }
    }


    /**
     * 执行脉动动画效果
     * @param target 执行动画的view
     * @param firstScale  第一个关键帧的缩放大小（X、Y轴相同）
     * @param secondScale  第二、三个关键帧的缩放大小（X、Y轴相同）
     * @param r  View旋转角度
     * @param duration   动画执行一次的总时长
     */
    private void playPulseAnimation(View target, float firstScale, float secondScale, float r, long duration) {
        if (target == null) {
            return;
        }

        // Scale goes 1.0 → firstScale → secondScale → secondScale → 1.0; with 0.9 and 1.1 it
        // shrinks to 90%, swells to 110%, holds, then returns to normal size.
        PropertyValuesHolder holderX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(0.25f, firstScale),
                Keyframe.ofFloat(0.5f, secondScale),
                Keyframe.ofFloat(0.75f, secondScale),
                Keyframe.ofFloat(1.0f, 1.0f));

        PropertyValuesHolder holderY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(0.25f, firstScale),
                Keyframe.ofFloat(0.5f, secondScale),
                Keyframe.ofFloat(0.75f, secondScale),
                Keyframe.ofFloat(1.0f, 1.0f));

        // Rotation swings between -r and r every tenth of the duration and ends level; with r = 10
        // and 1000 ms the view tilts 10 degrees each way every 100 ms.
        PropertyValuesHolder holderRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -r),
                Keyframe.ofFloat(0.2f, r),
                Keyframe.ofFloat(0.3f, -r),
                Keyframe.ofFloat(0.4f, r),
                Keyframe.ofFloat(0.5f, -r),
                Keyframe.ofFloat(0.6f, r),
                Keyframe.ofFloat(0.7f, -r),
                Keyframe.ofFloat(0.8f, r),
                Keyframe.ofFloat(0.9f, -r),
                Keyframe.ofFloat(1.0f, 0f));

        // No repeat count is set, so each call plays the pulse once.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, holderX, holderY, holderRotate);
        animator.setDuration(duration);
        animator.start();
    }
}
