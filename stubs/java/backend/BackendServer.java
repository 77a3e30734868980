/*
 * Stand-in for the app's server (the live-TV backend behind Config.baseAdress): a small HTTP
 * server on loopback that answers every api path from a data file (data.json beside this file)
 * and serves the placeholder files its answers point to (files/). QR sign-in and payment are
 * plain stand-ins: opening a login QR's URL confirms that login; an order stays unpaid until a
 * test calls markPaid(callbackCode) in-process.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    /** The app's Config.failcode (token missing/unknown) and Config.vipcode (VIP needed). */
    static final int FAIL_CODE = 401;
    static final int VIP_CODE = 402;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String baseUrl;
    private final Path filesDir;
    private final JsonObject data;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<Integer, JsonObject> channels = new HashMap<>();
    private final Map<Integer, List<JsonObject>> navChannels = new HashMap<>();
    private final Map<Integer, Integer> navOfChannel = new HashMap<>();
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, List<JsonObject>> paidOrders = new HashMap<>();
    private final Map<Integer, JsonObject> specs = new HashMap<>();
    private final Map<Integer, String> specProduct = new HashMap<>();
    private final Map<String, JsonArray> shares = new HashMap<>();
    /** token -> username. */
    private final Map<String, String> tokens = new HashMap<>();
    /** login QR callbackCode -> username once confirmed, "" before. */
    private final Map<String, String> qrLogins = new HashMap<>();
    /** order callbackCode -> order. */
    private final Map<String, JsonObject> orders = new HashMap<>();
    private int orderSeq;

    private interface Route {
        Answer answer(Req r);
    }

    /** A request: its parameters (query, form or JSON body), token and the token's account. */
    private static class Req {
        final Map<String, String> p = new HashMap<>();
        String token;
        JsonObject account;

        int num(String key, int def) {
            try {
                return Integer.parseInt(p.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    /** The envelope {"code","message","data"}. */
    private static class Answer {
        final int code;
        final String message;
        final Object data;

        Answer(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    private static Answer ok(Object data) {
        return new Answer(200, "成功", data);
    }

    private static Answer fail(int code, String message) {
        return new Answer(code, message, null);
    }

    private BackendServer(int port, String dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Path file = Paths.get(dataFile).toAbsolutePath();
        filesDir = file.getParent().resolve("files");
        data = JsonParser.parseString(new String(Files.readAllBytes(file), UTF_8).replace("{base}", baseUrl))
                .getAsJsonObject();
        for (JsonElement g : data.getAsJsonArray("groups")) {
            index(g.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            List<JsonObject> list = new ArrayList<>();
            if (a.has("orders")) {
                a.remove("orders").getAsJsonArray().forEach(o -> list.add(o.getAsJsonObject()));
            }
            accounts.put(str(a, "username"), a);
            paidOrders.put(str(a, "username"), list);
        }
        for (JsonElement e : data.getAsJsonArray("products")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("items")) {
                int id = s.getAsJsonObject().get("id").getAsInt();
                specs.put(id, s.getAsJsonObject());
                specProduct.put(id, str(e.getAsJsonObject(), "productName"));
            }
        }
        JsonObject version = data.getAsJsonObject("version");
        version.addProperty("versionApkMd5", md5Of(str(version, "versionApkDownUrl")));
        Map<String, JsonObject> apps = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            app.addProperty("apkMd5", md5Of(str(app, "apkDownUrl")));
            apps.put(str(app, "apkPackage"), app);
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("shares").entrySet()) {
            JsonArray list = new JsonArray();
            e.getValue().getAsJsonArray().forEach(pkg -> list.add(apps.get(pkg.getAsString())));
            shares.put(e.getKey().toUpperCase(), list);
        }
        routes();
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server on loopback (port 0 = any free port) answering from the given data file. */
    public static BackendServer start(int port, String dataFile) {
        try {
            BackendServer s = new BackendServer(port, dataFile);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The billing stand-in's only way to pay an order: its account gets the VIP days and the order. */
    public synchronized boolean markPaid(String callbackCode) {
        JsonObject o = orders.get(callbackCode);
        if (o == null || o.has("payTime")) {
            return false;
        }
        LocalDateTime now = LocalDateTime.now();
        o.addProperty("payTime", now.format(TIME));
        JsonObject account = accounts.get(str(o, "user"));
        LocalDateTime from = now;
        if (account.has("expirationTime")) {
            LocalDateTime until = LocalDateTime.parse(str(account, "expirationTime"), TIME);
            from = until.isAfter(now) ? until : now;
        }
        int days = specs.get(o.get("spec").getAsInt()).get("days").getAsInt();
        account.addProperty("expirationTime", from.plusDays(days).format(TIME));
        paidOrders.get(str(o, "user")).add(0, o);
        return true;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(Integer.getInteger("backend.port", 8910),
                System.getProperty("backend.data", "stubs/java/backend/data.json"));
        System.out.println("Backend stand-in serving at " + s.baseUrl());
        Thread.currentThread().join();
    }

    private List<JsonObject> index(JsonObject nav) {
        int navId = nav.get("id").getAsInt();
        List<JsonObject> list = new ArrayList<>();
        if (nav.has("channels")) {
            for (JsonElement e : nav.getAsJsonArray("channels")) {
                JsonObject ch = e.getAsJsonObject();
                channels.put(ch.get("id").getAsInt(), ch);
                navOfChannel.put(ch.get("id").getAsInt(), navId);
                list.add(ch);
            }
        }
        if (nav.has("items")) {
            for (JsonElement e : nav.getAsJsonArray("items")) {
                list.addAll(index(e.getAsJsonObject()));
            }
        }
        navChannels.put(navId, list);
        return list;
    }

    private void routes() {
        route("api/user/login", false, r -> {
            JsonObject a = accounts.get(r.p.get("username"));
            if (a == null || !str(a, "password").equals(r.p.get("password"))) {
                return fail(500, "账号或密码错误");
            }
            return new Answer(200, "登录成功", newToken(str(a, "username")));
        });
        route("api/user/refresh", true, r -> {
            tokens.remove(r.token);
            return ok(newToken(str(r.account, "username")));
        });
        route("api/user/info", true, r -> {
            JsonObject u = new JsonObject();
            u.add("name", r.account.get("name"));
            u.add("headImg", r.account.get("headImg"));
            return ok(u);
        });
        route("api/user/vip", true, r -> ok(vip(r.account)));
        route("api/login/qr", false, r -> {
            String code = random();
            qrLogins.put(code, "");
            JsonObject qr = new JsonObject();
            qr.addProperty("qrCodeUrl", baseUrl + "qr/confirm?code=" + code);
            qr.addProperty("callbackCode", code);
            return ok(qr);
        });
        route("api/login/check", false, r -> {
            String code = callbackCode(r);
            String user = qrLogins.get(code);
            if (user == null) {
                return fail(500, "二维码已失效");
            }
            if (user.isEmpty()) {
                return ok("");
            }
            qrLogins.remove(code);
            return new Answer(200, "登录成功", newToken(user));
        });
        route("api/dict", false, r -> ok(data.get("dict")));
        route("api/ip", false, r -> {
            JsonObject ip = new JsonObject();
            ip.add("province", data.get("province"));
            return ok(ip);
        });
        route("api/version", false, r -> {
            JsonObject v = data.getAsJsonObject("version");
            if (r.num("versionCode", 0) >= v.get("versionCode").getAsInt()) {
                return new Answer(200, "已是最新版本", null);
            }
            return ok(v);
        });
        route("api/nav", false, r -> {
            JsonArray groups = new JsonArray();
            data.getAsJsonArray("groups").forEach(g -> groups.add(navView(g.getAsJsonObject())));
            return ok(groups);
        });
        route("api/nav/channels", false, r -> {
            List<JsonObject> list = navChannels.get(r.num("code", 0));
            if (list == null) {
                return fail(500, "该分类不存在");
            }
            JsonArray out = new JsonArray();
            for (JsonObject ch : list) {
                JsonObject c = new JsonObject();
                c.add("id", ch.get("id"));
                c.add("code", ch.get("code"));
                c.add("title", ch.get("title"));
                c.addProperty("isMember", flag(ch, "isMember") ? 1 : 0);
                out.add(c);
            }
            return ok(out);
        });
        route("api/channel/code", false, r -> {
            int number = r.num("code", -1);
            for (JsonObject ch : channels.values()) {
                if (ch.get("code").getAsInt() == number) {
                    JsonObject c = new JsonObject();
                    c.addProperty("navId", navOfChannel.get(ch.get("id").getAsInt()));
                    c.add("contentId", ch.get("id"));
                    return ok(c);
                }
            }
            return new Answer(200, "未找到该频道", null);
        });
        route("api/channel/urls", false, r -> {
            JsonObject ch = channels.get(r.num("contentId", 0));
            if (ch == null) {
                return fail(500, "该频道不存在");
            }
            if (flag(ch, "login") && r.account == null) {
                return fail(FAIL_CODE, "该频道需要登录才可观看");
            }
            if (flag(ch, "isMember") && !isVip(r.account)) {
                return fail(VIP_CODE, "该频道需要VIP才可观看");
            }
            if (ch.has("error")) {
                return fail(500, str(ch, "error"));
            }
            int id = ch.get("id").getAsInt();
            JsonArray items = new JsonArray();
            for (JsonElement url : ch.getAsJsonArray("sources")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", id * 10 + items.size() + 1);
                item.addProperty("title", "线路" + (items.size() + 1));
                item.addProperty("playUrl", encrypt(url.getAsString()));
                items.add(item);
            }
            JsonObject bean = new JsonObject();
            bean.add("items", items);
            return ok(bean);
        });
        route("api/products", true, r -> {
            JsonArray products = data.getAsJsonArray("products");
            if (products.size() == 0 || products.get(0).getAsJsonObject().getAsJsonArray("items").size() == 0) {
                return fail(500, "暂无商品");
            }
            return ok(products);
        });
        route("api/order/pay", true, r -> {
            int specId = r.num("productSpecId", -1);
            int payType = r.num("payType", 0);
            if (!specs.containsKey(specId)) {
                return fail(500, "商品不存在");
            }
            if (payType != 1 && payType != 2) {
                return fail(500, "不支持的支付方式");
            }
            String code = random();
            String now = LocalDateTime.now().format(TIME);
            String no = "LV" + now.replaceAll("\\D", "") + String.format("%04d", ++orderSeq);
            JsonObject o = new JsonObject();
            o.addProperty("spec", specId);
            o.addProperty("payType", payType);
            o.addProperty("no", no);
            o.addProperty("createTime", now);
            o.add("user", r.account.get("username"));
            orders.put(code, o);
            JsonObject pay = new JsonObject();
            pay.addProperty("callbackCode", code);
            pay.addProperty("qrCodeUrl", baseUrl + "pay?orderNo=" + no);
            pay.addProperty("orderNo", no);
            return ok(pay);
        });
        route("api/order/check", true, r -> {
            JsonObject o = orders.get(callbackCode(r));
            return o == null ? fail(500, "订单不存在") : ok(o.has("payTime") ? 2 : 1);
        });
        route("api/orders", true, r -> {
            if (!isVip(r.account)) {
                return fail(VIP_CODE, "开通会员后才能查看订单");
            }
            List<JsonObject> list = paidOrders.get(str(r.account, "username"));
            int size = data.get("pageSize").getAsInt();
            int from = (Math.max(r.num("pageNo", 1), 1) - 1) * size;
            JsonArray out = new JsonArray();
            for (int i = from; i < Math.min(from + size, list.size()); i++) {
                out.add(orderView(list.get(i)));
            }
            return ok(out);
        });
        route("api/share/apps", false, r -> {
            JsonArray apps = shares.get(String.valueOf(r.p.get("shareCode")).toUpperCase());
            return apps == null ? fail(500, "分享码不存在") : ok(apps);
        });
    }

    private void route(String path, boolean needsLogin, Route route) {
        routes.put(path, r -> needsLogin && r.account == null ? fail(FAIL_CODE, "登录已失效，请重新登录") : route.answer(r));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.p);
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    r.p.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            form(body, r.p);
        }
        if (path.startsWith("files/") && path.substring(6).matches("[\\w.-]+")
                && Files.isRegularFile(filesDir.resolve(path.substring(6)))) {
            boolean png = path.endsWith(".png");
            byte[] file = Files.readAllBytes(filesDir.resolve(path.substring(6)));
            String range = ex.getRequestHeaders().getFirst("Range");
            boolean part = range != null && range.matches("bytes=\\d+-\\d*");
            if (part) {
                // A byte range, answered as file servers do (downloaders learn the length from it).
                String[] fromTo = range.substring(6).split("-", -1);
                int from = Integer.parseInt(fromTo[0]);
                int to = fromTo[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(fromTo[1]), file.length - 1);
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
                file = java.util.Arrays.copyOfRange(file, from, to + 1);
            }
            send(ex, part ? 206 : 200, png ? "image/png" : "application/vnd.android.package-archive", file);
            return;
        }
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        synchronized (this) {
            Route route = routes.get(path);
            if (path.equals("qr/confirm")) {
                boolean pending = "".equals(qrLogins.get(r.p.get("code")));
                if (pending) {
                    qrLogins.put(r.p.get("code"), str(data, "qrUser"));
                }
                status = pending ? 200 : 404;
                type = "text/plain; charset=utf-8";
                out = (pending ? "登录已确认，请回到电视上继续" : "二维码无效或已使用").getBytes(UTF_8);
            } else if (route == null) {
                status = 404;
                type = "text/plain; charset=utf-8";
                out = "not found".getBytes(UTF_8);
            } else {
                r.token = ex.getRequestHeaders().getFirst("token");
                String user = r.token == null ? null : tokens.get(r.token);
                r.account = user == null ? null : accounts.get(user);
                out = GSON.toJson(route.answer(r)).getBytes(UTF_8);
            }
        }
        send(ex, status, type, out);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
    }

    private String newToken(String username) {
        String token = random();
        tokens.put(token, username);
        return token;
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String callbackCode(Req r) {
        return r.p.containsKey("callbackCode") ? r.p.get("callbackCode") : r.p.get("callBackCode");
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsInt() == 1;
    }

    /** {isExpired, expirationTime}, or null for an account that never had VIP. */
    private static JsonObject vip(JsonObject account) {
        if (!account.has("expirationTime")) {
            return null;
        }
        String until = str(account, "expirationTime");
        JsonObject v = new JsonObject();
        v.addProperty("isExpired", LocalDateTime.parse(until, TIME).isBefore(LocalDateTime.now()) ? 1 : 0);
        v.addProperty("expirationTime", until);
        return v;
    }

    private static boolean isVip(JsonObject account) {
        JsonObject v = account == null ? null : vip(account);
        return v != null && v.get("isExpired").getAsInt() == 0;
    }

    private static JsonObject navView(JsonObject nav) {
        JsonObject o = new JsonObject();
        o.add("id", nav.get("id"));
        o.add("title", nav.get("title"));
        if (nav.has("items")) {
            JsonArray items = new JsonArray();
            nav.getAsJsonArray("items").forEach(s -> items.add(navView(s.getAsJsonObject())));
            o.add("items", items);
        }
        return o;
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject spec = specs.get(o.get("spec").getAsInt());
        JsonObject v = new JsonObject();
        v.addProperty("productName", specProduct.get(o.get("spec").getAsInt()));
        v.add("productSpecName", spec.get("productSpecName"));
        v.add("payMoney", spec.get("price"));
        v.addProperty("payTypeName", o.get("payType").getAsInt() == 1 ? "微信支付" : "支付宝支付");
        v.add("outTradeNo", o.get("no"));
        v.addProperty("orderStatusName", "已支付");
        v.add("createTime", o.get("createTime"));
        v.add("payTime", o.get("payTime"));
        return v;
    }

    /** The MD5 (hex) of a served file, for a URL under this server's files/. */
    private String md5Of(String url) throws IOException {
        try {
            byte[] bytes = Files.readAllBytes(filesDir.resolve(url.substring((baseUrl + "files/").length())));
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Play URLs go out as Base64 of AES/CBC/PKCS5Padding with the app's fixed key and IV. */
    private static String encrypt(String url) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("tvlive-aes-key-1".getBytes(UTF_8), "AES"),
                    new IvParameterSpec("tvlive-aes-iv-01".getBytes(UTF_8)));
            return Base64.getEncoder().encodeToString(c.doFinal(url.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
