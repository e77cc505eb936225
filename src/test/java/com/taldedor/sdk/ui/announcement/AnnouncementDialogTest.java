/*
 * Opens AnnouncementDialog on a bare activity and checks four behaviours in turn. The web view
 * loads the given address, and a nativeapi link's msg parameter shows decoded in the text view.
 * Ticking the box stores agreement_checked_ plus the dialog's number in the taldedor_time
 * preferences, and the close button dismisses the dialog.
 */
package com.taldedor.sdk.ui.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.sdk.arksdk.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementDialogTest {

    @Test
    public void showsTheUrlRemembersTheBoxAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument, 2, becomes the suffix of the preference key checked below.
        AnnouncementDialog dialog = new AnnouncementDialog(activity, "http://127.0.0.1:9/notice.html", 2);
        dialog.show();

        WebView web = dialog.findViewById(ResourceUtils.getViewId(activity, "pyw_wv_ad"));
        assertEquals("http://127.0.0.1:9/notice.html", shadowOf(web).getLastLoadedUrl());

        // The link is passed straight to the web view's client, as a page click would pass it. Its
        // percent-encoded msg must arrive in the text view already decoded.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pywapp://nativeapi?msg=%E5%85%AC%E5%91%8A");
        TextView text = dialog.findViewById(ResourceUtils.getViewId(activity, "pyw_tv_text"));
        assertEquals("公告", text.getText().toString());

        dialog.findViewById(ResourceUtils.getViewId(activity, "pyw_cb_mianze")).performClick();
        assertTrue(activity.getSharedPreferences("taldedor_time", Context.MODE_PRIVATE)
                .getBoolean("agreement_checked_2", false));

        dialog.findViewById(ResourceUtils.getViewId(activity, "pyw_iv_close")).performClick();
        assertFalse(dialog.isShowing());
    }
}
