/*
 * Shows two tip dialogs over a given Activity through a lazily created singleton. The first is a
 * visitor prompt that the user can dismiss and that can open the real-name screen. The second is a
 * permission notice that cannot be cancelled and ends either in a listener callback or in process
 * exit. Each dialog lives in its own field, which blocks a second copy while one is showing; its
 * dismiss listener clears the field so the next call builds a fresh dialog. Style, layout and view
 * ids are resolved by name at run time through ResourceUtils, and each dialog window is resized to
 * 270dp wide after it is shown.
 */
package com.sdk.arksdk.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.sdk.arksdk.ArkSdk;
import com.sdk.arksdk.listener.EventListener;
import com.sdk.arksdk.ui.activity.ArkRealNameActivity;
import com.sdk.arksdk.utils.ResourceUtils;
import com.sdk.arksdk.utils.storage.UserInfoStore;

public class TipsDialogManager {


    private static TipsDialogManager instance;

    /**
     * Creates the instance on first use and checks for null again inside the class lock, so two
     * threads that both pass the outer test still construct only one object.
     */
    public static TipsDialogManager getInstance() {
        if (instance == null) {
            synchronized (TipsDialogManager.class) {
                if (instance == null) {
                    instance = new TipsDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the visitor dialog while it exists; onDismiss sets it back to null.
     */
    private Dialog visitorDialog;

    /**
     * 游客提示
     */

    public void showVisitorTips(Activity activity) {
        // A dialog that is already showing makes repeat calls no-ops, so taps cannot stack copies;
        // a dialog that was built but never shown has isShowing false and is replaced.
        if (visitorDialog != null && visitorDialog.isShowing()) {
            return;
        }
        if (activity == null) {
            return;
        }
        // The dialog is built before the isFinishing check below, so on a finishing activity it
        // stays in the field unshown until the next call overwrites it.
        visitorDialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "ark_cash_dialog"));
        View dialogView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "ark_dialog_visitor_tips"), null);
        dialogView.findViewById(ResourceUtils.getId(activity, "ark_iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (visitorDialog != null && visitorDialog.isShowing()) {
                    visitorDialog.dismiss();
                }
            }
        });
        // Declining to bind only closes the dialog, with the same effect as the close icon.
        dialogView.findViewById(ResourceUtils.getId(activity, "ark_tv_no_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (visitorDialog != null && visitorDialog.isShowing()) {
                    visitorDialog.dismiss();
                }
            }
        });
        // Closes the dialog before launching ArkRealNameActivity through ArkSdk.launchActivity,
        // passing the same activity.
        dialogView.findViewById(ResourceUtils.getId(activity, "ark_tv_go_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (visitorDialog != null && visitorDialog.isShowing()) {
                    visitorDialog.dismiss();
                }
                ArkSdk.launchActivity(activity, ArkRealNameActivity.class);
            }
        });
        visitorDialog.setContentView(dialogView);
        // The back key and outside touches both close the dialog, and every close path goes
        // through the dismiss listener below.
        visitorDialog.setCancelable(true);
        visitorDialog.setCanceledOnTouchOutside(true);
        visitorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Resetting the field here lets the next showVisitorTips call build a new dialog
                // instead of returning early.
                visitorDialog = null;
            }
        });
        // Since activity was already checked non-null, only the isFinishing test can fail here;
        // showing is skipped for an activity that is going away.
        if (activity instanceof Activity && !activity.isFinishing()) {
            visitorDialog.show();
            // Window attributes are changed after show(); dp2px scales 270dp by screen density,
            // e.g. 810 px at density 3.0.
            WindowManager.LayoutParams params = visitorDialog.getWindow().getAttributes();
            params.width = SizeUtils.dp2px(270);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            visitorDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Holds the permission dialog while it exists; it is cleared in onDismiss, just like
     * visitorDialog.
     */
    private Dialog permissionDialog;


    /**
     * 权限提示
     */
    public void showPermissionTips(boolean auth, Activity activity, EventListener listener) {

        // When auth is false, no prompt is shown and the listener runs straight away, so the
        // caller carries on as if the user had accepted.
        if (!auth) {
            if (listener != null) {
                listener.onEvent();
            }
            return;
        }

        // Unlike the auth-false and already-shown paths, these two early returns do not call the
        // listener, so the caller continues only through the ok button of the open dialog or not
        // at all.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        if (activity == null) {
            return;
        }
        // The flag is only read here, so the prompt appears on every auth call until
        // UserInfoStore.setPermissionTipsShown(true) is made.
        if (UserInfoStore.isPermissionTipsShown()) {
            if (listener != null) {
                listener.onEvent();
            }
            return;
        }
        permissionDialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "ark_cash_dialog"));
        View dialogView = LayoutInflater.from(activity).inflate(
                ResourceUtils.getLayoutId(activity, "ark_dialog_permission_tips"), null);

        SpannableString imeiText = new SpannableString("-IMEI权限：手机标识码用于保护账号安全");
        // Bolds the first 8 characters, "-IMEI权限：", which is the label up to and including the
        // full-width colon; EXCLUSIVE_EXCLUSIVE keeps text added at either edge unbolded.
        imeiText.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) dialogView.findViewById(ResourceUtils.getId(activity, "tv1"))).setText(imeiText);

        SpannableString storageText = new SpannableString("-存储权限：实现账号、图片的缓存和使用，快速登录、降低流量消耗");
        // Same as above, but with 6 characters, "-存储权限：", as the bold label.
        storageText.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) dialogView.findViewById(ResourceUtils.getId(activity, "tv2"))).setText(storageText);

        dialogView.findViewById(ResourceUtils.getId(activity, "exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }

                // Ends the whole process right after dismissing, and the listener is never called
                // on this path.
                System.exit(0);
            }
        });
        // Apart from the early returns, accepting here is the only path that hands control back
        // through the listener.
        dialogView.findViewById(ResourceUtils.getId(activity, "ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                if (listener != null) {
                    listener.onEvent();
                }
            }
        });
        permissionDialog.setContentView(dialogView);
        // With cancel by back key and by outside touch both disabled, the user must pick exit or
        // ok.
        permissionDialog.setCancelable(false);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                permissionDialog = null;
            }
        });
        // The same finishing guard and 270dp sizing as the visitor dialog apply here.
        if (activity instanceof Activity && !activity.isFinishing()) {
            permissionDialog.show();
            WindowManager.LayoutParams params = permissionDialog.getWindow().getAttributes();
            params.width = SizeUtils.dp2px(270);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            permissionDialog.getWindow().setAttributes(params);
        }
    }

}
