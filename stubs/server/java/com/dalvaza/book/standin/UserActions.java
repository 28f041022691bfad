// Stand-in for the app's server: the UserApi actions (accounts, codes, balance, coupons, lottery, gifts, share, service texts).
package com.dalvaza.book.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.*;

import static com.dalvaza.book.standin.StandInServer.*;

class UserActions {
    private static final Set<String> GUEST_OK = new HashSet<>(Arrays.asList("getfontlist", "getdefaultfont", "getsplashinfo",
            "getappupdateinfo", "getappkefuinfo", "getbookshelftoprecom", "userautologin", "userregister", "userlogin",
            "getphoneverifycode", "userresetpassword", "userfeedback", "reportappcomparepoint", "reportnotifydisplay",
            "reportnotifyclick", "getadinfo", "getappshareinfo", "getusergzhdata", "getgzhsubscribeinfo", "usercommonrecom",
            "getluckinfo", "getuserpaygiftinfo", "userbindpushaccount", "updatereadsex"));
    private final StandInServer s;
    private final Store st;
    private final JSONObject site;

    UserActions(StandInServer s) {
        this.s = s;
        this.st = s.store;
        this.site = st.site;
    }

    JSONObject handle(Req r) {
        Store.User u = r.user;
        if (u == null && !GUEST_OK.contains(r.action)) return err(1, r.uid.equals("0") ? "请先登录" : "用户不存在，请重新登录");
        switch (r.action) {
            case "getfontlist": {
                JSONArray l = new JSONArray();
                for (Object f : site.getJSONArray("fonts")) l.add(font((JSONObject) f));
                return ok(l, "");
            }
            case "getdefaultfont": return ok(font(site.getJSONArray("fonts").getJSONObject(0)), "");
            case "getsplashinfo": {
                Store.Book newest = Collections.max(st.books, Comparator.comparing((Store.Book b) -> b.updated));
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                return ok(o("splashImg", s.img(newest.color, 480, 800), "beginTime", newest.updated,
                        "endTime", f.format(new Date(st.started + 30 * 86400000L)), "displayTime", "3",
                        "splashRecom", recom("bookpage", newest.title, "booktype=2&bookid=" + newest.id)), "");
            }
            case "getbookshelftoprecom": {
                JSONArray l = new JSONArray();
                Store.Book last = null;
                if (u != null) for (int id : u.lastRead.keySet()) last = st.book(String.valueOf(id));
                Store.Book show = last != null ? last : Collections.max(st.books, Comparator.comparing((Store.Book b) -> b.views));
                l.add(recom("readbook", (last != null ? "继续阅读《" : "免费试读《") + show.title + "》", "booktype=2&bookid=" + show.id
                        + "&bookname=" + enc(show.title) + "&bookimg=" + enc(s.cover(show)) + "&chapterid=" + (last != null ? u.lastRead.get(show.id) : 1)));
                for (Object n : site.getJSONArray("notices")) l.add(notice((JSONObject) n));
                accountNotices(u, r, l);
                return ok(l, "");
            }
            case "userautologin": return autoLogin(r);
            case "userregister": return register(r);
            case "userlogin": {
                Store.User x = r.get("logintype").equals("2") ? st.byNick(r.get("nickname")) : st.byPhone(r.get("phone"));
                if (x == null) return err(1, "用户不存在");
                if (!x.pass.equalsIgnoreCase(r.get("userpass"))) return err(1, "密码错误");
                if (!r.get("deviceid").isEmpty()) x.deviceId = r.get("deviceid");
                return ok(o("userInfo", userInfo(x), "userRecom", null, "changduSeconds", (int) x.changduLeft(),
                        "changduURL", changduUrl(x)), "登录成功");
            }
            case "getphoneverifycode": {
                String phone = r.get("phone"), type = r.get("codetype");
                if (!phone.matches("1\\d{10}")) return err(1, "手机号格式错误");
                Store.User owner = st.byPhone(phone);
                if (type.equals("1") && owner != null) return err(1, "该手机号已注册");
                if (type.equals("2") && owner == null) return err(1, "该手机号未注册");
                if (type.equals("3") && owner != null && owner != u) return err(1, "该手机号已被其他账号绑定");
                return ok(null, "验证码已发送：" + st.issueCode(phone) + "（本地测试服务器不发短信）");
            }
            case "userresetpassword": {
                Store.User x = st.byPhone(r.get("phone"));
                if (x == null) return err(1, "该手机号未注册");
                if (r.get("userpass").isEmpty()) return err(1, "密码不能为空");
                if (!st.takeCode(r.get("phone"), r.get("verifycode"))) return err(1, "验证码错误");
                x.pass = r.get("userpass");
                return ok(null, "密码已重置，请重新登录");
            }
            case "userfeedback":
                if (r.get("feedback").trim().isEmpty()) return err(1, "请填写反馈内容");
                st.event("feedback " + r.uid + " phone=" + r.get("phone") + " weixin=" + r.get("weixin") + " " + r.get("feedback"));
                return ok(null, "感谢您的反馈，我们会尽快处理");
            case "reportappcomparepoint":
            case "reportnotifydisplay":
            case "reportnotifyclick":
                st.event(r.action + " " + r.uid + " " + r.p);
                return ok(null, "已记录");
            case "userbindpushaccount":
            case "updatereadsex":
                if (u != null && r.action.equals("updatereadsex")) u.readsex = r.get("readsex");
                if (u != null && r.action.equals("userbindpushaccount")) u.push = r.get("pushname") + ":" + r.get("pushid");
                st.event(r.action + " " + r.uid + " " + r.p);
                return ok(null, "已保存");
            case "userignorenotify":
                u.ignored.add(r.get("notifytype"));
                return ok(null, "已设置不再提醒");
            case "getadinfo": return err(1, "暂无广告");
            case "getuserrecoverbooks": {
                JSONArray l = new JSONArray();
                for (Store.Book b : st.books) {
                    if (u.boughtAny(b) || u.lastRead.containsKey(b.id) || u.downloaded.contains(b.id))
                        l.add(s.tagBook(b).fluentPut("lastReadChapterID", String.valueOf(u.lastRead.getOrDefault(b.id, 0))));
                }
                return ok(l, "");
            }
            case "getuserupdateinfo": return ok(o("userID", u.id, "phone", u.phone, "nickName", u.nick), "");
            case "userupdateinfo": return update(u, r);
            case "userbindphone": {
                String phone = r.get("phone");
                Store.User owner = st.byPhone(phone);
                if (!phone.matches("1\\d{10}")) return err(1, "手机号格式错误");
                if (owner != null && owner != u) return err(1, "该手机号已被其他账号绑定");
                if (!st.takeCode(phone, r.get("verifycode"))) return err(1, "验证码错误");
                u.phone = phone;
                return ok(null, "手机号绑定成功");
            }
            case "userchangeaccount": {
                boolean temp = u.phone.isEmpty();
                return ok(o("isTempUser", temp ? 1 : 0, "needComfirm", temp && (u.coins > 0 || !u.bought.isEmpty()) ? 1 : 0,
                        "comfirmMessage", "当前为临时账号，余额" + u.coins + "书币。切换账号前请先绑定手机号，否则余额和已购章节将无法找回。"), "");
            }
            case "getuserpaygiftinfo": return payGift(u, r);
            case "userpay": {
                int money = r.num("paymoney", 0);
                if (money <= 0) return err(1, "充值金额错误");
                String tradeno = r.get("tradeno").isEmpty() ? "SI" + System.currentTimeMillis() + Store.hex(2) : r.get("tradeno");
                if (st.orders.containsKey(tradeno)) return err(1, "订单号重复");
                st.orders.put(tradeno, o("tradeno", tradeno, "user", u.id, "money", money, "paytype", r.get("paytype"),
                        "specialpaytype", r.get("specialpaytype"), "bookid", r.get("bookid"), "status", "unpaid", "time", Store.now()));
                return ok(o("systemTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())), "订单已创建，等待支付");
            }
            case "getusershubiquaninfo": {
                JSONObject q = st.quan(r.num("quanid", -1));
                if (q == null || !u.quans.contains(q.getIntValue("id"))) return err(1, "您没有这张书币券");
                int status = u.usedQuans.contains(q.getIntValue("id")) ? 1 : st.quanExpired(q) ? 99 : 0;
                return ok(o("quanID", q.getIntValue("id"), "quanMoney", q.getIntValue("money"), "quanUnit", site.getString("goldName"),
                        "quanName", q.getString("name"), "quanDescription", q.getString("intro"), "quanCondition", q.getString("cond"),
                        "quanIntro", q.getString("intro"), "quanTime", "有效期至" + st.quanEnd(q), "quanStatus", status,
                        "quanColor", q.getString("color"), "showProgress", 0, "progress", status == 1 ? 100 : 0,
                        "progressTitle", "激活进度", "progressText", status == 1 ? "已激活" : "未激活",
                        "quanAction", recom("topay", "去充值", "payscene=quan")), "");
            }
            case "useractiveshubiquan": {
                JSONObject q = st.quan(r.num("quanid", -1));
                if (q == null || !u.quans.contains(q.getIntValue("id"))) return err(1, "您没有这张书币券");
                if (u.usedQuans.contains(q.getIntValue("id"))) return err(1, "这张书币券已激活，不能重复使用");
                if (st.quanExpired(q)) return err(1, "这张书币券已过期");
                u.usedQuans.add(q.getIntValue("id"));
                u.coins += q.getIntValue("money");
                return ok(null, "激活成功，" + q.getIntValue("money") + "书币已到账");
            }
            case "usergetshubiquan": {
                JSONObject q = null;
                for (Object o : site.getJSONArray("quans"))
                    if (((JSONObject) o).getString("no").equalsIgnoreCase(r.get("quanno").trim())) q = (JSONObject) o;
                if (q == null) return err(1, "书币券号不存在");
                if (st.quanExpired(q)) return err(1, "这张书币券已过期");
                if (!u.quans.add(q.getIntValue("id"))) return err(1, "您已领取过这张书币券");
                return ok(null, "领取成功，请在“我的书币券”中激活");
            }
            case "getluckinfo": return luckInfo(u);
            case "userluckresult": return luck(u);
            case "usergetfreegift": {
                JSONObject g = site.getJSONObject("gifts").getJSONObject(r.get("giftno"));
                if (g == null) return err(1, "礼包不存在");
                if (!u.gifts.add(r.get("giftno"))) return err(1, "礼包已领取");
                u.coins += g.getIntValue("coins");
                return ok(null, "领取成功，获得" + g.getIntValue("coins") + "书币");
            }
            case "usercommonrecom": {
                Store.Book pick = null;
                for (Store.Book b : st.books)
                    if (!String.valueOf(b.id).equals(r.get("bookid")) && (pick == null || b.sales > pick.sales)) pick = b;
                return pick == null ? err(1, "暂无推荐") : ok(recom("bookpage", "猜你喜欢《" + pick.title + "》", "booktype=2&bookid=" + pick.id), "");
            }
            case "getappupdateinfo": {
                String latest = site.getString("latestVersion");
                boolean newer = compare(latest, r.version) > 0;
                return ok(o("hasUpdate", newer ? 1 : 0, "updateMessage", newer ? "发现新版本" + latest + "，修复了一些问题" : "当前已是最新版本" + r.version,
                        "updateURL", s.base + "/web/update"), "");
            }
            case "getappkefuinfo": {
                JSONObject k = site.getJSONObject("kefu");
                return ok(o("kefuQQ", k.get("qq"), "kefuQQGroup", k.get("group"), "kefuQQGroupKey", k.get("groupKey"), "kefuTel", k.get("tel"),
                        "kefuWeixin", k.get("weixin"), "workTime", k.get("work"), "holidayWorkTime", k.get("holiday"), "kefuMessage", k.get("message")), "");
            }
            case "getusercenterinfo": {
                JSONArray data = new JSONArray();
                data.add(o("line1", String.valueOf(u.coins), "line2", "书币余额"));
                data.add(o("line1", String.valueOf(u.readSeconds / 60), "line2", "阅读分钟"));
                data.add(o("line1", String.valueOf(u.bought.size()), "line2", "已购章节"));
                JSONArray banners = new JSONArray();
                banners.add(o("bannerimage", s.img("f08c2e", 640, 160), "bannerop", recom("toadfree", "免广告", "")));
                banners.add(o("bannerimage", s.img("4a90d9", 640, 160), "bannerop", recom("tosharepost", "邀请好友", "bookid=0&sharetype=invite")));
                return ok(o("userinfo", o("headimg", u.head, "nickname", u.nick, "adfreetime", "", "isvip", String.valueOf(u.vip)),
                        "userdata", data, "usershare", recom("tosharepost", "分享", "bookid=0&sharetype=invite"), "banners", banners,
                        "showbindquicklogin", "1"), "");
            }
            case "getappshareinfo": return share(u, r);
            case "getuseradfreeinfo": {
                JSONArray pays = new JSONArray();
                for (Object p : site.getJSONArray("adfreePay"))
                    pays.add(o("paymoney", ((JSONObject) p).get("money"), "days", ((JSONObject) p).get("days"), "specialpaytype", ((JSONObject) p).get("type")));
                return ok(o("adfreeinfo", o("adfreestatus", "0", "adfreedays", "0"), "gzhdata", gzh(u), "paylist", pays), "");
            }
            case "getusergzhdata": return ok(gzh(u), "");
            case "getusergzhtask":
                return ok(o("topbanner", s.img("2e7d32", 640, 200), "gzhdata", r.num("pageindex", 1) > 1 ? new JSONArray() : gzh(u)), "");
            case "reportgzhtraceinfo": {
                JSONObject g = gzhById(r.get("wxappid"));
                if (g == null) return err(1, "公众号不存在");
                if (!u.gzh.add(g.getString("id"))) return ok(null, "已关注");
                u.coins += g.getIntValue("coins");
                return ok(null, "关注成功，" + g.getIntValue("coins") + "书币已到账");
            }
            case "getgzhsubscribeinfo": {
                JSONObject g = gzhById(r.get("wxappid"));
                if (g == null) return err(1, "公众号不存在");
                JSONArray guide = new JSONArray();
                String[] steps = {"长按保存二维码", "微信扫一扫关注", "回复“书币”领取奖励"};
                for (int i = 0; i < steps.length; i++) guide.add(o("guidename", (i + 1) + ". " + steps[i], "guideimage", s.img(g.getString("color"), 300, 500)));
                return ok(o("banner", s.img(g.getString("color"), 640, 200), "poster", s.img(g.getString("color"), 400, 400), "guide", guide), "");
            }
            case "getuserquicklogininfo": {
                JSONObject out = new JSONObject(true);
                for (String site : new String[]{"weixin", "qq", "weibo", "baidu"}) {
                    boolean bound = false;
                    for (String b : u.binds) bound |= b.startsWith(site + "|");
                    out.put(site, bound ? "1" : "0");
                }
                return ok(out, "");
            }
            case "userbindquicklogin": {
                if (r.get("opensite").isEmpty() || r.get("openid").isEmpty()) return err(1, "绑定参数错误");
                Store.User owner = st.byBind(r.get("opensite"), r.get("openid"));
                if (owner != null && owner != u) return err(1, "该账号已绑定其他用户");
                u.binds.add(r.get("opensite") + "|" + r.get("openid"));
                return ok(null, "绑定成功");
            }
            default:
                return err(1, "未知接口：" + r.action);
        }
    }

    private JSONObject font(JSONObject f) {
        java.io.File zip = new java.io.File(st.dir, f.getString("zip"));
        return o("displayName", f.getString("display"), "fontName", f.getString("file"), "fontSize", String.valueOf(zip.length()),
                "fontImg", s.img("333333", 300, 60), "fontUrl", s.base + "/files/" + f.getString("zip"), "originName", f.getString("file"),
                "inUse", false, "hasDown", false);
    }

    JSONObject notice(JSONObject n) {
        return recom(n.getString("op"), n.getString("text"), n.getString("para"));
    }

    /**
     * The account ops the shelf's top notices take in turn: recharge, coupons, spending, recovery, phone, official accounts,
     * and the update when the app asking is older than the latest version.
     */
    private void accountNotices(Store.User u, Req r, JSONArray l) {
        String latest = site.getString("latestVersion");
        l.add(recom("topay", u == null ? "充值书币，1元=100书币" : "余额" + u.coins + "书币，去充值", "payscene=shelf"));
        l.add(recom("commonpage", "我的书币券：输入券号领书币", "listtype=v4.quan&cache=false"));
        l.add(recom("commonpage", "消费记录", "listtype=v4.buylog&cache=false"));
        l.add(recom("torecoverbooks", "恢复书籍：找回已购和读过的书", ""));
        l.add(recom("tobindphone", u == null || u.phone.isEmpty() ? "绑定手机，换机不丢书币" : "已绑定手机" + u.phone, ""));
        l.add(recom("togzhlist", "关注公众号领书币", ""));
        if (compare(latest, r.version) > 0)
            l.add(recom("appupdate", "发现新版本" + latest + "，点击更新", "updatetitle=" + enc("版本" + latest)
                    + "&updatemessage=" + enc("发现新版本" + latest + "，修复了一些问题") + "&updateurl=" + enc(s.base + "/web/update")));
    }

    private String changduUrl(Store.User u) {
        return u.changduLeft() > 0 ? s.base + "/vip/" + u.id + "/" + u.vipToken : "";
    }

    /** The stored pass logs the same user in again; an unknown device or a quick login makes (or finds) a bound account. */
    private JSONObject autoLogin(Req r) {
        String site = r.get("opensite"), openid = r.get("openid");
        boolean quick = r.get("quicklogin").equals("1");
        Store.User u = !quick && r.user != null && r.user.pass.equalsIgnoreCase(r.get("userpass")) ? r.user : null;
        if (u == null && !openid.isEmpty()) u = st.byBind(site, openid);
        if (u == null) {
            u = st.newUser(null);
            if (!r.get("nickname").isEmpty() && st.byNick(r.get("nickname")) == null) u.nick = r.get("nickname");
            u.head = r.get("headimg");
            if (!openid.isEmpty()) u.binds.add(site + "|" + openid);
        }
        if (!r.get("deviceid").isEmpty()) u.deviceId = r.get("deviceid");
        if (!r.get("readsex").isEmpty()) u.readsex = r.get("readsex");
        return ok(o("userInfo", userInfo(u), "userRecom", null, "changduSeconds", String.valueOf(u.changduLeft()),
                "changduURL", changduUrl(u)), "登录成功");
    }

    /** regtype 1 registers a phone with the code issued for it (a signed-in temporary account keeps its balance); other types make a guest. */
    private JSONObject register(Req r) {
        Store.User u;
        if (r.get("regtype").equals("1")) {
            String phone = r.get("phone");
            if (!phone.matches("1\\d{10}")) return err(1, "手机号格式错误");
            if (st.byPhone(phone) != null) return err(1, "该手机号已注册");
            if (r.get("userpass").isEmpty()) return err(1, "密码不能为空");
            if (!st.takeCode(phone, r.get("verifycode"))) return err(1, "验证码错误");
            u = r.user != null && r.user.phone.isEmpty() ? r.user : st.newUser(null);
            u.phone = phone;
            u.pass = r.get("userpass");
        } else {
            u = st.newUser(null);
        }
        if (!r.get("deviceid").isEmpty()) u.deviceId = r.get("deviceid");
        u.readsex = r.get("readsex");
        return ok(userInfo(u), "注册成功");
    }

    private JSONObject update(Store.User u, Req r) {
        String nick = r.get("nickname").trim(), phone = r.get("phone").trim();
        if (!nick.isEmpty() && !nick.equals(u.nick) && st.byNick(nick) != null) return err(1, "昵称已被使用");
        if (!phone.isEmpty() && !phone.equals(u.phone)) {
            if (!phone.matches("1\\d{10}")) return err(1, "手机号格式错误");
            if (st.byPhone(phone) != null) return err(1, "该手机号已被其他账号绑定");
            if (!st.takeCode(phone, r.get("verifycode"))) return err(1, "验证码错误");
            u.phone = phone;
        }
        if (!nick.isEmpty()) u.nick = nick;
        String pass = r.get("userpass");
        if (!pass.isEmpty() && !pass.equalsIgnoreCase(Store.md5(""))) u.pass = pass;
        return ok(userInfo(u), "资料修改成功");
    }

    /**
     * The pay screen that fits the scene: the ad-free plan picked (selectpaytype), the next chapter to buy (chapterpay), the
     * reading-pack offer (changdupay), the pack pages (jicheng...), the coin tiles (yuedubipay), a ticket pack (picpay), else the
     * server's coin list (commonpay), whose top image opens a quick WeChat pay page.
     */
    private JSONObject payGift(Store.User u, Req r) {
        JSONArray list = new JSONArray();
        int[][] tiers = {{30, 0}, {50, 63}, {100, 64}, {500, 65}};
        for (int[] t : tiers)
            list.add(o("payName", t[0] + "元", "sendInfo", t[0] * 100 + "书币", "payMoney", String.valueOf(t[0]), "specialpaytype", String.valueOf(t[1])));
        int coins = u == null ? 0 : u.coins, money = 30, special = 0;
        String scene = r.get("payscene"), gift = "commonpay", tip = "当前余额" + coins + "书币，1元=100书币", tipImage = "", plusData = "";
        String quick = u == null ? null : s.base + "/pay/quick?userid=" + u.id + "&paymoney=30&token=" + Store.md5(u.id + "30" + Store.SECRET);
        JSONObject common = o("showAccountInfo", true, "openWeixinPay", true, "openAlipay", true, "topImage", s.img("f08c2e", 640, 160),
                "topRecom", quick == null ? null : recom("openhideweb", "微信快捷充值30元", "url=" + enc(quick)), "payList", list, "defaultPay", "0",
                "openChangduPay", false, "changduLine1", "", "changduLine2", "", "changduLine3", "", "changduSpecialpaytype", "50",
                "changduPayMoney", "90", "unitPrice", "1元=100书币");
        switch (scene) {
            case "": gift = "none"; break;
            case "selectpaytype": {
                gift = "selectpaytype";
                money = r.num("paymoney", 0);
                special = r.num("specialpaytype", 0);
                for (Object p : site.getJSONArray("adfreePay"))
                    if (((JSONObject) p).getIntValue("type") == special) money = ((JSONObject) p).getIntValue("money");
                if (money <= 0) return err(1, "充值金额错误");
                break;
            }
            case "chapterpay": {
                Store.Book b = st.book(r.get("bookid"));
                List<Store.Chapter> left = b == null || u == null ? Collections.emptyList() : st.unbought(u, b, 1);
                if (left.isEmpty()) break;
                gift = "chapterpay";
                Store.Chapter c = left.get(0);
                plusData = o("chaptertitle", c.title, "wordcnt", String.valueOf(c.text.length()), "chapterprice", String.valueOf(c.price),
                        "payscene", "paytonormalpay").toJSONString();
                tip = "余额不足：本章需要" + c.price + "书币，当前余额" + coins + "书币";
                break;
            }
            case "chapterbuy": gift = "changdupay"; money = 90; special = 50; tip = "开通一年畅读包，全站章节随意读，仅需90元"; break;
            case "yuedubipay": gift = "yuedubipay"; break;
            case "xiazaibao": gift = "jichengxiazaipay"; break;
            case "bookdown": gift = r.get("pluspara").startsWith("xiazaibaoout") ? "jichengxiazaipay" : "jichengpay"; break;
            case "quan": gift = "jichengputongpay"; break;
            case "luck": gift = "picpay"; money = 6; special = 60; tipImage = s.img("ffb74d", 480, 640); break;
        }
        return ok(o("giftType", gift, "directPayType", 3001, "payMoney", money, "specialPayType", special, "bookID", r.num("bookid", 0),
                "payTip", tip, "payTipImage", tipImage, "payPlusData", plusData, "brameLioAppID", Store.KEY,
                "brameLioAppKey", Store.KEY, "plusPara", r.get("pluspara"), "weixinPayType", WEIXIN, "aliPayType", ALIPAY, "bankPayType", 0,
                "payGate", s.base + "/pay/", "changdubaoprice", "1,1,3,6,1;3,10,25,45,90;52,53,54,55,50",
                "xiazaibaoprice", "1,3,5,10,20;6,15,25,45,80;56,57,58,59,61", "yuedubiprice", "1000,2000,5000,10000,50000;10,20,50,100,500;0,66,67,64,65;0,200,800,2000,12000",
                "changdubaoDefault", "5", "xiazaibaoDefault", "1", "yuedubiDefault", "1", "payReferer", s.base + "/pay/",
                "attachData", o("commonpaydata", common), "goldname", site.getString("goldName"), "gold", String.valueOf(coins),
                "changdutime", u == null || u.changduLeft() == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.changduUntil)),
                "paytitle", "书币充值"), "");
    }

    private JSONObject luckInfo(Store.User u) {
        JSONArray items = new JSONArray(), history = new JSONArray();
        JSONArray luck = site.getJSONArray("luck");
        for (int i = 0; i < luck.size(); i++)
            items.add(o("luckIndex", String.valueOf(i + 1), "luckName", luck.getJSONObject(i).getString("name"),
                    "luckImage", s.img(i % 2 == 0 ? "f6c344" : "f08c2e", 120, 120)));
        for (int i = st.luckLog.size() - 1; i >= Math.max(0, st.luckLog.size() - 10); i--)
            history.add(o("nickName", st.luckLog.get(i)[0], "luckResult", st.luckLog.get(i)[1]));
        return ok(o("userLuckTickets", u == null ? 0 : u.tickets, "userCount", st.luckLog.size(), "luckHistory", history,
                "userLuckItems", items, "luckMoney", "每次抽奖消耗1张抽奖券", "nickName", u == null ? "" : u.nick, "luckResult", ""), "");
    }

    /** One draw: costs a ticket, picks an item by weight and pays it out. */
    private JSONObject luck(Store.User u) {
        if (u.tickets <= 0) return recom888("抽奖券不足，充值可获得抽奖券", "topay", "去充值", "payscene=luck");
        JSONArray luck = site.getJSONArray("luck");
        int total = 0, pick = 0;
        for (int i = 0; i < luck.size(); i++) total += luck.getJSONObject(i).getIntValue("w");
        int roll = Store.RANDOM.nextInt(total);
        while (roll >= luck.getJSONObject(pick).getIntValue("w")) roll -= luck.getJSONObject(pick++).getIntValue("w");
        JSONObject item = luck.getJSONObject(pick);
        u.tickets += item.getIntValue("tickets") - 1;
        u.coins += item.getIntValue("coins");
        u.downTickets += item.getIntValue("down");
        st.luckLog.add(new String[]{u.nick, item.getString("name")});
        return ok(o("userLuckTickets", u.tickets, "luckItemIndex", pick + 1, "luckItemName", item.getString("name"),
                "luckItemIntro", item.getString("name").equals("谢谢参与") ? "很遗憾，没有抽中奖品" : "恭喜获得" + item.getString("name")), "");
    }

    private JSONObject share(Store.User u, Req r) {
        JSONObject sh = site.getJSONObject("share");
        Store.Book b = st.book(r.get("bookid"));
        String uid = u == null ? "0" : u.id;
        String url = sh.getString("url") + "?userid=" + uid + (b == null ? "" : "&bookid=" + b.id);
        String text = b == null ? sh.getString("text") : "我在读《" + b.title + "》：" + b.intro;
        JSONArray posters = new JSONArray();
        List<Store.Book> shown = new ArrayList<>(Collections.singletonList(b));
        if (b == null) shown.addAll(st.books);   // an invite pages through a general poster and one per book
        for (Store.Book pb : shown) {
            JSONArray texts = new JSONArray(), images = new JSONArray();
            texts.add(o("text", pb == null ? sh.getString("title") : "《" + pb.title + "》", "fontsize", "32", "fontcolor", "#ffffff",
                    "locationx", "40", "locationy", "40", "isbold", true));
            if (pb != null) images.add(o("imageurl", s.cover(pb), "locationx", "40", "locationy", "120", "width", "120", "height", "160", "iscircle", false));
            posters.add(o("usecache", false, "posterbackground", s.base + "/img/solid/" + (pb == null ? "3b6e8f" : pb.color).replace("#", "") + "/poster" + (pb == null ? 0 : pb.id) + "-600x900.png", "postertextlist", texts,
                    "posterimagelist", images, "posterqrcode", o("qrtype", "0", "qrcodeurl", url, "width", "200", "locationx", "200", "locationy", "640")));
        }
        return ok(o("backgroundimage", s.img("eeeeee", 640, 1000), "poster", posters,
                "sharelink", o("shareurl", url, "sharetitle", sh.getString("title"), "sharedesc", text, "shareimage", b == null ? "" : s.cover(b)),
                "sharetext", text + " " + url, "eventrule", sh.getString("rule"), "eventguide", sh.getString("guide"),
                "shareinfo", o("weixin", "sharelink", "weixingroup", "poster", "qq", "sharelink", "qqspace", "sharetext", "weibo", "sharetext", "other", "sharetext")), "");
    }

    private JSONArray gzh(Store.User u) {
        JSONArray l = new JSONArray();
        for (Object o : site.getJSONArray("gzh")) {
            JSONObject g = (JSONObject) o;
            l.add(o("gzhid", g.getString("id"), "gzhname", g.getString("name"), "gzhintro", g.getString("intro"),
                    "gzhimage", s.img(g.getString("color"), 120, 120), "gzhstatus", u != null && u.gzh.contains(g.getString("id")) ? "1" : "0",
                    "subscribetype", "guide", "gzhposter", s.img(g.getString("color"), 400, 400), "gzhrate", "100",
                    "subscribelink", s.base + "/web/gzh?wxappid=" + g.getString("id"), "gzhgift", g.getString("gift")));
        }
        return l;
    }

    private JSONObject gzhById(String id) {
        for (Object o : site.getJSONArray("gzh")) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        return null;
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0, q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
