/*
 * Feeds each emitted HttpResult into a ResultCallback. Code 0 passes getData to onSuccess, and any
 * other code or failure passes an ApiException to onError. The progress dialog is driven through
 * ProgressHandler messages: onStart posts show, onCompleted and onError post dismiss, and
 * cancelling the dialog unsubscribes through cancel. The handler is dropped after the first
 * dismiss, so a later onStart shows nothing.
 */
package com.sdk.arksdk.http.api;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.sdk.arksdk.http.net.Cancelable;
import com.sdk.arksdk.http.net.ProgressHandler;
import com.sdk.arksdk.http.HttpResult;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.Subscriber;

/**
 * Rx subscriber that unwraps HttpResult, routes it to the callback, and can show a cancelable
 * progress dialog.
 */
public class ResponseSubscriber<T> extends Subscriber<T> implements Cancelable {

    private Context context;
    /**
     * This is a raw type, so the data reaches onSuccess without a compile-time check against T. A
     * type mismatch surfaces as a ClassCastException inside onNext and is reported as error "-1".
     */
    private ResultCallback callback;
    /**
     * Null when progress is disabled or after the first dismiss; both message helpers check for
     * that.
     */
    private ProgressHandler progressHandler;
    /**
     * 是否弹出 Toast 提示
     */
    private boolean toastEnabled = true;

    public ResponseSubscriber(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * ProgressHandler is built with Handler's no-argument constructor, so it binds to this
     * thread's Looper. With progress on, the constructing thread must have a Looper, and the
     * dialog is then handled on that thread.
     */
    public ResponseSubscriber(ResultCallback callback, Context context, boolean progressEnabled) {
        this.callback = callback;
        this.context = context;
        if (progressEnabled) {
            // With an empty message, ProgressHandler falls back to its default label.
            progressHandler = new ProgressHandler(context, this, "", true);
        }
    }

    public ResponseSubscriber(ResultCallback callback, Context context, boolean progressEnabled, String message) {
        this.callback = callback;
        this.context = context;
        if (progressEnabled) {
            progressHandler = new ProgressHandler(context, this, message, true);
        }
    }

    /**
     * Like the progress-flag constructor, but also lets the caller turn off the Toast that onNext
     * shows for a non-zero code.
     */
    public ResponseSubscriber(ResultCallback callback, Context context, boolean progressEnabled, boolean toastEnabled) {
        this.callback = callback;
        this.context = context;
        this.toastEnabled = toastEnabled;
        if (progressEnabled) {
            progressHandler = new ProgressHandler(context, this, "", true);
        }
    }

    /**
     * This form always turns progress on.
     */
    public ResponseSubscriber(ResultCallback callback, Context context) {
        this(callback, context, true);
    }

    /**
     * Posting a message instead of showing the dialog directly lets onStart run on any thread.
     */
    private void sendShowMessage() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(ProgressHandler.MSG_SHOW).sendToTarget();
        }
    }

    private void sendDismissMessage() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(ProgressHandler.MSG_DISMISS).sendToTarget();
            // After this, a repeated dismiss posts nothing and the dialog cannot be shown again.
            progressHandler = null;
        }
    }

    @Override
    public void onStart() {
        sendShowMessage();
    }

    @Override
    public void onCompleted() {
        sendDismissMessage();
    }

    /**
     * Every transport or stream failure is reported as code "-1" wrapping the throwable, so
     * ApiException.getMessage returns the throwable's own message.
     */
    @Override
    public void onError(Throwable throwable) {
        try {
            if (callback != null) {
                callback.onError(new ApiException("-1", throwable));
            }

            if (throwable instanceof SocketTimeoutException) {
                //判断是否超时
            } else if (throwable instanceof ConnectException) {
                //链接
            }

            LogUtils.e("ArkClubSDK", "HttpError：ErrorMsg:" + throwable.getMessage());

        } catch (Exception e) {
            LogUtils.e("ArkClubSDK", "HttpError：ErrorMsg:" + e.getMessage());
            if (callback != null && Looper.getMainLooper() == Looper.myLooper()) {
                callback.onError(new ApiException("-1"));
            }
            //处理没截取到的错误，UI处理
        }
        // This sits after the try/catch so the dialog closes even when the callback throws.
        sendDismissMessage();
    }

    /**
     * This does not close the dialog; that waits for onCompleted. A null data value on code 0 is
     * passed to onSuccess as it is.
     */
    @Override
    public void onNext(T t) {
        try {
            // Every emitted item must be an HttpResult; any other type goes to the catch block
            // as an error "-1".
            HttpResult response = (HttpResult) t;
            if (response.getCode() == 0) {
                if (callback != null) {
                    callback.onSuccess(response.getData());
                }
            } else {
                LogUtils.e("ArkClubSDK", "HttpError：" + "ErrorCode:" + response.getCode() + "=====" + "ErrorMsg:" + response.getMessage() + "");
                if (callback != null) {
                    // A Toast needs both toastEnabled and a context, so a subscriber built with
                    // only a callback never shows one.
                    if (toastEnabled && context != null) {
                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The server text travels as the cause's message. For example, code 1001 with
                    // message X gives errorCode "1001" and getMessage X.
                    callback.onError(new ApiException(response.getCode() + "", new Throwable(response.getMessage())));
                }
            }

        } catch (Exception e) {
            // Any exception from the cast, callback.onSuccess or the Toast ends up here and is
            // reported as "-1" wrapping it.
            if (callback != null) {
                callback.onError(new ApiException("-1", e));
            }
            e.printStackTrace();
        }
    }

    /**
     * ProgressHandler calls this when the dialog is cancelled. After unsubscribing, no further
     * events reach the callback, so it gets neither a success nor an error.
     */
    @Override
    public void cancel() {
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

}
