/*
 * An activity with no behavior of its own that shows an empty FrameLayout as its content.
 */
package com.sdk.arksdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(new FrameLayout(this));
    }
}
