/*
 * Builds the exit confirmation from layout resources looked up by name. When ExitConfigService has
 * an exit address the embedded web view shows it, and if that content is marked clickable a finger
 * lift on it opens the target address in another app. Confirm closes the dialog and then runs the
 * ExitCall; cancel only closes it.
 */
package com.zalnevex.hyrbird.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.zenteno.taldedor.pywhybrid.service.ExitConfigService;

/**
 * Asks before leaving the game. Shows the exit content the page configured (ExitConfigService's
 * EXIT_URL); when it is clickable, a tap on it opens GO_URL.
 */
public class ExitDialog extends Dialog {

    public ExitDialog(final Activity activity, final MainActivity.ExitCall exitCall) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getId("pyw_dialog_exit", "layout"));
        WebView content = (WebView) findViewById(getId("pyw_wv_exit", "id"));
        // With no exit address nothing is loaded and the web view keeps the visibility the layout
        // gives it.
        if (!TextUtils.isEmpty(ExitConfigService.EXIT_URL)) {
            content.setVisibility(View.VISIBLE);
            content.loadUrl(ExitConfigService.EXIT_URL);
            if (ExitConfigService.CLICKABLE) {
                content.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ExitConfigService.GO_URL)));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        // Returning false leaves the touch to the WebView as well, so the page
                        // still receives it.
                        return false;
                    }
                });
            }
        }
        findViewById(getId("pyw_btn_exit_ensure", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first, so the dialog is gone before the exit runs.
                dismiss();
                exitCall.onExit();
            }
        });
        findViewById(getId("pyw_btn_exit_cancel", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * getIdentifier returns 0 for a name the package lacks.
     */
    private int getId(String resPath, String resType) {
        return getContext().getResources().getIdentifier(resPath, resType, getContext().getPackageName());
    }
}
