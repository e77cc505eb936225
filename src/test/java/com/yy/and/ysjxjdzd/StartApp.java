/*
 * Brings up the whole app in one Robolectric run, and the order of steps matters. Both servers
 * start first and their base URLs go into system properties before the activity is built.
 * Permissions are granted next, then the chosen activity is created and the main looper is pumped.
 * Only after that are the views, shown dialogs and last toast printed and the screen drawn.
 */
package com.yy.and.ysjxjdzd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.and.ysjxjdzd.stub.ArkServerStub;
import com.yy.and.ysjxjdzd.stub.GameServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The start, not a test: runs the program under Robolectric against the stand-in servers in stubs/,
 * launches the activity named by -Dactivity (default: the manifest's launcher), prints what the
 * screen shows and saves a screenshot to target/screen.png. Run: mvn -B -ntp test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArkServerStub arkServer = ArkServerStub.start();
        Properties config = new Properties();
        try (InputStream in = app.getAssets().open("arksdk/arkconfig.properties")) {
            config.load(in);
        }
        // The game id and sign given to the Ark stub come from the app's own assets file, so the
        // stub is set up with the values the app ships; a missing key makes trim throw a
        // NullPointerException.
        arkServer.addGame(config.getProperty("ArkGameID").trim(), config.getProperty("ArkSign").trim());
        System.setProperty("ark.api.url", arkServer.baseUrl());
        GameServerStub gameServer = GameServerStub.start();
        System.setProperty("game.host.url", gameServer.baseUrl());

        // Every permission the manifest requests is granted up front, so the launched screen finds
        // them already held.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            // the first launcher in the manifest's order
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // The set only answers which activities handle the launcher intent; the order comes
            // from the declared list walked next.
            Set<String> launchers = new HashSet<>();
            for (ResolveInfo launcher : app.getPackageManager().queryIntentActivities(main, 0)) {
                launchers.add(launcher.activityInfo.name);
            }
            for (ActivityInfo declared : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                // The isEmpty test keeps the first match, so a later launcher in the manifest
                // never replaces it; with no match, name stays empty and Class.forName below
                // fails.
                if (name.isEmpty() && launchers.contains(declared.name)) {
                    name = declared.name;
                }
            }
        }
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> screen = Class.forName(name).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist and are attached to a window.
        Activity activity = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
        // Fifty rounds of idling the main looper with 100 ms real sleeps give about 5 s for work
        // finishing on other threads, such as server answers, to post back and run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        System.out.println("== " + name);
        print(activity.getWindow().getDecorView(), "");
        // Dialogs sit in windows of their own, outside the activity's decor view, so each one
        // still showing is printed separately; dismissed ones are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "");
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== last toast: " + ShadowToast.getTextOfLatestToast());
        }
        // A relative path, resolved against the working directory, which under Maven is the
        // project root holding the target folder.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screenshot(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
        arkServer.stop();
        gameServer.stop();
    }

    private static void print(View view, String indent) {
        // Both INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id that is not a resource
            }
        }
        // Empty texts are left off, so such a TextView prints as just its class and id.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof com.tencent.smtt.sdk.WebView) {
            line.append(" url=").append(((com.tencent.smtt.sdk.WebView) view).getUrl());
        }
        System.out.println(line);
        // The web view's own child views are not walked; its line already shows the URL it holds.
        if (view instanceof ViewGroup && !(view instanceof com.tencent.smtt.sdk.WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static Bitmap screenshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of 0 makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                canvas.save();
                // Each dialog is centred on the decor: a 1080 × 1920 decor with an 800 × 600
                // dialog gives an offset of (140, 660), and save and restore keep one dialog's
                // offset from shifting the next.
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        return bitmap;
    }
}
