// Stand-in for the app's server: the BookApi actions (prices, purchases, chapters, downloads, shelf data, reports, comments).
package com.dalvaza.book.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static com.dalvaza.book.standin.StandInServer.*;

class BookActions {
    private final StandInServer s;
    private final Store st;

    BookActions(StandInServer s) {
        this.s = s;
        this.st = s.store;
    }

    JSONObject handle(Req r) {
        String id = r.p.containsKey("bookid") ? r.get("bookid") : r.bookSeg;
        Store.Book b = st.book(id);
        Store.User u = r.user;
        switch (r.action) {
            case "getuserrecommendbook": return recommend(r);
            case "getbookshelfdata": return shelf(r);
            case "checkbookchapterupdate": return updates(r);
        }
        if (b == null) return err(1, "书籍不存在");
        switch (r.action) {
            case "getbookchapterlist": return chapterList(b);
            case "getbookchapterinfo":
            case "getbookchapterdowninfo": {
                Store.Chapter c = r.get("chapterid").equals("0") && u != null && u.lastRead.containsKey(b.id)
                        ? b.chapter(u.lastRead.get(b.id)) : b.chapter(r.get("chapterid").equals("0") ? 1 : r.num("chapterid", -1));
                return c == null ? err(1, "章节不存在") : ok(chapter(u, b, c, false, r.p), "");
            }
        }
        if (u == null) return err(1, r.uid.equals("0") ? "请先登录" : "用户不存在，请重新登录");
        switch (r.action) {
            case "getbookpriceinfo": return priceInfo(u, b, r);
            case "userbuybook": return buy(u, b, r);
            case "getbookdowninfo": return downInfo(u, b);
            case "userbuybookdownload": return buyDownload(u, b, r.get("buytype"));
            case "getbookdowndata": {
                boolean all = st.unbought(u, b, 1).isEmpty() || u.changduLeft() > 0;
                if (!all && !u.boughtAny(b)) return err(1, "请先订阅本书的付费章节，再下载全本");
                StringBuilder ids = new StringBuilder();
                for (Store.Chapter c : b.chapters) if (all || u.owns(b, c)) ids.append(ids.length() > 0 ? "," : "").append(c.id);
                return ok(o("downType", 3, "downFile", "", "chapterList", Collections.singletonList(ids.toString())), "");
            }
            case "userreportreadchapter": {
                Store.Chapter c = b.chapter(r.num("chapterid", -1));
                if (c == null) return err(1, "章节不存在");
                u.lastRead.put(b.id, c.id);
                b.views++;
                return ok(null, "已记录阅读进度");
            }
            case "userreportreadtime":
                u.readSeconds += Math.max(0, r.num("readtime", 0));
                return ok(null, "已记录阅读时长");
            case "addbookcomment": {
                String text = r.get("bookcomment").trim();
                if (text.isEmpty()) return err(1, "评论内容不能为空");
                if (text.length() > 500) return err(1, "评论不能超过500字");
                st.comments.computeIfAbsent(b.id, k -> new ArrayList<>()).add(o("id", st.nextComment++, "user", u.id,
                        "nick", u.nick, "parent", r.get("parentid"), "text", text, "time", Store.now()));
                return ok(null, "评论成功");
            }
            case "userreportdownbooksuccess":
                u.downloaded.add(b.id);
                return ok(null, "已记录下载");
            default:
                return err(1, "未知接口：" + r.action);
        }
    }

    /** BookChapter. A priced chapter the reader may not read yet comes as a preview with hasBuy "0". */
    JSONObject chapter(Store.User u, Store.Book b, Store.Chapter c, boolean vipForm, Map<String, String> p) {
        boolean changdu = u != null && u.changduLeft() > 0;
        boolean readable = c.price == 0 || (u != null && (u.owns(b, c) || changdu));
        StringBuilder text = new StringBuilder();
        for (String para : c.text.split("\n")) {
            text.append(text.length() > 0 ? "\n" : "").append("\u3000\u3000").append(para);
            if (!readable) break;
        }
        if (!readable) text.append("\n\u3000\u3000（本章为付费章节，订阅后继续阅读）");
        String content = text.toString();
        if ("1".equals(p.get("encrypt"))) {
            String device = p.containsKey("deviceid") ? p.get("deviceid") : u != null ? u.deviceId : "";
            content = aes(content, Store.md5(Store.md5(Store.KEY) + Store.md5(device)));
        }
        boolean vipWindow = changdu && c.price > 0 && !vipForm;
        return o("objectID", 0, "chapterID", String.valueOf(c.id), "chapterTitle", c.title, "chapterContent", content,
                "chapterWordNum", String.valueOf(c.text.length()), "isVip", c.price > 0 ? "1" : "0", "hasBuy", readable ? "1" : "0",
                "prechapterid", String.valueOf(c.id - 1), "nextchapterid", String.valueOf(c.id < b.chapters.size() ? c.id + 1 : 0),
                "preURL", "", "nextURL", "", "changduURL", vipWindow ? s.base + "/vip/" + u.id + "/" + u.vipToken : "",
                "changduSeconds", vipWindow ? (int) u.changduLeft() : 0);
    }

    /** The app's chapter scheme: AES/ECB/PKCS5Padding, key = UTF-8 bytes of the 32-char lower-case hex, Base64 out. */
    static String aes(String text, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GetVipRequestUrl's form under the ChangduURL this server hands out (/vip/<userid>/<pass token>):
     * /<yyyyMMddHHmm>/<md5(salt + datetime + suffix)>/api/book/<bookid>/<version>/<media>/<action>/<params>.
     */
    JSONObject vip(String rest) throws Exception {
        String[] p = rest.split("/", -1);
        if (p.length != 11 || !p[4].equals("api") || !p[5].equals("book") || !p[2].matches("\\d{12}")) return err(1, "请求格式错误");
        String suffix = "/api/book/" + p[6] + "/" + p[7] + "/" + p[8] + "/" + p[9] + "/" + p[10];
        if (!Store.md5("YOUR_DOWNLOAD_SIGN_SALT" + p[2] + suffix).equalsIgnoreCase(p[3])) return err(1, "签名验证失败");
        if (!p[9].equals("getbookchapterdowninfo")) return err(1, "未知接口：" + p[9]);
        Store.User u = st.users.get(p[0]);
        if (u == null || !u.vipToken.equals(p[1]) || u.changduLeft() == 0) return err(1, "畅读已到期，请订阅后阅读");
        Map<String, String> para = params(java.net.URLDecoder.decode(java.net.URLDecoder.decode(p[10], "UTF-8"), "UTF-8"));
        Store.Book b = st.book(para.containsKey("bookid") ? para.get("bookid") : p[6]);
        Store.Chapter c = b == null ? null : b.chapter(Integer.parseInt("0" + para.getOrDefault("chapterid", "").replaceAll("\\D", "")));
        return c == null ? err(1, "章节不存在") : ok(chapter(u, b, c, true, para), "");
    }

    JSONObject chapterList(Store.Book b) {
        JSONArray l = new JSONArray();
        for (Store.Chapter c : b.chapters)
            l.add(o("chapterID", String.valueOf(c.id), "chapterTitle", c.title, "isVip", c.price > 0 ? "1" : "0"));
        return ok(o("bookID", String.valueOf(b.id), "bookName", b.title, "bookImg", s.cover(b), "chapterList", l, "updateTime", b.updated), "");
    }

    /** BookPriceInfo: type "2" sells the whole book, type "1" lists chapter options from the asked chapter on. */
    JSONObject priceInfo(Store.User u, Store.Book b, Req r) {
        int from = Math.max(1, r.num("chapterid", 1));
        List<Store.Chapter> left = st.unbought(u, b, b.buy.equals("book") ? 1 : from);
        if (left.isEmpty()) return err(1, b.buy.equals("book") ? "您已订阅全本，无需重复购买" : "本章及后续章节已全部订阅");
        JSONArray opts = new JSONArray();
        if (b.buy.equals("book")) {
            opts.add(option("订阅全本", b.bookPrice, "0", st.sum(left), ""));
        } else {
            opts.add(option("订阅本章", left.get(0).price, "1", left.get(0).price, ""));
            if (left.size() > 3) opts.add(option("订阅后3章", st.sum(left.subList(0, 3)), "3", st.sum(left.subList(0, 3)), ""));
            if (left.size() > 1) opts.add(option("订阅余下" + left.size() + "章", st.sum(left) * 9 / 10, "all", st.sum(left), "9折"));
        }
        return ok(o("priceType", b.buy.equals("book") ? "2" : "1", "userMoney", String.valueOf(u.coins),
                "bookPrice", String.valueOf(b.buy.equals("book") ? b.bookPrice : st.sum(left) * 9 / 10), "chapterPriceList", opts,
                "beginChapterName", left.get(0).title, "goldName", st.site.getString("goldName")), "");
    }

    private JSONObject option(String name, int price, String type, int origin, String discount) {
        return o("priceName", name, "chapterPrice", String.valueOf(price), "discountImg", "", "buyType", type,
                "originPrice", String.valueOf(origin), "discount", discount);
    }

    /**
     * buytype "1" the first unbought chapter from the asked one (as the price info names it), "3" the next three unbought,
     * "all" the rest at 90%, chapter "0" counting from the first unbought one (the download's chapter choice); chapter "0"
     * with "0" buys the whole book. A whole book the balance does not cover goes to the coin tiles, a chapter to the
     * chapter-pay form.
     */
    JSONObject buy(Store.User u, Store.Book b, Req r) {
        String type = r.get("buytype");
        boolean whole = r.get("chapterid").equals("0") && type.equals("0") || b.buy.equals("book");
        List<Store.Chapter> left = st.unbought(u, b, whole ? 1 : Math.max(1, r.num("chapterid", 1)));
        int cost;
        if (whole) {
            cost = b.buy.equals("book") ? b.bookPrice : st.sum(left) * 9 / 10;
        } else if (type.equals("1") || type.equals("3")) {
            left = left.subList(0, Math.min(left.size(), type.equals("3") ? 3 : 1));
            cost = st.sum(left);
        } else if (type.equals("all")) {
            cost = st.sum(left) * 9 / 10;
        } else {
            return err(1, "订阅方式错误");
        }
        if (left.isEmpty()) return err(1, "已订阅，无需重复购买");
        if (u.coins < cost)
            return recom888("余额不足：本次需要" + cost + "书币，当前余额" + u.coins + "书币", "topay", "去充值", "payscene=" + (whole ? "yuedubipay" : "chapterpay") + "&bookid=" + b.id);
        st.buy(u, b, left, cost, whole ? "全本订阅" : "订阅" + left.size() + "章");
        return ok(null, "订阅成功，扣除" + cost + "书币，余额" + u.coins + "书币");
    }

    private int downMoney(Store.User u, Store.Book b) {
        List<Store.Chapter> left = st.unbought(u, b, 1);
        return left.isEmpty() ? 0 : b.buy.equals("book") ? b.bookPrice : st.sum(left) * 8 / 10;
    }

    /**
     * BookDownInfo: "todown" when nothing is left to buy, "toselectbuytype" when a pack or the balance covers it. Short of that,
     * a book sold whole gets "topay10", paying the shortfall in yuan at once; one sold by chapter gets "tochapterbuy" when
     * the balance covers the next chapter, else "tobuydownticket" (the 6-yuan pack) once the reader has bought some of it,
     * else "topay".
     */
    JSONObject downInfo(Store.User u, Store.Book b) {
        int money = downMoney(u, b);
        List<Store.Chapter> left = st.unbought(u, b, 1);
        String type = money == 0 || u.changduLeft() > 0 ? "todown" : u.downTickets > 0 || u.coins >= money ? "toselectbuytype"
                : b.buy.equals("book") ? "topay10" : u.coins >= left.get(0).price ? "tochapterbuy" : u.boughtAny(b) ? "tobuydownticket" : "topay";
        return ok(o("downType", type, "bookMoney", String.valueOf(st.sum(b.chapters)), "downMoney", String.valueOf(money),
                "userMoney", String.valueOf(u.coins), "downTicket", String.valueOf(u.downTickets), "directPayType", "3001",
                "payMoney", type.equals("topay10") ? String.valueOf((money - u.coins + 99) / 100) : "6",
                "payTip", "下载包可用于离线下载任意一本书", "payBTNText", "购买下载包", "bookName", b.title,
                "bookImg", s.cover(b), "bookIntro", b.intro, "bookLen", String.valueOf(b.words()),
                "libaoRecom", recom("topay", "购买下载包", "payscene=bookdown&bookid=" + b.id)), "");
    }

    /** buytype "1" spends a download pack, "2" spends coins (80% of what is left to buy). */
    JSONObject buyDownload(Store.User u, Store.Book b, String type) {
        List<Store.Chapter> left = st.unbought(u, b, 1);
        if (left.isEmpty()) return ok(null, "已订阅全部章节，可直接下载");
        if (type.equals("1")) {
            if (u.downTickets <= 0) return err(1, "没有可用的下载包");
            u.downTickets--;
            st.buy(u, b, left, 0, "下载包下载");
            return ok(null, "已使用1个下载包，剩余" + u.downTickets + "个");
        }
        if (!type.equals("2")) return err(1, "下载方式错误");
        int money = downMoney(u, b);
        if (u.coins < money)
            return recom888("余额不足：下载需要" + money + "书币，当前余额" + u.coins + "书币", "topay", "去充值", "payscene=bookdown&bookid=" + b.id);
        st.buy(u, b, left, money, "全本下载");
        return ok(null, "购买成功，扣除" + money + "书币，余额" + u.coins + "书币");
    }

    /**
     * Books like the one named in recompara (same class first, then best sellers), at most cnt. For recomtype
     * "readsex" (the shelf's recommend tab) recompara is the reader's sex and cnt the batch: three books for that
     * sex, each batch starting three further on.
     */
    JSONObject recommend(Req r) {
        boolean bySex = r.get("recomtype").equals("readsex");
        Store.Book like = bySex ? null : st.book(r.get("recompara"));
        List<Store.Book> l = new ArrayList<>();
        for (Store.Book x : st.books) if (!bySex || x.forSex(r.num("recompara", 0))) l.add(x);
        l.remove(like);
        l.sort(Comparator.comparing((Store.Book x) -> like != null && x.cls.equals(like.cls) ? 0 : 1).thenComparing(x -> -x.sales));
        if (bySex && !l.isEmpty()) Collections.rotate(l, -((Math.max(1, r.num("cnt", 1)) - 1) * 3 % l.size()));
        JSONArray out = new JSONArray();
        for (Store.Book x : l.subList(0, Math.min(l.size(), bySex ? 3 : Math.max(1, r.num("cnt", 3))))) out.add(s.tagBook(x));
        return ok(out, "");
    }

    /** The starting shelf: the single book for a one-book client, else the books for the reader's sex. */
    JSONObject shelf(Req r) {
        JSONArray out = new JSONArray();
        int sex = r.num("readsex", 0);
        for (Store.Book b : st.books)
            if (r.get("clienttype").equals("dxb") ? r.get("clientpara").equals(String.valueOf(b.id)) : b.forSex(sex)) out.add(s.tagBook(b));
        return ok(out, "");
    }

    /** "id;id;": the sent books that have chapters after the one the reader last reported. */
    JSONObject updates(Req r) {
        StringBuilder ids = new StringBuilder();
        for (String id : r.get("booksinfo").split(";")) {
            Store.Book b = st.book(id);
            Integer last = r.user == null || b == null ? null : r.user.lastRead.get(b.id);
            if (last != null && last < b.chapters.size()) ids.append(id).append(";");
        }
        return ok(ids.toString(), "");
    }
}
