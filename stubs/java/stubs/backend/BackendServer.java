// Stand-in for the app's backend server (the GlobaConfig host): an HTTP server on 127.0.0.1 serving the routes of
// LoginApi, OrderApi, MapApi and MineApi plus the uploaded avatars, with all state in memory.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import stubs.billing.Billing;
import stubs.chat.ChatServer;

public final class BackendServer {

    private static final String SIGN_SECRET = "&SIGN_SECRET_PLACEHOLDER";
    private static final String AVATAR_PATH = "/auth/static/upload/";
    private static final int PAGE_SIZE = 10;
    private static final double SEARCH_RADIUS_METRES = 5000;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;

    private static class User {
        String uid, mobile, token, nickname = "", sex = "", avatar = "";
        long balance;
        String realName = "", idcardno = "", bankCategoryId = "", bankCardNo = "", bankName = "", subBankId = "";
    }

    private static class Order {
        String id, storeName, time, totalPeople, longitude, latitude, mark;
        long amount;
        int state = -1; // -1: awaiting payment, then 0 live, 1 taken, 2 done, 3 finished, 4 cancelled
        User creator, receiver;
    }

    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, String> pendingCodes = new HashMap<>();
    private static final Map<String, String> sentCodes = new HashMap<>();
    private static final List<Order> orders = new ArrayList<>();
    private static final List<Map<String, String>> earnings = new ArrayList<>();
    private static final List<Map<String, String>> withdrawals = new ArrayList<>();
    private static final Map<String, byte[]> avatars = new HashMap<>();
    private static int nextUid, nextOrderId, nextFlowId, nextTransactId;

    static {
        reset();
    }

    private BackendServer() {
    }

    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend can't listen on port " + port, e);
        }
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        // The server's dispatcher thread inherits the daemon flag of the thread that starts it, so a daemon thread
        // starts it: the server then never keeps the JVM alive.
        Thread starter = new Thread(server::start, "backend-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The backend goes down: requests fail to connect until start is called again.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized String sentCode(String mobile) {
        return sentCodes.get(mobile);
    }

    public static synchronized void reset() {
        users.clear();
        pendingCodes.clear();
        sentCodes.clear();
        orders.clear();
        earnings.clear();
        withdrawals.clear();
        avatars.clear();
        nextUid = 10001;
        nextOrderId = 1;
        nextFlowId = 1;
        nextTransactId = 1;
        ChatServer.reset();
    }

    // ---- request handling ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (method.equals("GET") && path.startsWith(AVATAR_PATH)) {
                byte[] image;
                synchronized (BackendServer.class) {
                    image = avatars.get(path.substring(AVATAR_PATH.length()));
                }
                if (image == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/jpeg", image);
                }
                return;
            }
            String date = ex.getRequestHeaders().getFirst("Date");
            String authorization = ex.getRequestHeaders().getFirst("Authorization");
            if (date == null || !("ChaGeDui:" + sha1(date + SIGN_SECRET)).equals(authorization)) {
                sendJson(ex, envelope(403, "签名错误", null));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? parseForm(new String(body, StandardCharsets.UTF_8)) : new HashMap<String, String>();
            Map<String, Object> answer;
            synchronized (BackendServer.class) {
                if (path.equals("/auth/code")) {
                    answer = method.equals("GET") ? sendCode(query.get("mobile")) : login(form.get("mobile"), form.get("code"));
                } else if (path.equals("/order/search")) {
                    // the home map shows live orders to everyone, logged in or not
                    answer = ok(searchOrders(query.get("longitude"), query.get("latitude")));
                } else {
                    User user = users.get(ex.getRequestHeaders().getFirst("Uid"));
                    String token = ex.getRequestHeaders().getFirst("Token");
                    if (user == null || !user.token.equals(token)) {
                        answer = envelope(401, "登录已失效，请重新登录", null);
                    } else {
                        answer = route(method + " " + path, user, query, form, contentType, body);
                    }
                }
            }
            sendJson(ex, answer);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, envelope(500, "服务器错误", null));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> route(String route, User user, Map<String, String> query, Map<String, String> form,
                                             String contentType, byte[] body) throws Exception {
        switch (route) {
            case "PUT /auth/user":
                if (!isEmpty(query.get("nickname"))) {
                    user.nickname = query.get("nickname");
                }
                if (!isEmpty(query.get("sex"))) {
                    user.sex = query.get("sex");
                }
                return ok(null);
            case "GET /auth/user":
                return ok(userInfo(user));
            case "POST /auth/upload_avatar":
                return uploadAvatar(user, contentType, body);
            case "POST /order/order_create_alipay": {
                Order order = createOrder(user, form);
                Map<String, Object> data = new LinkedHashMap<>();
                // This order string holds only out_trade_no, total_amount and subject, with no
                // signature; an Alipay app-pay order string carries app_id, method, a biz_content
                // holding those fields, and a sign.
                data.put("order_string", "out_trade_no=" + order.id + "&total_amount="
                        + BigDecimal.valueOf(order.amount, 2).toPlainString() + "&subject=" + order.storeName);
                return ok(data);
            }
            case "POST /order/order_create_weixinpay":
                return ok(weixinPay(createOrder(user, form)));
            case "POST /order/create":
                return ok(createOrder(user, form).id);
            case "POST /order/order_check_alipay": {
                String response = form.get("app_pay_response");
                int start = response == null ? -1 : response.indexOf("out_trade_no=");
                String id = null;
                if (start >= 0) {
                    int end = response.indexOf('&', start);
                    id = response.substring(start + "out_trade_no=".length(), end < 0 ? response.length() : end);
                }
                return checkPaid(findOrder(id));
            }
            case "POST /order/order_check_weixinpay":
                return checkPaid(findOrder(form.get("order_id")));
            case "POST /order/get":
                return takeOrder(user, findOrder(form.get("order_id")));
            case "POST /order/confirm":
                return markDone(user, findOrder(form.get("order_id")));
            case "POST /order/finshed":
                return finishOrder(user, findOrder(form.get("order_id")));
            case "POST /order/cancel":
                return cancelOrder(user, findOrder(form.get("order_id")));
            case "GET /order/myorders":
            case "GET /order/my_receiver_orders": {
                boolean mine = route.endsWith("myorders");
                List<Object> list = new ArrayList<>();
                for (Order order : orders) {
                    if (order.state >= 0 && (mine ? order.creator : order.receiver) == user) {
                        list.add(orderJson(order));
                    }
                }
                return ok(page(list, query.get("page")));
            }
            case "GET /wallet/fee_flows":
                return ok(page(rowsOf(earnings, "receiver_uid", user.uid), query.get("page")));
            case "GET /wallet/withdraw_history":
                return ok(page(rowsOf(withdrawals, "create_uid", user.uid), query.get("page")));
            case "GET /wallet/rates": {
                Properties rates = rates();
                Map<String, Object> data = new LinkedHashMap<>();
                for (String key : new String[]{"max_profit", "regular_value", "rate"}) {
                    data.put(key, rates.getProperty(key));
                }
                return ok(data);
            }
            case "GET /wallet/bank": {
                List<Object> list = new ArrayList<>();
                for (String[] bank : dataLines("banks.txt")) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("bid", bank[0]);
                    row.put("bname", bank[1]);
                    list.add(row);
                }
                return ok(list);
            }
            case "POST /wallet/subbranchbank": {
                String keyword = form.get("subbranch_name") == null ? "" : form.get("subbranch_name");
                List<Object> list = new ArrayList<>();
                for (String[] sub : dataLines("subbranches.txt")) {
                    if (sub[0].equals(form.get("bank_name")) && sub[2].contains(keyword)) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("subbranch_bid", sub[1]);
                        row.put("sub_bank_name", sub[2]);
                        list.add(row);
                    }
                }
                return ok(list);
            }
            case "POST /wallet/add_bankcard":
            case "POST /wallet/update_bankcard":
                user.realName = form.get("real_name");
                user.idcardno = form.get("idcardno");
                user.bankCategoryId = form.get("bank_category_id");
                user.bankCardNo = form.get("bank_card_no");
                user.subBankId = form.get("sub_bank_id");
                user.bankName = "";
                for (String[] bank : dataLines("banks.txt")) {
                    if (bank[0].equals(user.bankCategoryId)) {
                        user.bankName = bank[1];
                    }
                }
                return ok(null);
            case "POST /wallet/withdraw":
                return withdraw(user, cents(form.get("brokerage")), cents(form.get("fee")));
            default:
                return envelope(404, "接口不存在", null);
        }
    }

    // ---- accounts ----

    private static Map<String, Object> sendCode(String mobile) {
        String code = String.valueOf(10000 + RANDOM.nextInt(90000));
        pendingCodes.put(mobile, code);
        sentCodes.put(mobile, code);
        System.out.println("[backend] SMS code for " + mobile + ": " + code);
        return ok(null);
    }

    private static Map<String, Object> login(String mobile, String code) {
        if (code == null || !code.equals(pendingCodes.get(mobile))) {
            return fail("验证码错误");
        }
        pendingCodes.remove(mobile);
        User user = null;
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.uid = String.valueOf(nextUid++);
            user.mobile = mobile;
            users.put(user.uid, user);
        }
        user.token = randomHex(16);
        ChatServer.registerToken(user.token, user.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("nickname", user.nickname);
        data.put("sex", user.sex);
        data.put("avatar", user.avatar);
        data.put("token", user.token);
        data.put("account_balance", String.valueOf(user.balance));
        data.put("real_name", user.realName);
        data.put("idcardno", user.idcardno);
        return ok(data);
    }

    private static Map<String, Object> userInfo(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("mobile", user.mobile);
        data.put("nickname", user.nickname);
        data.put("sex", user.sex);
        data.put("avatar", user.avatar);
        data.put("account_balance", user.balance);
        data.put("real_name", user.realName);
        data.put("idcardno", user.idcardno);
        data.put("bank_category_id", user.bankCategoryId);
        data.put("bank_card_no", user.bankCardNo);
        data.put("bank_name", user.bankName);
        return data;
    }

    /**
     * Reads the "avatar" part of a multipart/form-data body. ISO-8859-1 maps each byte to one char, so the file's
     * bytes survive the round trip through a String.
     */
    private static Map<String, Object> uploadAvatar(User user, String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at >= 0) {
            String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"avatar\"")) {
                    continue;
                }
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = user.uid + "_" + System.currentTimeMillis() + ".jpg";
                avatars.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                user.avatar = name;
                return ok(name);
            }
        }
        return fail("请选择头像");
    }

    // ---- orders ----

    private static Order createOrder(User user, Map<String, String> form) {
        Order order = new Order();
        order.id = String.valueOf(nextOrderId++);
        order.storeName = form.get("store_name");
        order.time = form.get("time");
        order.totalPeople = form.get("total_people");
        order.longitude = form.get("longitude");
        order.latitude = form.get("latitude");
        order.amount = cents(form.get("total_amount"));
        order.mark = form.get("mark");
        order.creator = user;
        orders.add(order);
        return order;
    }

    private static Map<String, Object> weixinPay(Order order) throws Exception {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appid", "WECHAT_APP_ID_PLACEHOLDER");
        data.put("partnerid", "WECHAT_PARTNER_ID_PLACEHOLDER");
        data.put("prepayid", "wx" + randomHex(8) + order.id);
        data.put("package", "Sign=WXPay");
        data.put("noncestr", randomHex(16));
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // This sign is SHA-1 over the fields in insertion order with no key; WeChat Pay's app-pay
        // sign sorts the fields by name, appends the merchant key and uses MD5 or HMAC-SHA256.
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> field : data.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        data.put("sign", sha1(signed.toString()));
        data.put("out_trade_no", order.id);
        return data;
    }

    private static Map<String, Object> checkPaid(Order order) {
        if (order == null) {
            return fail("订单不存在");
        }
        if (!Billing.paid) {
            return fail("订单未支付");
        }
        if (order.state == -1) {
            order.state = 0;
        }
        return ok(null);
    }

    private static List<Object> searchOrders(String longitude, String latitude) {
        double lon = Double.parseDouble(longitude) / 1e6;
        double lat = Double.parseDouble(latitude) / 1e6;
        List<Object> list = new ArrayList<>();
        for (Order order : orders) {
            if (order.state == 0 && distance(lat, lon, Double.parseDouble(order.latitude) / 1e6,
                    Double.parseDouble(order.longitude) / 1e6) <= SEARCH_RADIUS_METRES) {
                list.add(orderJson(order));
            }
        }
        return list;
    }

    private static Map<String, Object> takeOrder(User user, Order order) {
        if (order == null) {
            return fail("订单不存在");
        }
        if (order.creator == user) {
            return fail("不能接自己的订单");
        }
        if (order.state != 0) {
            return fail("该订单已被接或已取消");
        }
        order.state = 1;
        order.receiver = user;
        ChatServer.sendSystemMessage(order.creator.uid, "您的订单已被接单", push(order, 1));
        return ok(null);
    }

    private static Map<String, Object> markDone(User user, Order order) {
        if (order == null || order.receiver != user || order.state != 1) {
            return fail("只能完成自己接的进行中订单");
        }
        order.state = 2;
        ChatServer.sendSystemMessage(order.creator.uid, "您的订单已完成，请确认", push(order, 1));
        return ok(null);
    }

    private static Map<String, Object> finishOrder(User user, Order order) {
        if (order == null || order.creator != user || order.state != 2) {
            return fail("只能确认自己待确认的订单");
        }
        order.state = 3;
        User taker = order.receiver;
        long old = taker.balance;
        taker.balance += order.amount;
        Map<String, String> row = new LinkedHashMap<>();
        row.put("receiver_uid", taker.uid);
        row.put("created_at", now());
        row.put("flow_id", String.valueOf(nextFlowId++));
        row.put("rec_old_amount", String.valueOf(old));
        row.put("rec_new_amount", String.valueOf(taker.balance));
        row.put("total_amount", String.valueOf(order.amount));
        row.put("order_id", order.id);
        earnings.add(row);
        ChatServer.sendSystemMessage(taker.uid, "派单用户已确认完成，佣金已到账", push(order, 2));
        return ok(null);
    }

    private static Map<String, Object> cancelOrder(User user, Order order) {
        if (order == null || order.creator != user || order.state != 0) {
            return fail("只能取消自己等待接单的订单");
        }
        order.state = 4;
        return ok(null);
    }

    private static Order findOrder(String id) {
        for (Order order : orders) {
            if (order.id.equals(id)) {
                return order;
            }
        }
        return null;
    }

    private static String push(Order order, int state) {
        return "{\"order_id\":\"" + order.id + "\",\"state\":" + state + "}";
    }

    private static Map<String, Object> orderJson(Order order) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("order_id", order.id);
        json.put("store_name", order.storeName);
        json.put("total_amount", String.valueOf(order.amount));
        json.put("time", order.time);
        json.put("total_people", order.totalPeople);
        json.put("order_state", String.valueOf(order.state));
        json.put("mark", order.mark);
        json.put("longitude", order.longitude);
        json.put("latitude", order.latitude);
        json.put("create_uid", order.creator.uid);
        json.put("create_user_name", order.creator.nickname);
        json.put("create_user_avatar", order.creator.avatar);
        if (order.receiver != null) {
            json.put("receiver_uid", order.receiver.uid);
            json.put("receiver_user_name", order.receiver.nickname);
            json.put("receiver_user_avatar", order.receiver.avatar);
        }
        return json;
    }

    // ---- wallet ----

    private static Map<String, Object> withdraw(User user, long brokerage, long fee) throws IOException {
        if (isEmpty(user.bankCardNo)) {
            return fail("请先绑定银行卡");
        }
        if (brokerage + fee > user.balance) {
            return fail("余额不足");
        }
        long old = user.balance;
        user.balance -= brokerage + fee;
        Map<String, String> row = new LinkedHashMap<>();
        row.put("transact_id", String.valueOf(nextTransactId++));
        row.put("create_uid", user.uid);
        row.put("brokerage", String.valueOf(brokerage));
        row.put("fee", String.valueOf(fee));
        row.put("rate", rates().getProperty("rate"));
        row.put("old_balance", String.valueOf(old));
        row.put("new_balance", String.valueOf(user.balance));
        row.put("transact_state", "0");
        row.put("created_at", now());
        withdrawals.add(row);
        return ok(null);
    }

    private static List<Object> rowsOf(List<Map<String, String>> rows, String key, String uid) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (uid.equals(row.get(key))) {
                list.add(row);
            }
        }
        return list;
    }

    /** Newest first, PAGE_SIZE rows from page 0. */
    private static List<Object> page(List<Object> list, String page) {
        List<Object> newestFirst = new ArrayList<>(list);
        Collections.reverse(newestFirst);
        int from = Math.min(Integer.parseInt(page) * PAGE_SIZE, newestFirst.size());
        return new ArrayList<>(newestFirst.subList(from, Math.min(from + PAGE_SIZE, newestFirst.size())));
    }

    // ---- data files beside this class (stubs/resources/backend/) ----

    private static Properties rates() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/rates.properties")) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return properties;
    }

    /** The '|'-separated fields of each line; lines starting with '#' are comments. */
    private static List<String[]> dataLines(String name) throws IOException {
        List<String[]> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/backend/" + name), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    lines.add(line.trim().split("\\|"));
                }
            }
        }
        return lines;
    }

    // ---- helpers ----

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("data", data);
        return envelope;
    }

    private static Map<String, Object> ok(Object data) {
        return envelope(200, "ok", data);
    }

    private static Map<String, Object> fail(String message) {
        return envelope(400, message, null);
    }

    /** The HTTP status follows the envelope for 401, 403, 404 and 500; not-ok answers (400) go with HTTP 200. */
    private static void sendJson(HttpExchange ex, Map<String, Object> envelope) throws IOException {
        int code = (Integer) envelope.get("code");
        send(ex, code == 400 ? 200 : code, "application/json; charset=utf-8",
                GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return fields;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Cents sent as "1250" (or "1250.0"). */
    private static long cents(String value) {
        return new BigDecimal(value.trim()).longValue();
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String sha1(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String randomHex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return hex.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
