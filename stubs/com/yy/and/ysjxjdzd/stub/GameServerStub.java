/*
 * Runs a local HTTP server on a free loopback port that imitates the game server: each request is
 * logged as method, path and body, then routed by path to the address file, the game page, the
 * resource version check or a zip holding the page, and any other path gets 404. The setters
 * change the game address, a raw address-file body and that file's status for later requests. The
 * check reports an update whenever the posted version, trimmed, differs from the stub's fixed one.
 */
package com.yy.and.ysjxjdzd.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the game's server (https://game.example/, reached through the system property
 * game.host.url). It serves:
 * - /iosUrl/*.txt: the game address file, Base64 of the DES-encrypted game address (DES/ECB/PKCS5,
 *   the first 8 bytes of the app's default key "default_secret_key");
 * - /game.html: the game page;
 * - POST /source/check (body: the app's resource version): whether the local resources are out of
 *   date, and /source/h5.zip: the current resources.
 */
public class GameServerStub {

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Game</title></head>"
            + "<body style=\"background:#10243c;color:#ffffff\"><h1>Game</h1></body></html>";

    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private volatile String gameUrl;
    private volatile String addressBody;
    private volatile int addressStatus = 200;
    private final String sourceVersion = "2";

    private GameServerStub(HttpServer server) {
        this.server = server;
        gameUrl = baseUrl() + "game.html?key=stubkey&from=stub";
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static GameServerStub start() throws IOException {
        return new GameServerStub(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The game address the address file carries. */
    public void setGameUrl(String url) {
        gameUrl = url;
    }

    /** Sends this text as the address file as it is (null: the encrypted game address). */
    public void setAddressBody(String body) {
        addressBody = body;
    }

    public void setAddressStatus(int status) {
        addressStatus = status;
    }

    /** "METHOD path body" of each request, in order. */
    public List<String> requests() {
        return requests;
    }

    /** The game address file for an address: Base64 of its DES encryption. */
    public static String encodeAddress(String url) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("default_secret_key".substring(0, 8).getBytes(StandardCharsets.UTF_8), "DES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(url.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + " " + body);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        if (path.startsWith("/iosUrl/") && path.endsWith(".txt")) {
            String text = addressBody != null ? addressBody : encodeAddress(gameUrl);
            send(exchange, addressStatus, "text/plain", text.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/game.html")) {
            send(exchange, 200, "text/html; charset=utf-8", PAGE.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/source/check") && "POST".equals(exchange.getRequestMethod())) {
            boolean update = !sourceVersion.equals(body.trim());
            String json = "{\"download_url\":\"" + baseUrl() + "source/h5.zip\",\"file_hash\":\"\",\"has_update\":"
                    + update + ",\"source_version\":\"" + sourceVersion + "\"}";
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/source/h5.zip")) {
            send(exchange, 200, "application/zip", zipOfPage());
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] zipOfPage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("game.html"));
        zip.write(PAGE.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
