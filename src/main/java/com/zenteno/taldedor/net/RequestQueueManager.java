package com.zenteno.taldedor.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue. Requests to the game host are sent to the address in the system
 * property game.host.url when it is set (a local server for runs and tests).
 */
public class RequestQueueManager {

    /**
     * Must keep its trailing slash: what follows it in a URL is appended to the override.
     */
    private static final String GAME_HOST = "https://game.example/";
    private static RequestQueueManager instance;
    private final RequestQueue mRequestQueue;

    private RequestQueueManager(Context context) {
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                String host = System.getProperty("game.host.url");
                if (host != null && url.startsWith(GAME_HOST)) {
                    return host + url.substring(GAME_HOST.length());
                }
                return url;
            }
        }));
    }

    /**
     * Builds the queue on the first call; later calls keep it.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context keeps the queue from holding on to an activity.
            instance = new RequestQueueManager(context.getApplicationContext());
        }
    }

    public static RequestQueueManager getInstance() {
        // null until init has been called.
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
