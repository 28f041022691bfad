// Stand-in for WeChat's sign-in API (the app's WXApi string): sns/oauth2/access_token and sns/userinfo under /wx/.
package com.dalvaza.book.standin;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.Map;

/**
 * Each code signs in one stable WeChat user computed from the code's text; the access token is derived from the
 * openid, so userinfo needs no stored state. Errors are {errcode, errmsg}.
 */
class WeChatApi {
    static final String APPID = "wx0000000000000000", SECRET = "standinwxsecret";
    private final StandInServer s;

    WeChatApi(StandInServer s) {
        this.s = s;
    }

    String handle(String path, String query) throws Exception {
        Map<String, String> q = StandInServer.params(query == null ? "" : query);
        for (Map.Entry<String, String> e : q.entrySet()) e.setValue(URLDecoder.decode(e.getValue(), "UTF-8"));
        JSONObject out;
        if (path.equals("sns/oauth2/access_token")) {
            String code = q.getOrDefault("code", "");
            // grant_type is never checked here, while WeChat requires
            // grant_type=authorization_code on this call.
            if (!APPID.equals(q.get("appid")) || !SECRET.equals(q.get("secret"))) out = error(40125, "invalid appsecret");
            else if (code.isEmpty()) out = error(40029, "invalid code");
            else {
                String openid = "o" + Store.md5(APPID + code).substring(0, 27);
                // This token never lapses, though expires_in says 7200 seconds; WeChat stops
                // accepting its access token after that time.
                out = StandInServer.o("access_token", token(openid), "expires_in", 7200, "refresh_token", Store.md5(token(openid)),
                        "openid", openid, "scope", "snsapi_userinfo", "unionid", unionid(openid));
            }
        } else if (path.equals("sns/userinfo")) {
            String openid = q.getOrDefault("openid", "");
            if (openid.length() != 28 || !token(openid).equals(q.get("access_token"))) out = error(40001, "invalid credential");
            else out = StandInServer.o("openid", openid, "nickname", "微信用户" + openid.substring(1, 5), "sex",
                    Character.digit(openid.charAt(5), 16) % 3, "headimgurl", s.img(openid.substring(6, 12), 132, 132), "unionid", unionid(openid));
        } else {
            out = error(40066, "invalid url");
        }
        return StandInServer.json(out);
    }

    private static String unionid(String openid) {
        return "u" + Store.md5(openid).substring(0, 27);
    }

    private static String token(String openid) {
        return Store.md5(openid + SECRET);
    }

    private static JSONObject error(int code, String message) {
        return StandInServer.o("errcode", code, "errmsg", message);
    }
}
