// Stand-in for the app's server: the catalogue, users and everything the server remembers while it runs.
package com.dalvaza.book.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

/** All state lives here, seeded from the data folder; every public method runs under the store's lock. */
class Store {
    static final String KEY = "standinkey", SECRET = "standinsecret";
    static final SecureRandom RANDOM = new SecureRandom();

    static class Chapter {
        int id, price;
        String title, text;
    }

    static class Book {
        int id, bookPrice, views, sales;
        String title, author, cls, status, buy, color, updated, intro;
        List<Integer> sex = new ArrayList<>();
        List<Chapter> chapters = new ArrayList<>();

        Chapter chapter(int cid) {
            return cid >= 1 && cid <= chapters.size() ? chapters.get(cid - 1) : null;
        }

        int words() {
            int n = 0;
            for (Chapter c : chapters) n += c.text.length();
            return n;
        }

        boolean forSex(int s) {
            return s <= 0 || sex.contains(s);
        }
    }

    static class User {
        String id, nick, phone = "", pass, head = "", deviceId = "", readsex = "", push = "", vipToken;
        int coins, tickets, downTickets, vip, readSeconds;
        long changduUntil;
        Set<String> bought = new LinkedHashSet<>();          // "bookid:chapterid"
        Set<Integer> quans = new LinkedHashSet<>(), usedQuans = new HashSet<>();
        Set<String> gifts = new HashSet<>(), gzh = new HashSet<>(), ignored = new HashSet<>();
        Set<String> binds = new LinkedHashSet<>();            // "site|openid"
        Map<Integer, Integer> lastRead = new LinkedHashMap<>();
        Set<Integer> downloaded = new LinkedHashSet<>();
        List<String[]> spent = new ArrayList<>();              // {time, text, coins}

        boolean boughtAny(Book b) {
            for (String k : bought) if (k.startsWith(b.id + ":")) return true;
            return false;
        }

        boolean owns(Book b, Chapter c) {
            return c.price == 0 || bought.contains(b.id + ":" + c.id);
        }

        long changduLeft() {
            return Math.max(0, (changduUntil - System.currentTimeMillis()) / 1000);
        }
    }

    final File dir;
    final JSONObject site;
    final long started = System.currentTimeMillis();
    final List<Book> books = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();        // phone -> code it issued
    final Map<Integer, List<JSONObject>> comments = new HashMap<>();
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    final List<String> events = new ArrayList<>();            // feedback, reports, clicks
    final List<String[]> luckLog = new ArrayList<>();
    int nextUser = 20001, nextComment = 1;

    Store(File dir) throws Exception {
        this.dir = dir;
        site = (JSONObject) JSON.parse(read("site.json"));
        for (Object o : (JSONArray) JSON.parse(read("books.json"))) {
            JSONObject j = (JSONObject) o;
            Book b = new Book();
            b.id = j.getIntValue("id");
            b.title = j.getString("title");
            b.author = j.getString("author");
            b.cls = j.getString("cls");
            b.status = j.getString("status");
            b.buy = j.getString("buy");
            b.color = j.getString("color");
            b.updated = j.getString("updated");
            b.intro = j.getString("intro");
            b.bookPrice = j.getIntValue("bookprice");
            b.sex.addAll(j.getJSONArray("sex").toJavaList(Integer.class));
            for (Object co : j.getJSONArray("chapters")) {
                JSONObject cj = (JSONObject) co;
                Chapter c = new Chapter();
                c.id = b.chapters.size() + 1;
                c.title = cj.getString("t");
                c.price = cj.getIntValue("p");
                c.text = cj.getString("x");
                b.chapters.add(c);
            }
            books.add(b);
        }
        for (Object o : (JSONArray) JSON.parse(read("users.json"))) {
            JSONObject j = (JSONObject) o;
            User u = newUser(j.getString("id"));
            u.nick = j.getString("nick");
            u.phone = j.getString("phone");
            u.pass = md5(j.getString("pass"));
            u.coins = j.getIntValue("coins");
            u.tickets = j.getIntValue("tickets");
            u.downTickets = j.getIntValue("downTickets");
            u.vip = j.getIntValue("vip");
            u.quans.addAll(j.getJSONArray("quans").toJavaList(Integer.class));
            JSONObject bought = j.getJSONObject("bought");
            for (String bid : bought.keySet())
                for (Object cid : bought.getJSONArray(bid)) u.bought.add(bid + ":" + cid);
            u.changduUntil = started + j.getIntValue("changduDays") * 86400000L;
            if (j.containsKey("binds")) u.binds.addAll(j.getJSONArray("binds").toJavaList(String.class));
        }
    }

    String read(String name) throws Exception {
        String s = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        while (s.startsWith("//")) s = s.substring(s.indexOf('\n') + 1);
        return s;
    }

    User newUser(String id) {
        User u = new User();
        u.id = id != null ? id : String.valueOf(nextUser++);
        u.nick = "书友" + u.id;
        u.pass = md5(hex(16));
        u.vipToken = hex(8);
        users.put(u.id, u);
        return u;
    }

    Book book(String id) {
        for (Book b : books) if (String.valueOf(b.id).equals(id)) return b;
        return null;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        return null;
    }

    User byNick(String nick) {
        for (User u : users.values()) if (u.nick.equals(nick)) return u;
        return null;
    }

    User byBind(String site, String openid) {
        for (User u : users.values()) if (u.binds.contains(site + "|" + openid)) return u;
        return null;
    }

    /** Issues a six-digit code for the phone; the newest one replaces the last. */
    String issueCode(String phone) {
        String c = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone, c);
        return c;
    }

    /** True when the code is the one issued for the phone; a right code is used up. */
    boolean takeCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    /** Priced chapters the user has not bought, from chapter 'from' on. */
    List<Chapter> unbought(User u, Book b, int from) {
        List<Chapter> l = new ArrayList<>();
        for (Chapter c : b.chapters) if (c.id >= from && !u.owns(b, c)) l.add(c);
        return l;
    }

    int sum(List<Chapter> l) {
        int n = 0;
        for (Chapter c : l) n += c.price;
        return n;
    }

    /** Takes the coins and records the chapters; the caller has checked the balance. */
    void buy(User u, Book b, List<Chapter> l, int cost, String what) {
        u.coins -= cost;
        for (Chapter c : l) u.bought.add(b.id + ":" + c.id);
        b.sales++;
        spent(u, "《" + b.title + "》" + what, cost);
    }

    void spent(User u, String text, int coins) {
        u.spent.add(new String[]{now(), text, String.valueOf(coins)});
    }

    void event(String s) {
        events.add(now() + " " + s);
    }

    JSONObject quan(int id) {
        for (Object o : site.getJSONArray("quans")) if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        return null;
    }

    boolean quanExpired(JSONObject q) {
        return q.getIntValue("days") < 0;
    }

    String quanEnd(JSONObject q) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(started + q.getIntValue("days") * 86400000L));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
