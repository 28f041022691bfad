// Stand-in for the app's server: the SCApi pages (commonpage and tablist), built as IndexData from the catalogue and the caller's user.
package com.dalvaza.book.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;

import static com.dalvaza.book.standin.StandInServer.*;

/** Each page is a list of sections whose DisplayModule names IndexDataHandleHelper's handlers render. */
class Pages {
    private static final int PAGE = 10;
    private final StandInServer s;
    private final Store st;
    private final JSONArray links = new JSONArray(), books = new JSONArray();
    private String title = "", plus = "", loadMore = "";
    private boolean canPull;

    Pages(StandInServer s) {
        this.s = s;
        this.st = s.store;
    }

    JSONObject handle(Req r) {
        Store.User u = r.user;
        String type = r.get("listtype");
        int sex = r.num("readsex", u == null ? 0 : parse(u.readsex));
        int page = Math.max(1, r.num("pageindex", 1));
        if (r.action.equals("tablist")) return tab(r.get("tabtype"), page);
        switch (type) {
            case "v4.selection": {
                title = "精选";
                JSONObject n = st.site.getJSONArray("notices").getJSONObject(0);
                link("v4.announce", n.getString("text"), s.img("f08c2e", 40, 40), "", "", null, new UserActions(s).notice(n));
                JSONArray nav = new JSONArray();
                nav.add(tl("排行", s.img("e57373", 80, 80), "", recom("commonpage", "排行", "listtype=v4.rankindex&readsex=" + sex)));
                nav.add(tl("分类", s.img("64b5f6", 80, 80), "", recom("commonpage", "分类", "listtype=v4.classindex&readsex=" + sex)));
                nav.add(tl("完本", s.img("81c784", 80, 80), "", recom("commonpage", "完本", "listtype=v4.end&readsex=" + sex)));
                nav.add(tl("抽奖", s.img("ffb74d", 80, 80), "", recom("toluck", "抽奖", "lucktype=6")));
                link("v4.picnav", "", "", "", "", nav, null);
                books("v4.bookliststyle1", "主编推荐", sorted(forSex(sex), "views"), recom("commonpage", "更多", "listtype=v4.classindex&readsex=" + sex));
                books("v4.imagebook", "畅销榜", sorted(st.books, "sales"), recom("commonpage", "更多", "listtype=v4.rankindex&readsex=" + sex));
                link("v4.hengfu", "", s.img("ffb74d", 60, 60), "", "每日抽奖，最高可得100书币", null, recom("toluck", "去抽奖", "lucktype=6"));
                classes();
                break;
            }
            case "v4.index":
                title = "书城";
                books("v4.bookliststyle2", "人气推荐", sorted(forSex(sex), "views"), recom("commonpage", "更多", "listtype=v4.rankindex&readsex=" + sex));
                books("v4.imagebook", "新书上架", sorted(st.books, "updated"), recom("commonpage", "完本", "listtype=v4.end&readsex=" + sex));
                JSONArray ns = new JSONArray();
                for (Object o : st.site.getJSONArray("notices"))
                    ns.add(tl(((JSONObject) o).getString("text"), "", "#e65100", new UserActions(s).notice((JSONObject) o)));
                link("v4.textlink", "公告", "", "", "", ns, null);
                break;
            case "v4.rankindex":
                title = "排行榜";
                link("v4.tablist", "", "", "", "", "tabstr=人气榜,畅销榜,新书榜&datastr=hot,sale,new&tabdatapara=rank", null, null);
                canPull = true;
                loadMore = "tablist";
                break;
            case "v4.classindex":
                title = "分类";
                classes();
                books("v4.imagebook", "编辑推荐", sorted(forSex(sex), "views"), null);
                break;
            case "v4.classlist":
                title = r.get("classname");
                List<Store.Book> inClass = new ArrayList<>();
                for (Store.Book b : st.books) if (b.cls.equals(r.get("classname"))) inClass.add(b);
                rows(inClass, page, "这个分类还没有书");
                break;
            case "v4.end":
                title = "完本";
                List<Store.Book> ended = new ArrayList<>();
                for (Store.Book b : sorted(forSex(sex), "views")) if (b.status.equals("完结")) ended.add(b);
                rows(ended, page, "还没有完本书籍");
                break;
            case "v4.search":
            case "v4.searchresult":
            case "searchtext": {
                String key = r.p.containsKey("keyword") ? r.get("keyword") : r.get("key");
                title = key.isEmpty() ? "搜索" : "搜索结果";
                if (page == 1) link("v4.searchheader", "", "", "", "", "keyword=" + enc(key.isEmpty() ? st.site.getJSONArray("hotwords").getString(0) : key) + "&hideback=true", null, null);
                if (key.isEmpty()) {
                    JSONArray hot = new JSONArray();
                    for (Object w : st.site.getJSONArray("hotwords")) hot.add(tl((String) w, "", "", recom("tosearch", (String) w, (String) w)));
                    link("v4.gridtext", "热门搜索", "", "", "", hot, null);
                } else {
                    List<Store.Book> found = new ArrayList<>();
                    for (Store.Book b : st.books)
                        if ((b.title + b.author + b.cls + b.intro).toLowerCase().contains(key.toLowerCase())) found.add(b);
                    rows(found, page, "没有找到与“" + key + "”相关的书籍");
                }
                break;
            }
            case "v4.bookpage": {
                Store.Book b = st.book(r.get("bookid"));
                if (b == null) return err(1, "书籍不存在");
                b.views++;
                bookPage(b);
                break;
            }
            case "v4.bookcomment": {
                Store.Book b = st.book(r.get("bookid"));
                if (b == null) return err(1, "书籍不存在");
                title = "书友评论";
                comments(b, Integer.MAX_VALUE, recom("tocomment", "写评论", "bookid=" + b.id + "&bookname=" + enc(b.title) + "&linktitle=" + enc("写评论")));
                break;
            }
            case "v4.usercenter":
            case "androidv3.usercenter":
                userCenter(u, r.get("mode").equals("slidemenu"));
                break;
            case "userrecommend": {
                title = "为你推荐";
                List<Store.Book> l = new ArrayList<>();
                for (Store.Book b : sorted(forSex(sex), "sales")) if (u == null || !u.boughtAny(b)) l.add(b);
                books("v4.imagebook", "为你推荐", l.isEmpty() ? sorted(st.books, "sales") : l, null);
                break;
            }
            case "v4.quan":
                if (u == null) return err(1, "请先登录");
                title = "我的书币券";
                quans(u);
                break;
            case "v4.buylog":
                if (u == null) return err(1, "请先登录");
                title = "消费记录";
                for (int i = u.spent.size() - 1; i >= 0 && page == 1; i--) {
                    String[] e = u.spent.get(i);
                    link("v4.billbook", e[1], s.img("f08c2e", 60, 60), "#f08c2e", e[0], "billmoney=-" + e[2] + "&billunit=" + enc("书币"), null, null);
                }
                if (u.spent.isEmpty()) noData("还没有消费记录");
                break;
            case "v4.adfreelog": {
                if (u == null) return err(1, "请先登录");
                title = "充值记录";
                boolean any = false;
                for (JSONObject o : st.orders.values())
                    if (o.getString("user").equals(u.id) && page == 1) {
                        any = true;
                        link("v4.rechargelog", "充值" + o.getIntValue("money") + "元", s.img("4a90d9", 60, 60), "#999999", o.getString("time"),
                                "toptext=" + enc("订单 " + o.getString("tradeno")) + "&foottext=" + enc("未支付"), null, recom("topay", "重新充值", "payscene=order"));
                    }
                if (!any && page == 1) noData("还没有充值记录");
                break;
            }
            default:
                return err(1, "页面不存在：" + type);
        }
        return ok(o("title", title, "links", links, "books", books, "canPullUpload", canPull, "loadMoreType", loadMore,
                "pagePlusData", plus, "moreOP", null), "");
    }

    /** A rank tab: hot by reads, sale by purchases, new by update time. */
    private JSONObject tab(String tabtype, int page) {
        List<Store.Book> l = sorted(st.books, tabtype.equals("sale") ? "sales" : tabtype.equals("new") ? "updated" : "views");
        for (Store.Book b : page(l, page)) row(b);
        return ok(o("title", "排行榜", "links", links, "books", books, "canPullUpload", true, "loadMoreType", "tablist",
                "pagePlusData", "", "moreOP", null), "");
    }

    private void bookPage(Store.Book b) {
        title = b.title;
        plus = "booktype=2&bookid=" + b.id + "&bookname=" + enc(b.title) + "&bookimg=" + enc(s.cover(b));
        int free = 0, price = 0;
        for (Store.Chapter c : b.chapters) if (c.price == 0) free++; else price = c.price;
        JSONArray info = new JSONArray();
        info.add(tl("作者：" + b.author, "", "", null));
        info.add(tl("字数：" + b.words() + "字", "", "", null));
        info.add(tl(b.buy.equals("book") ? "前" + free + "章免费，全本订阅" + b.bookPrice + "书币" : "前" + free + "章免费，之后每章" + price + "书币", "", "", null));
        link("v4.bookinfo", b.title, s.cover(b), "", b.cls + "," + b.status + "," + b.words() + "字", "booktype=2", info, null);
        link("v4.titleandtext", "内容简介", "", "", b.intro, null, null);
        Store.Chapter last = b.chapters.get(b.chapters.size() - 1);
        link("v4.chapterupdateinfo", "目录：共" + b.chapters.size() + "章", "", "", "最新：" + last.title + "  " + b.updated, null,
                recom("openscchapterlist", "查看目录", "bookid=" + b.id));
        comments(b, 5, recom("commonpage", "全部评论", "listtype=v4.bookcomment&cache=false&bookid=" + b.id + "&bookname=" + enc(b.title)));
        List<Store.Book> others = new ArrayList<>(st.books);
        others.remove(b);
        books("v4.imagebook", "看过本书的人还在看", others, recom("commonrecom", "换一本", "bookid=" + b.id));
        link("v4.hengfu", "", s.cover(b), "", "下载全本，离线阅读更流畅", null,
                recom("downbook", "下载", "bookid=" + b.id + "&bookname=" + enc(b.title) + "&bookimg=" + enc(s.cover(b))));
    }

    /** The book page shows the newest five and opens the full list; the full list opens the write form. */
    private void comments(Store.Book b, int max, JSONObject more) {
        List<JSONObject> cs = st.comments.getOrDefault(b.id, Collections.emptyList());
        JSONArray l = new JSONArray();
        for (int i = cs.size() - 1; i >= Math.max(0, cs.size() - max); i--) {
            JSONObject c = cs.get(i);
            l.add(tl(c.getString("nick"), "", "", null));
            l.getJSONObject(l.size() - 1).fluentPut("linkIntro", "\u3000\u3000" + c.getString("text")).put("linkPlusData", "time=" + enc(c.getString("time")));
        }
        link("v4.comment", "书友评论（" + cs.size() + "）", "", "", "", l, more);
    }

    private void userCenter(Store.User u, boolean slide) {
        title = "个人中心";
        JSONArray stats = new JSONArray();
        int unused = 0;
        if (u != null) {
            stats.add(tl("阅读分钟", "", "", null).fluentPut("linkIntro", String.valueOf(u.readSeconds / 60)));
            stats.add(tl("已购章节", "", "", null).fluentPut("linkIntro", String.valueOf(u.bought.size())));
            int n = 0;
            for (List<JSONObject> cs : st.comments.values()) for (JSONObject c : cs) if (c.getString("user").equals(u.id)) n++;
            stats.add(tl("我的评论", "", "", null).fluentPut("linkIntro", String.valueOf(n)));
            for (int q : u.quans) if (!u.usedQuans.contains(q) && !st.quanExpired(st.quan(q))) unused++;
        }
        link(slide ? "v4.slidemenutopinfo" : "v4.userinfotopinfo", u == null ? "未登录" : u.nick, u == null ? "" : u.head, "",
                u == null ? "登录后同步书架和余额" : "ID：" + u.id + "  余额：" + u.coins + "书币", "degreeimg=", stats, null);
        String latest = st.site.getString("latestVersion");
        JSONArray a = new JSONArray();
        a.add(action("充值", u == null ? "" : "余额" + u.coins + "书币", "f08c2e", recom("topay", "充值", "payscene=usercenter")));
        a.add(action("我的账户", "网页查看余额", "f08c2e", recom("openuserweb", "我的账户", s.base + "/web/account")));
        a.add(action("我的书币券", unused + "张未激活", "f6c344", recom("commonpage", "我的书币券", "listtype=v4.quan&cache=false")));
        a.add(action("幸运抽奖", u == null ? "" : u.tickets + "张抽奖券", "ffb74d", recom("toluck", "抽奖", "lucktype=6")));
        a.add(action("消费记录", "", "90a4ae", recom("commonpage", "消费记录", "listtype=v4.buylog&cache=false")));
        a.add(action("充值记录", "", "90a4ae", recom("commonpage", "充值记录", "listtype=v4.adfreelog&cache=false")));
        a.add(action("恢复书籍", "找回已购和读过的书", "81c784", recom("torecoverbooks", "恢复书籍", "")));
        a.add(action("绑定手机", u == null || u.phone.isEmpty() ? "未绑定" : u.phone, "64b5f6", recom("tobindphone", "绑定手机", "")));
        a.add(action("关注公众号", "关注领书币", "2e7d32", recom("togzhlist", "关注公众号", "")));
        a.add(action("免广告", "", "e57373", recom("toadfree", "免广告", "")));
        a.add(action("邀请好友", "", "4a90d9", recom("tosharepost", "邀请好友", "bookid=0&sharetype=invite")));
        a.add(action("联系客服", "", "8d6e63", recom("tokefu", "联系客服", "")));
        a.add(action("意见反馈", "", "8d6e63", recom("feedback", "意见反馈", "")));
        a.add(action("活动规则", "", "8d6e63", recom("openweb", "活动规则", st.site.getJSONObject("share").getString("rule"))));
        a.add(action("帮助中心", "", "8d6e63", recom("openweb", "帮助中心", s.base + "/web/help")));
        a.add(action("设置", "", "607d8b", recom("tosetting", "设置", "")));
        a.add(action("检查更新", "当前版本" + latest, "607d8b", recom("appupdate", "检查更新", "updatetitle=" + enc("版本" + latest)
                + "&updatemessage=" + enc("当前已是最新版本" + latest) + "&updateurl=" + enc(s.base + "/web/update"))));
        a.add(action("关于我们", "", "607d8b", recom("appabout", "关于我们", "")));
        link(slide ? "v4.slidemenuactionlist" : "v4.useractionlist", "", "", "", "", a, null);
    }

    private JSONObject action(String name, String intro, String color, JSONObject op) {
        return tl(name, s.img(color, 48, 48), "", op).fluentPut("linkIntro", intro);
    }

    private void quans(Store.User u) {
        link("v4.getshubiquan", "领取书币券", "", "", "输入书币券号领取", null, null);
        for (int id : u.quans) {
            JSONObject q = st.quan(id);
            String status = u.usedQuans.contains(id) ? "used" : st.quanExpired(q) ? "outofdate" : "unused";
            link("v4.shubiquanitem", q.getString("name"), "", q.getString("color"), q.getString("intro"),
                    "quanmoney=" + q.getIntValue("money") + "&quancondition=" + enc(q.getString("cond")) + "&quantime=" + enc("有效期至" + st.quanEnd(q))
                            + "&quanunit=" + enc(st.site.getString("goldName")) + "&quanstatus=" + status, null, recom("activequan", "查看", "quanid=" + id));
        }
        if (u.quans.isEmpty()) noData("还没有书币券，输入券号即可领取");
    }

    private void classes() {
        JSONArray l = new JSONArray();
        for (Object c : st.site.getJSONArray("classes")) {
            int n = 0;
            for (Store.Book b : st.books) if (b.cls.equals(c)) n++;
            l.add(tl(c + "（" + n + "）", "", "", recom("commonpage", (String) c, "listtype=v4.classlist&classname=" + c)));
        }
        link("v4.gridtext", "全部分类", "", "", "", l, null);
    }

    /** One row per book, ten to a page; later pages may come back empty, which the app reads as the end. */
    private void rows(List<Store.Book> l, int page, String empty) {
        canPull = true;
        loadMore = "view";
        for (Store.Book b : page(l, page)) row(b);
        if (l.isEmpty() && page == 1) noData(empty);
    }

    private void row(Store.Book b) {
        link("v4.bookliststyle4", b.title, s.cover(b), "", b.intro, "usericon=&bookauthor=" + enc(b.author), null,
                recom("bookpage", b.title, "booktype=2&bookid=" + b.id));
    }

    private void noData(String text) {
        link("v4.nodata", "", s.img("cccccc", 120, 120), "", text, null, recom("commonpage", "去书城看看", "listtype=v4.index&readsex=0"));
    }

    private static <T> List<T> page(List<T> l, int page) {
        int from = (page - 1) * PAGE;
        return from >= l.size() ? Collections.emptyList() : l.subList(from, Math.min(l.size(), from + PAGE));
    }

    private List<Store.Book> forSex(int sex) {
        List<Store.Book> l = new ArrayList<>();
        for (Store.Book b : st.books) if (b.forSex(sex)) l.add(b);
        return l.isEmpty() ? new ArrayList<>(st.books) : l;
    }

    private static List<Store.Book> sorted(List<Store.Book> l, String by) {
        List<Store.Book> out = new ArrayList<>(l);
        out.sort(by.equals("updated") ? Comparator.comparing((Store.Book b) -> b.updated).reversed()
                : Comparator.comparing((Store.Book b) -> -(by.equals("sales") ? b.sales : b.views)).thenComparing(b -> b.id));
        return out;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int order() {
        return links.size() + books.size() + 1;
    }

    /** LinksInfo. */
    private void link(String module, String name, String image, String color, String intro, String plusData, JSONArray tagLinks, JSONObject more) {
        links.add(o("tagName", name, "tagImage", image, "tagColor", color, "tagIntro", intro, "tagLinks", tagLinks == null ? new JSONArray() : tagLinks,
                "moreOP", more, "footOP", null, "displayModule", module, "displayOrder", order(), "tagPlusData", plusData));
    }

    private void link(String module, String name, String image, String color, String intro, JSONArray tagLinks, JSONObject more) {
        link(module, name, image, color, intro, "", tagLinks, more);
    }

    /** BooksInfo. */
    private void books(String module, String name, List<Store.Book> l, JSONObject more) {
        JSONArray tb = new JSONArray();
        for (Store.Book b : l) tb.add(s.tagBook(b));
        books.add(o("tagName", name, "tagImage", "", "tagColor", "", "tagIntro", "", "tagBooks", tb, "moreOP", more, "footOP", null,
                "displayModule", module, "displayOrder", order(), "showBigBlank", false, "tagPlusData", ""));
    }

    /** TagLinksInfo. */
    private static JSONObject tl(String title, String image, String color, JSONObject op) {
        return o("linkImage", image, "linkTitle", title, "linkColor", color, "linkIntro", "", "linkPlusData", "", "linkop", op);
    }
}
