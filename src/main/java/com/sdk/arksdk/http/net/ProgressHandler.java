/*
 * Shows and hides a ProgressDialog in response to MSG_SHOW and MSG_DISMISS, handled on the thread
 * this Handler was created on. A show first dismisses any current dialog, then builds a new one
 * with the stored message. When cancelable, cancelling the dialog calls the Cancelable so its
 * owner can stop the work. The dialog is only displayed for an Activity context that is not
 * finishing.
 */
package com.sdk.arksdk.http.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.StringUtils;

public class ProgressHandler extends Handler {

    public static final int MSG_SHOW = 1;
    public static final int MSG_DISMISS = 2;

    private Context context;
    private Cancelable callback;
    private ProgressDialog progressDialog;
    private boolean cancelable;
    private String message;

    /**
     * Handler's no-argument constructor is used implicitly, so construction throws on a thread
     * without a Looper.
     */
    public ProgressHandler(Context context, Cancelable callback, String message, boolean cancelable) {
        this.context = context;
        this.callback = callback;
        this.cancelable = cancelable;
        this.message = message;
    }

    private void showDialog() {
        // Dismissing first keeps at most one dialog per handler, so two shows in a row replace
        // each other rather than stack.
        dismissDialog();

        if (progressDialog == null && context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(StringUtils.isEmpty(message) ? "加载中" : message);
            progressDialog.setCancelable(cancelable);
            // Touching outside never cancels the dialog; only the back key can, and only when
            // cancelable is true.
            progressDialog.setCanceledOnTouchOutside(false);
            if (cancelable) {
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.cancel();
                    }
                });
            }


            // With a non-Activity context, the dialog is built and kept but never shown, and a
            // later dismiss still releases it.
            if (this.context instanceof Activity) {
                if (!((Activity) context).isFinishing() && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        switch (msg.what) {
            case MSG_SHOW:
                showDialog();
                break;

            case MSG_DISMISS:
                dismissDialog();
                break;
        }
    }

    /**
     * 重新设置message
     */
    public void setMessage(String message) {
        // Affects only dialogs built by later shows; a dialog already open keeps its text.
        this.message = message;
    }
}
