package com.yy.and.ysjxjdzd.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Stand-in for the taldedor account server (a sign-in service that can't be had). Point the app at it
 * with the settings taldedor.api.url = baseUrl() and taldedor.rsa.public.key = publicKey().
 * account/login checks the request's sign (lower-case md5 of gameid + tid + the game's app key),
 * decrypts account_pwd with its RSA private key and compares it with the account's password;
 * account/verifycode answers ack 1 only for a registered gameid with verify_type, code_type and
 * verify_purpose given. Both answer {"ack":1|0,"msg":...}.
 */
public class AccountServerStub {

    private final HttpServer server;

    private final KeyPair keyPair;

    private final Map<String, String> appKeys = new ConcurrentHashMap<>();

    private final Map<String, String> passwords = new ConcurrentHashMap<>();

    private volatile Map<String, String> lastRequest;

    private AccountServerStub() throws IOException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/account/login", exchange -> answer(exchange, login(readForm(exchange))));
        server.createContext("/account/verifycode", exchange -> answer(exchange, verifyCode(readForm(exchange))));
        server.start();
    }

    public static AccountServerStub start() throws IOException {
        return new AccountServerStub();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The public key, Base64 of its X.509 encoding; the private key never leaves the stand-in. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    public void addGame(String gameId, String appKey) {
        appKeys.put(gameId, appKey);
    }

    public void addAccount(String account, String password) {
        passwords.put(account, password);
    }

    /** Form fields of the last request taken, or null. */
    public Map<String, String> lastRequest() {
        return lastRequest;
    }

    private String login(Map<String, String> form) {
        String appKey = appKeys.get(String.valueOf(form.get("gameid")));
        if (appKey == null || !md5(form.get("gameid") + form.get("tid") + appKey).equals(form.get("sign"))) {
            return json(0, "签名错误");
        }
        String password;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            password = new String(cipher.doFinal(Base64.getDecoder().decode(form.get("account_pwd"))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return json(0, "密码解密失败");
        }
        if (!password.equals(passwords.get(String.valueOf(form.get("account"))))) {
            return json(0, "账号或密码错误");
        }
        return json(1, "登录成功");
    }

    private String verifyCode(Map<String, String> form) {
        if (!appKeys.containsKey(String.valueOf(form.get("gameid")))) {
            return json(0, "游戏不存在");
        }
        for (String field : new String[]{"verify_type", "code_type", "verify_purpose"}) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                return json(0, "缺少" + field);
            }
        }
        return json(1, "验证码已发送");
    }

    private Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        lastRequest = form;
        return form;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String json(int ack, String msg) {
        return "{\"ack\":" + ack + ",\"msg\":\"" + msg + "\"}";
    }

    private static String md5(String source) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
