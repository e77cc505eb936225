/*
 * Single shared loader that either sets a resource image at once or fetches a URL on its own
 * thread. After the fetch it posts back to the main thread to set either the bitmap or the
 * fallback resource.
 */
package com.sdk.arksdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows bundled art, or an image from a URL loaded in the background with the bundled art as
 * fallback.
 */
public class ImageLoader {
    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on the caller's thread, which must be the UI thread because it touches the view.
     */
    public void loadImage(Context context, int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    public void loadImage(Context context, final String url, final int fallbackResId, final ImageView imageView) {
        // Each call starts a new thread; nothing cancels it, so a late result is still applied to
        // the view when it arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // Views may only be changed on the main thread, so the result is posted there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageResource(fallbackResId);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each limited to 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data that is not an image, which leads to the
                // fallback resource.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL or a timeout, becomes null and shows the fallback.
            return null;
        } finally {
            if (connection != null) {
                // The connection is released on both success and failure.
                connection.disconnect();
            }
        }
    }
}
