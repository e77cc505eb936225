/*
 * Runs JpushRequest through a real Volley queue against a loopback HTTP server and checks what
 * reaches the success listener. setUp builds the GZIP body once, then serves it on /gz and the
 * same text uncompressed on /plain. fetch queues one request, waits until either listener has
 * written a result, and returns it. The two tests cover a compressed body, which must come back
 * unpacked and be logged, and a plain body, which must yield a fixed text in place of the body.
 */
package com.zenteno.taldedor.net;

import static com.sdk.arksdk.ArkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/** JpushRequest against a loopback server that answers GZIP-compressed or plain bodies. */
@RunWith(RobolectricTestRunner.class)
public class JpushRequestTest {

    /**
     * The text is not ASCII, so both bodies depend on UTF-8 being used when encoding here and when
     * decoding in the request.
     */
    private static final String ANSWER = "{\"code\":0,\"msg\":\"推送已登记\"}";

    private HttpServer server;
    private RequestQueue queue;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        // Closing the GZIP stream writes its trailer, so gz.toByteArray() below is only a complete
        // GZIP body after this block ends.
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(ANSWER.getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 lets the system pick a free port; fetch reads the real one back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gz", ex -> send(ex, gz.toByteArray()));
        server.createContext("/plain", ex -> send(ex, ANSWER.getBytes(StandardCharsets.UTF_8)));
        server.start();
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
    }

    private static void send(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException {
        // The body length is sent as a fixed Content-Length, so the response is not chunked.
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void tearDown() {
        queue.stop();
        server.stop(0);
    }

    private String fetch(String path) throws Exception {
        // A one-element array lets the lambdas set the result. An error is stored as "error ..."
        // so the wait still ends and the failing assertion shows the error.
        final String[] out = new String[1];
        queue.add(new JpushRequest("http://127.0.0.1:" + server.getAddress().getPort() + path,
                response -> out[0] = response, error -> out[0] = "error " + error));
        waitFor(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void compressedAnswerIsDecompressedAndLogged() throws Exception {
        assertEquals(ANSWER, fetch("/gz"));
        // JpushRequest must log the unpacked text under the tag "response"; ShadowLog keeps those
        // log calls for the test to read.
        assertTrue(ShadowLog.getLogsForTag("response").stream().anyMatch(l -> ANSWER.equals(l.msg)));
    }

    @Test
    public void uncompressedAnswerGivesTheDecodeErrorText() throws Exception {
        // A body that is not GZIP reaches the success listener as this fixed text, written as
        // Unicode escapes, rather than as an error.
        assertEquals("\u89e3\u5bc6\u51fa\u9519", fetch("/plain"));
    }
}
