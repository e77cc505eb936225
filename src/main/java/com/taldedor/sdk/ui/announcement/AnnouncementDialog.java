package com.taldedor.sdk.ui.announcement;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.storage.TimeStore;
import com.sdk.arksdk.utils.ResourceUtils;

import java.net.URLDecoder;

public class AnnouncementDialog extends BaseDialog{
	
	private WebView webView;

	private int agreementMode = 0;

	private TextView messageText;

	public AnnouncementDialog(Activity context, String content, int agreementMode) {
		super(context, ResourceUtils.getStyleId(context, "PYWTheme_Widget_Dialog"));
		this.agreementMode = agreementMode;
		setCancelable(false);
		setupContent(content);
	}

	private void setupContent(String content){
		// Remote WebView debugging is turned on only on API 19 and above, and only when the app is
		// debuggable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}

		setContentView(ResourceUtils.getLayoutId(getContext(), "pyw_dialog_anoncement"));
		webView = (WebView) findViewById(ResourceUtils.getViewId(getContext(), "pyw_wv_ad"));
		CheckBox mianzeCB = (CheckBox) findViewById(ResourceUtils.getViewId(getContext(), "pyw_cb_mianze"));
		mianzeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				TimeStore.saveAgreementChecked(getContext(), isChecked, agreementMode);
			}
		});

		messageText = (TextView) findViewById(ResourceUtils.getViewId(getContext(), "pyw_tv_text"));

		View ivClose = findViewById(ResourceUtils.getViewId(getContext(), "pyw_iv_close"));
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The WebView is destroyed before dismissing, so it must not be used after the
				// dialog closes.
				webView.destroy();
				dismiss();
			}
		});

		loadWebContent(content);
	}

	private void loadWebContent(String content){
		webView.setClickable(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("pywapp://nativeapi")) {
					String[] split = url.split("\\?");
					if (null != split && split.length >= 2) {
						String[] strings = split[1].split("=");
						if (null != strings && strings.length >= 2) {
							String message = URLDecoder.decode(strings[1]);
							messageText.setText(message);
							return true;
						}
					}
				}
				// Other URLs, and nativeapi links with no "?" or no "=", get default handling.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load.
				handler.cancel();
			}
		});
		// The content argument is loaded as a URL, not as HTML.
		webView.loadUrl(content);
	}
	
	@Override
	public void show(){
		super.show();

	}
}
