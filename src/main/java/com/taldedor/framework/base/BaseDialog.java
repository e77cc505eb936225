package com.taldedor.framework.base;

import android.app.Activity;
import android.app.Dialog;

/**
 * The SDK's dialogs: themed, shown over an activity.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Activity context, int themeResId) {
		// A themeResId of 0 picks the activity's default dialog theme.
		super(context, themeResId);
	}
}
