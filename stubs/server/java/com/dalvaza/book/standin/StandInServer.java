// Stand-in for the app's server: one small HTTP server on 127.0.0.1 for the BookApi, UserApi, SCApi and AdApi bases.
package com.dalvaza.book.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Executors;

/**
 * Serves {@code <api>[<bookid>/]<version>/<mediacode>/<action>/<urlencode(urlencode(params))>[/<userid>/<appkey>/<timestamp>/<token>]}
 * under /book/, /user/, /sc/ and /ad/, the VIP chapter form under /vip/, the pay gateway pages and check under /pay/, images, the
 * font zip and a few plain web pages. Replies are {code, message, data}; a signed call must carry the token
 * SignUtils.Gettoken computes from the same parts with the app's secret.
 */
public class StandInServer {
    static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList("getbookchapterinfo", "getbookchapterdowninfo",
            "getbookchapterlist", "getbookshelfdata", "commonpage", "tablist", "getfontlist", "getsplashinfo",
            "getappupdateinfo", "getappkefuinfo", "getdefaultfont"));
    /** The pay types of WeChat and Alipay pay pages, as getuserpaygiftinfo hands them to the app. */
    static final int WEIXIN = 1019, ALIPAY = 1001;
    private static StandInServer instance;

    volatile Store store;
    final String base;
    private final HttpServer http;

    /** One request to an API base, its parameters decoded. */
    static class Req {
        String api, bookSeg = "", version, media, action, raw, uid = "0";
        Map<String, String> p = new LinkedHashMap<>();
        boolean signed;
        Store.User user;

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private StandInServer(int port, Store store) throws Exception {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once; later calls hand back the running one. */
    public static synchronized StandInServer start(int port) {
        if (instance == null) {
            try {
                instance = new StandInServer(port, new Store(dataDir()));
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server could not start on port " + port + " with data in " + dataDir(), e);
            }
        }
        return instance;
    }

    /** Puts the state back to the seeded data, as a new run of the server would have it. */
    public static synchronized void reset() {
        if (instance != null) {
            try {
                instance.store = new Store(dataDir());
            } catch (Exception e) {
                throw new IllegalStateException("stand-in data could not be read from " + dataDir(), e);
            }
        }
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("StandInServer ready at " + s.base + "/ (data " + s.store.dir.getPath() + ")");
        Thread.currentThread().join();
    }

    /** The verification code last issued for a phone (the stand-in sends no SMS; it also shows it in the reply). */
    public String issuedCode(String phone) {
        synchronized (store) {
            return store.codes.get(phone);
        }
    }

    /** What the server has recorded (reports, clicks, feedback, push bindings), oldest first. */
    public List<String> events() {
        synchronized (store) {
            return new ArrayList<>(store.events);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** -Dstandin.data, else stubs/server/data found above the working folder or above these classes. */
    static File dataDir() {
        String p = System.getProperty("standin.data");
        if (p != null) return new File(p);
        List<File> starts = new ArrayList<>(Collections.singletonList(new File("").getAbsoluteFile()));
        try {
            starts.add(new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (File start : starts)
            for (File d = start; d != null; d = d.getParentFile())
                if (new File(d, "stubs/server/data/books.json").exists()) return new File(d, "stubs/server/data");
        return new File("stubs/server/data");
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            String[] top = path.split("/", 3);
            String first = top.length > 1 ? top[1] : "", rest = top.length > 2 ? top[2] : "";
            switch (first) {
                case "book": case "user": case "sc": case "ad":
                    send(ex, 200, "application/json", api(first, rest).getBytes(StandardCharsets.UTF_8));
                    break;
                case "vip":
                    String vip;
                    synchronized (store) {
                        vip = json(new BookActions(this).vip(rest));
                    }
                    send(ex, 200, "application/json", vip.getBytes(StandardCharsets.UTF_8));
                    break;
                case "pay":
                    pay(ex, rest);
                    break;
                case "wx":
                    send(ex, 200, "application/json", new WeChatApi(this).handle(rest, ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
                    break;
                case "img":
                    image(ex, rest);
                    break;
                case "files":
                    File f = new File(store.dir, rest);
                    if (rest.matches("[\\w.-]+\\.zip") && f.isFile()) send(ex, 200, "application/zip", Files.readAllBytes(f.toPath()));
                    else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    break;
                case "web":
                    send(ex, 200, "text/html; charset=utf-8", rest.equals("account") ? account(ex.getRequestURI().getRawQuery())
                            : page("Stand-in server", "本地测试服务器页面：" + esc(path)));
                    break;
                default:
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** Parses the path the way SignUtils builds it, checks the token and runs the action. */
    String api(String api, String rest) {
        Req r = new Req();
        r.api = api;
        List<String> s = new ArrayList<>(Arrays.asList(rest.split("/", -1)));
        int n = s.size();
        if (api.equals("book") && (n == 5 || n == 9)) r.bookSeg = s.remove(0);
        n = s.size();
        if (n != 4 && n != 8) return json(err(1, "请求格式错误"));
        r.version = s.get(0);
        r.media = s.get(1);
        r.action = s.get(2);
        r.raw = s.get(3);
        try {
            String para = URLDecoder.decode(URLDecoder.decode(r.raw, "UTF-8"), "UTF-8");
            if (!para.equals("blank")) r.p = params(para);
        } catch (Exception e) {
            return json(err(1, "请求参数错误"));
        }
        if (n == 8) {
            if (!s.get(5).equals(Store.KEY) || !s.get(7).equalsIgnoreCase(token(r.media, r.action, r.raw, r.version, s.get(6))))
                return json(err(1, "签名验证失败"));
            r.signed = true;
            r.uid = s.get(4);
        } else if (!UNSIGNED.contains(r.action)) {
            return json(err(1, "签名验证失败"));
        }
        synchronized (store) {
            r.user = store.users.get(r.uid);
            JSONObject out;
            switch (api) {
                case "book": out = new BookActions(this).handle(r); break;
                case "user": out = new UserActions(this).handle(r); break;
                case "sc": out = new Pages(this).handle(r); break;
                default: out = ad(r);
            }
            return json(out);
        }
    }

    /** SignUtils.Gettoken: md5(media + md5(media+action+encodedpara+version) + md5(timestamp-2) + secret). */
    static String token(String media, String action, String raw, String version, String ts) {
        try {
            long t = Long.parseLong(ts);
            return Store.md5(media + Store.md5(media + action + raw + version) + Store.md5(String.valueOf(t - 2)) + Store.SECRET);
        } catch (NumberFormatException e) {
            return "-";
        }
    }

    /** "a=1&b=2" split at the first "="; values are the app's raw strings. */
    static Map<String, String> params(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0 && !m.containsKey(kv.substring(0, i))) m.put(kv.substring(0, i), kv.substring(i + 1));
        }
        return m;
    }

    /** The ad calls: this server has no ads. */
    private JSONObject ad(Req r) {
        switch (r.action) {
            case "getrightfloatad":
            case "getsettingad":
                return err(1, "暂无广告");
            case "reportadclick":
                store.event("adclick " + r.uid + " " + r.get("adno"));
                return err(1, "广告不存在");
            default:
                return err(1, "未知接口：" + r.action);
        }
    }

    /** PayWebPageActivity's check: paygate + checkpaystatus?wwyappid&timestamp&tradeno&token. Orders here are never paid. */
    private void pay(HttpExchange ex, String rest) throws Exception {
        Map<String, String> q = params(Optional.ofNullable(ex.getRequestURI().getRawQuery()).orElse(""));
        for (Map.Entry<String, String> e : q.entrySet()) e.setValue(URLDecoder.decode(e.getValue(), "UTF-8"));
        if (!rest.equals("checkpaystatus")) {
            gateway(ex, rest, q);
            return;
        }
        JSONObject out;
        String tradeno = q.getOrDefault("tradeno", "");
        String tk;
        try {
            tk = Store.md5(Store.md5(q.getOrDefault("wwyappid", "") + tradeno + (Long.parseLong(q.getOrDefault("timestamp", "")) - 2)) + Store.SECRET);
        } catch (NumberFormatException e) {
            tk = "-";
        }
        synchronized (store) {
            JSONObject order = store.orders.get(tradeno);
            if (!Store.KEY.equals(q.get("wwyappid")) || !tk.equalsIgnoreCase(q.getOrDefault("token", ""))) out = err(1, "签名验证失败");
            else if (order == null) out = err(1, "订单不存在");
            else out = err(2, "订单未支付");
        }
        send(ex, 200, "application/json", json(out).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A pay gateway's page, which sends the browser on to the payment app with the order: "pay" is PayUtility's page for an
     * order the app opened (token md5(md5(wwyappid+tradeno+timestamp)+secret)); "quick" is the quick-pay page of the coin
     * list (openhideweb), which opens a WeChat order of its own. The payment app never pays here.
     */
    private void gateway(HttpExchange ex, String rest, Map<String, String> q) throws Exception {
        String tradeno = q.getOrDefault("tradeno", ""), error = null;
        JSONObject order;
        synchronized (store) {
            if (rest.equals("quick")) {
                Store.User u = store.users.get(q.getOrDefault("userid", ""));
                String money = q.getOrDefault("paymoney", "");
                tradeno = "SI" + System.currentTimeMillis() + Store.hex(2);
                order = u == null || !Store.md5(u.id + money + Store.SECRET).equalsIgnoreCase(q.getOrDefault("token", "")) ? null
                        : o("tradeno", tradeno, "user", u.id, "money", Integer.parseInt(money), "paytype", String.valueOf(WEIXIN), "specialpaytype", "0",
                        "bookid", "0", "status", "unpaid", "time", Store.now());
                if (order != null) store.orders.put(tradeno, order);
            } else {
                order = store.orders.get(tradeno);
                if (!Store.KEY.equals(q.get("wwyappid")) || !Store.md5(Store.md5(Store.KEY + tradeno + q.getOrDefault("timestamp", "")) + Store.SECRET)
                        .equalsIgnoreCase(q.getOrDefault("token", ""))) order = null;
            }
            if (order == null) error = "签名验证失败或订单不存在";
            else if (!String.valueOf(WEIXIN).equals(order.getString("paytype")) && !String.valueOf(ALIPAY).equals(order.getString("paytype")))
                error = "不支持的支付方式";
        }
        if (error != null) {
            send(ex, 200, "text/html; charset=utf-8", page("支付", error));
            return;
        }
        ex.getResponseHeaders().set("Location", String.valueOf(WEIXIN).equals(order.getString("paytype"))
                ? "weixin://wap/pay?prepayid=" + tradeno + "&money=" + order.getIntValue("money")
                : "alipays://platformapi/startapp?tradeno=" + tradeno + "&money=" + order.getIntValue("money"));
        send(ex, 302, "text/html; charset=utf-8", page("支付", "正在打开支付应用"));
    }

    /**
     * The openuserweb page: checks the token SignUtils.GetOpenUserWebUrl adds, shows the account, and offers a
     * button whose alert() carries an op with the token SignUtils.CheckUserWebUrl accepts.
     */
    private byte[] account(String query) throws Exception {
        Map<String, String> q = params(query == null ? "" : query);
        for (Map.Entry<String, String> e : q.entrySet()) e.setValue(URLDecoder.decode(e.getValue(), "UTF-8"));
        String uid = q.getOrDefault("userid", ""), tk;
        try {
            tk = Store.md5(Store.md5(q.getOrDefault("mediacode", "") + uid + q.getOrDefault("versionid", "") + q.getOrDefault("wwyappkey", ""))
                    + Store.md5(String.valueOf(Long.parseLong(q.getOrDefault("timestamp", "")) - 2)) + Store.SECRET);
        } catch (NumberFormatException e) {
            tk = "-";
        }
        Store.User u;
        synchronized (store) {
            u = store.users.get(uid);
        }
        if (!Store.KEY.equals(q.get("wwyappkey")) || !tk.equalsIgnoreCase(q.getOrDefault("token", ""))) return page("我的账户", "签名验证失败");
        if (u == null) return page("我的账户", "用户不存在，请重新登录");
        long ts = System.currentTimeMillis() / 1000;
        String op = JSON.toJSONString(o("wwy", JSON.toJSONString(o("recom", JSON.toJSONString(o("op", "topay", "oppara", "payscene=web")),
                "timestamp", String.valueOf(ts), "token", Store.md5(Store.KEY + Store.SECRET + (ts - 2))))));
        return page("我的账户", esc(u.nick) + "：余额" + u.coins + "书币，抽奖券" + u.tickets + "张，下载包" + u.downTickets
                + "个。</p><p><button onclick='alert(" + esc(JSON.toJSONString(op)).replace("'", "&#39;") + ")'>去充值</button>");
    }

    /** /img/cover/<bookid>.png from the data folder, or /img/solid/<rrggbb>/[<name>-]<w>x<h>.png drawn in one colour. */
    private void image(HttpExchange ex, String rest) throws Exception {
        String[] s = rest.split("/");
        if (s.length == 2 && s[0].equals("cover") && s[1].matches("\\d+\\.png") && new File(store.dir, "covers/" + s[1]).isFile()) {
            send(ex, 200, "image/png", Files.readAllBytes(new File(store.dir, "covers/" + s[1]).toPath()));
        } else if (s.length == 3 && s[0].equals("solid") && s[1].matches("[0-9a-fA-F]{6}") && s[2].matches("(\\w+-)?\\d{1,4}x\\d{1,4}\\.png")) {
            String[] wh = s[2].replaceAll("^\\w+-|\\.png$", "").split("x");
            int w = Math.min(1200, Math.max(1, Integer.parseInt(wh[0]))), h = Math.min(1200, Math.max(1, Integer.parseInt(wh[1])));
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int rgb = Integer.parseInt(s[1], 16);
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else {
            send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    static byte[] page(String title, String text) {
        return ("<!-- Stand-in for the app's server. --><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- reply and entity JSON shared by the actions ----

    static String json(JSONObject o) {
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    static JSONObject ok(Object data, String message) {
        return o("code", 0, "message", message, "data", data);
    }

    static JSONObject err(int code, String message) {
        return o("code", code, "message", message, "data", null);
    }

    /** BookShelfTopRecom: an op CommandHelper.HandleOp runs. */
    static JSONObject recom(String op, String text, String para) {
        return o("recomOp", op, "recomText", text, "opPara", para);
    }

    /** Code 888: the message plus an op the app runs instead. */
    static JSONObject recom888(String message, String op, String text, String para) {
        return o("code", 888, "message", message, "data", recom(op, text, para));
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    String img(String rgb, int w, int h) {
        return base + "/img/solid/" + rgb.replace("#", "") + "/" + w + "x" + h + ".png";
    }

    String cover(Store.Book b) {
        return base + "/img/cover/" + b.id + ".png";
    }

    /** UserInfo as the app stores it; UserPass is what auto-login sends back. */
    static JSONObject userInfo(Store.User u) {
        return o("userID", u.id, "userPass", u.pass, "nickName", u.nick, "headImg", u.head, "isVIP", u.vip);
    }

    /** TagBooksInfo: an online book (type 2). */
    JSONObject tagBook(Store.Book b) {
        return o("bookType", 2, "bookID", String.valueOf(b.id), "bookTitle", b.title, "bookImg", cover(b), "bookWriter", b.author,
                "className", b.cls, "bookIntro", b.intro, "textNum", String.valueOf(b.words()), "endStatus", b.status,
                "viewCnt", b.views, "bookPlusPara", "flagtype=" + (b.status.equals("完结") ? "end" : "serial") + "&shortname="
                        + enc(b.cls) + "&textnum=" + b.words(), "lastReadChapterID", "0", "isUpdate", 0);
    }
}
