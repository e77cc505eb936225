/*
 * Singleton 60-second timer around sending a verification code through ApiClient. start begins the
 * countdown. The code is requested again when the countdown expires, or when stop is called more
 * than 60 seconds after start before onFinish has run. That request uses the verify type stored in
 * AppContext, with code type and purpose both 2. stop resets the state so the timer can be started
 * again.
 */
package com.taldedor.sdk.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.taldedor.sdk.api.ApiClient;
import com.taldedor.sdk.data.AppContext;

public class VerifyCodeTimer{
	private long startTime;
	private long endTime;
	private static VerifyCodeTimer instance = null;
	private boolean finished = false;
	/**
	 * Ticks are ignored; only the end of the 60000 ms countdown matters.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			if (!TextUtils.isEmpty(AppContext.getVerifyType())) {
				// The stored verify type must be an integer string, since Integer.parseInt throws
				// otherwise.
				VerifyCodeTimer.getInstance().sendCode(Integer.parseInt(AppContext.getVerifyType()), 2, 2);
			}
			finished = true;
			timer.cancel();
		}
	};
	
	private VerifyCodeTimer() {
	}
	
	public static VerifyCodeTimer getInstance() {
		if ( instance == null ){
			synchronized (VerifyCodeTimer.class) {
				if ( instance == null ) {
					instance = new VerifyCodeTimer();
				}
			}
		}
		return instance;
	}
	
	public void start() {
		startTime = System.currentTimeMillis();
		timer.start();
	}
	
	public void stop() {
		if (startTime != 0 && !finished) {
			endTime = System.currentTimeMillis();
			// Reached only when onFinish has not run. A stop within 60 seconds just cancels the
			// countdown.
			if (endTime - startTime > 60 * 1000) {
				if (!TextUtils.isEmpty(AppContext.getVerifyType())) {
					VerifyCodeTimer.getInstance().sendCode(Integer.parseInt(AppContext.getVerifyType()), 2, 2);
				}
			} else {
				timer.cancel();
			}
		}
		finished = false;
		startTime = 0;
	}
	
	public void sendCode(int verifyType, int codeType, int verifyPurpose) {
		// The type is stored first, so this request and any later resend read the same value.
		AppContext.setVerifyType(verifyType + "");
		ApiClient.getInstance().requestVerifyCode(AppContext.getVerifyType(), codeType + "", verifyPurpose + "");
	}
}
