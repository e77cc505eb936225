package com.yy.and.ysjxjdzd.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the Ark SDK's server (the game's sign-in, report, order and gift server), which
 * cannot be had here. Runs on 127.0.0.1; point the SDK at it with the system property ark.api.url
 * = baseUrl(). Every call is a signed form POST; the reply is the {code, message, data} envelope,
 * computed from the request and from what is kept in memory: games and their ArkSign, devices,
 * users with their phone and identity card, verification codes, roles, orders and gift tasks.
 * The sign header must be the lower-case MD5 hex of the JSON of the sorted form fields followed by
 * the game's ArkSign (the rule of ArkSignUtils); a wrong one is answered with code 1002. Orders
 * stay unpaid until a test calls markPaid.
 */
public class ArkServerStub {
    public static final int OK = 0;
    public static final int WRONG_SIGN = 1002;
    public static final int WRONG_LOGIN = 1003;
    public static final int WRONG_CODE = 1004;
    public static final int NO_USER = 1005;
    public static final int WRONG_TOKEN = 1006;
    public static final int BAD_ORDER = 2001;
    public static final int NO_ORDER = 2002;
    public static final int UNPAID = 2003;
    public static final int BAD_GIFT = 3001;

    /** is_check handed to accounts without phone or identity card (type 1 none, 2 at once, else after time s). */
    public int isCheckType = 1;
    public int isCheckTime = 0;
    /** Whether /user/isOpen forces real-name on accounts without an identity card. */
    public boolean realNameForced = false;
    /** Pay channels offered with each order: 1 Alipay, 3 WeChat. */
    public int[] payTypes = {1, 3};

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> signs = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> deviceUsers = new HashMap<>();
    private final List<String> activated = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> log = new ArrayList<>();
    private final List<GiftTask> giftTasks = Arrays.asList(
            new GiftTask("1", "角色达到10级", 10, "1.00"),
            new GiftTask("2", "角色达到30级", 30, "5.00"),
            new GiftTask("3", "角色达到50级", 50, "10.00"));
    private int nextUserId = 100001;
    private int nextOrderNo = 1;

    private static class User {
        String user_id, username, password, email = "", token, phone = "", user_type;
        String qq_custumer = "", is_gift = "1", identity_card = "";
        Map<String, Integer> is_check;
        transient String device, realName = "", aliAccount = "", aliName = "";
        transient Map<String, String> role, giftRole;
        transient BigDecimal giftMoney = BigDecimal.ZERO;
        transient List<String> claimed = new ArrayList<>();
    }

    private static class Order {
        final Map<String, String> fields;
        boolean paid;

        Order(Map<String, String> fields) {
            this.fields = fields;
        }
    }

    private static class GiftTask {
        final String id, title, money;
        final int level;

        GiftTask(String id, String title, int level, String money) {
            this.id = id;
            this.title = title;
            this.level = level;
            this.money = money;
        }
    }

    private static class Reply {
        final int code;
        final String message;
        final Object data;

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    private ArkServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ArkServerStub start() throws IOException {
        return new ArkServerStub();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a game with its ArkSign (the app's arkconfig.properties values). */
    public synchronized void addGame(String gameId, String arkSign) {
        signs.put(gameId, arkSign);
    }

    /** The form fields of every call to path (e.g. "report/gameLogin") that passed the sign check. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> entry : log) {
            if (path.equals(entry.get("_path"))) {
                found.add(entry);
            }
        }
        return found;
    }

    public synchronized boolean isActivated(String deviceNo) {
        return activated.contains(deviceNo);
    }

    /** The last verification code sent to phone. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Binds phone and identity card to a user outside the SDK (its next login brings them). */
    public synchronized void bindRealName(String userId, String phone, String identityCard) {
        User user = users.get(userId);
        user.phone = phone;
        user.identity_card = identityCard;
    }

    /** Marks an order paid, as the pay channel's notice would. */
    public synchronized void markPaid(String orderNo) {
        orders.get(orderNo).paid = true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Reply reply;
        if ("GET".equals(exchange.getRequestMethod()) && path.equals("pay/h5")) {
            send(exchange, "text/html", "<html><body>微信支付 " + exchange.getRequestURI().getQuery() + "</body></html>");
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        synchronized (this) {
            String gameId = exchange.getRequestHeaders().getFirst("gameid");
            String sign = exchange.getRequestHeaders().getFirst("sign");
            if (gameId == null || !signs.containsKey(gameId) || !sign(form, signs.get(gameId)).equals(sign)) {
                reply = new Reply(WRONG_SIGN, "ArkGameID 或签名错误", null);
            } else {
                Map<String, String> entry = new TreeMap<>(form);
                entry.put("_path", path);
                log.add(entry);
                reply = answer(path, gameId, form);
            }
        }
        send(exchange, "application/json; charset=utf-8", gson.toJson(reply));
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private String sign(Map<String, String> form, String arkSign) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((gson.toJson(new TreeMap<>(form)) + arkSign).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply ok(Object data) {
        return new Reply(OK, "success", data);
    }

    private static Reply error(int code, String message) {
        return new Reply(code, message, null);
    }

    private Reply answer(String path, String gameId, Map<String, String> f) {
        User user = users.get(f.get(f.containsKey("uid") ? "uid" : "user_id"));
        switch (path) {
            case "sysInit":
                if (!gameId.equals(f.get("appId"))) {
                    return error(WRONG_SIGN, "appId 错误");
                }
                Map<String, String> init = new HashMap<>();
                init.put("horizontalUrl", "");
                init.put("verticalUrl", "");
                return ok(init);
            case "user/visitorRegNew":
                user = users.get(deviceUsers.get(f.get("device_no")));
                if (user == null) {
                    user = newUser(f.get("user_type"));
                    user.device = f.get("device_no");
                    deviceUsers.put(user.device, user.user_id);
                }
                return login(user);
            case "user/userLogin":
                for (User u : users.values()) {
                    if ((u.username.equals(f.get("username")) || u.phone.equals(f.get("username")) && !u.phone.isEmpty())
                            && u.password.equals(f.get("password"))) {
                        return login(u);
                    }
                }
                return error(WRONG_LOGIN, "账号或密码错误");
            case "user/sendCode":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(f.get("phone"), code);
                return ok(null);
            case "user/phoneLogin":
                if (!takeCode(f.get("userPhone"), f.get("code"))) {
                    return error(WRONG_CODE, "验证码错误");
                }
                for (User u : users.values()) {
                    if (f.get("userPhone").equals(u.phone)) {
                        return login(u);
                    }
                }
                user = newUser("1");
                user.phone = f.get("userPhone");
                user.username = user.phone;
                return login(user);
            case "user/renevewalInfoNew":
                if (user == null) {
                    return error(NO_USER, "用户不存在");
                }
                if (!takeCode(f.get("phone"), f.get("code"))) {
                    return error(WRONG_CODE, "验证码错误");
                }
                user.phone = f.get("phone");
                user.username = user.phone;
                if (f.get("identity_card") != null && !f.get("identity_card").isEmpty()) {
                    user.identity_card = f.get("identity_card");
                    user.realName = f.get("real_name");
                }
                return ok(user);
            case "user/userCheck":
                if (user == null) {
                    return error(NO_USER, "用户不存在");
                }
                // "true": the account was last used on another device and must sign in again by phone
                return ok(String.valueOf(user.device != null && !user.device.equals(f.get("device_no"))));
            case "user/userlogOut":
                if (user == null || user.token == null || !user.token.equals(f.get("token"))) {
                    return error(WRONG_TOKEN, "登录已失效");
                }
                user.token = null;
                return ok(null);
            case "report/gameActive":
                if (!activated.contains(f.get("device_no"))) {
                    activated.add(f.get("device_no"));
                }
                return ok(null);
            case "report/gameLogin":
                if (user == null) {
                    return error(NO_USER, "用户不存在");
                }
                user.device = f.get("device_no");
                return ok(null);
            case "report/gameRole":
                if (user == null) {
                    return error(NO_USER, "用户不存在");
                }
                user.role = f;
                return ok(null);
            case "pay/createOrder":
                return createOrder(user, f);
            case "pay/aliAppPay":
            case "pay/Wxpay":
            case "pay/orderQuery":
                Order order = orders.get(f.get("order_no"));
                if (order == null || f.containsKey("user_id") && !f.get("user_id").equals(order.fields.get("user_id"))) {
                    return error(NO_ORDER, "订单不存在");
                }
                if (path.equals("pay/orderQuery")) {
                    return order.paid ? ok(Collections.singletonMap("order_no", f.get("order_no"))) : error(UNPAID, "订单未支付");
                }
                if (path.equals("pay/Wxpay")) {
                    return ok(Collections.singletonMap("mweb_url", baseUrl() + "pay/h5?order_no=" + f.get("order_no")));
                }
                return ok("app_id=" + gameId + "&out_trade_no=" + f.get("order_no")
                        + "&total_amount=" + new BigDecimal(order.fields.get("amount")).movePointLeft(2)
                        + "&subject=" + order.fields.get("product_name"));
            case "user/isOpen":
                boolean force = realNameForced && user != null && user.identity_card.isEmpty();
                return ok(Collections.singletonMap("isTan", force ? "1" : "0"));
            default:
                return path.startsWith("Gift/") ? gift(path, user, f) : error(404, "未知接口 " + path);
        }
    }

    private User newUser(String userType) {
        User user = new User();
        user.user_id = String.valueOf(nextUserId++);
        user.username = "ark" + user.user_id;
        user.password = Long.toHexString(random.nextLong());
        user.user_type = userType;
        users.put(user.user_id, user);
        return user;
    }

    private Reply login(User user) {
        user.token = UUID.randomUUID().toString();
        user.is_check = new HashMap<>();
        user.is_check.put("type", isCheckType);
        user.is_check.put("time", isCheckTime);
        return ok(user);
    }

    private boolean takeCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Reply createOrder(User user, Map<String, String> f) {
        if (user == null) {
            return error(NO_USER, "用户不存在");
        }
        int price = toInt(f.get("product_price"));
        if (price <= 0 || !String.valueOf(price).equals(f.get("amount"))) {
            return error(BAD_ORDER, "订单金额错误");
        }
        String orderNo = "ARK" + String.format("%08d", nextOrderNo++);
        orders.put(orderNo, new Order(f));
        Map<String, Object> data = new HashMap<>();
        data.put("order_no", orderNo);
        data.put("pay_type", payTypes);
        return ok(data);
    }

    private Reply gift(String path, User user, Map<String, String> f) {
        if (user == null) {
            return error(NO_USER, "用户不存在");
        }
        Map<String, String> role = user.giftRole != null ? user.giftRole : user.role;
        int level = role == null ? 0 : toInt(role.get("level"));
        switch (path) {
            case "Gift/getRole":
                Map<String, Object> info = new HashMap<>();
                info.put("level", String.valueOf(level));
                info.put("role_name", role == null ? "" : role.get("role_name"));
                info.put("role_id", user.giftRole == null ? "" : user.giftRole.get("role_id"));
                info.put("gift_money", user.giftMoney.toPlainString());
                info.put("ali_acc", user.aliAccount);
                info.put("ali_name", user.aliName);
                info.put("trans_level", Arrays.asList(5, 10, 20));
                return ok(info);
            case "Gift/bindRole":
                if (user.role == null) {
                    return error(BAD_GIFT, "没有角色");
                }
                if (user.giftRole == null) {
                    user.giftRole = user.role;
                }
                return ok(boundRole(user));
            case "Gift/giftList":
                List<Map<String, Object>> list = new ArrayList<>();
                BigDecimal total = BigDecimal.ZERO;
                for (GiftTask task : giftTasks) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("id", task.id);
                    item.put("title", task.title);
                    item.put("money", task.money);
                    item.put("status", user.claimed.contains(task.id) ? 3 : level >= task.level ? 2 : 1);
                    list.add(item);
                    total = total.add(new BigDecimal(task.money));
                }
                Map<String, Object> gifts = new HashMap<>();
                gifts.put("total_money", total.toPlainString());
                gifts.put("list", list);
                return ok(gifts);
            case "Gift/taskStatus":
                for (GiftTask task : giftTasks) {
                    if (task.id.equals(f.get("task_id")) && user.giftRole != null && level >= task.level
                            && user.giftRole.get("role_id").equals(f.get("role_id")) && !user.claimed.contains(task.id)) {
                        user.claimed.add(task.id);
                        user.giftMoney = user.giftMoney.add(new BigDecimal(task.money));
                        return ok(boundRole(user));
                    }
                }
                return error(BAD_GIFT, "任务不可领取");
            case "Gift/bindAli":
                user.aliAccount = f.get("user_ali_name");
                user.aliName = f.get("user_real_name");
                return ok(null);
            case "Gift/transfer":
                BigDecimal money;
                try {
                    money = new BigDecimal(f.get("money"));
                } catch (Exception e) {
                    money = BigDecimal.ZERO;
                }
                if (money.signum() <= 0 || money.compareTo(user.giftMoney) > 0 || user.aliAccount.isEmpty()) {
                    return error(BAD_GIFT, "提现金额错误");
                }
                user.giftMoney = user.giftMoney.subtract(money);
                return ok(null);
            default:
                return error(404, "未知接口 " + path);
        }
    }

    private static Map<String, String> boundRole(User user) {
        Map<String, String> bound = new HashMap<>();
        bound.put("role_id", user.giftRole.get("role_id"));
        bound.put("role_name", user.giftRole.get("role_name"));
        bound.put("money", user.giftMoney.toPlainString());
        return bound;
    }
}
