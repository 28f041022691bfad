/*
 * Turns server-sent operation codes and notifications into app actions: opening books, moving
 * between screens, copying text, launching other apps, sharing, saving images and downloading
 * packages. Each helper is built around one Context and one Handler. Navigation casts the Context
 * to Activity, so those calls need an Activity. The Handler goes to the ad and download helpers,
 * and the application object holds the user, ad settings and the book to open. HandleOp parses a
 * recommendation's parameters into a map and dispatches on its operation name. HandleNotification
 * routes notifications and can feed a nested recommendation back into HandleOp. Server lookups run
 * in AsyncTask and continue on the UI thread, for example getbookinfobybookid, then OpenBook, then
 * ToReadActivity.
 */
package com.ralbezo.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.ClipboardManager;

import com.alibaba.fastjson.JSONObject;
import com.ralbezo.core.booklib.activity.AboutUsActivity;
import com.ralbezo.core.booklib.activity.AppSettingActivity;
import com.ralbezo.core.booklib.activity.AppUpdateActivity;
import com.ralbezo.core.booklib.activity.BookPageActivity;
import com.ralbezo.core.booklib.activity.ChapterListStyle1Activity;
import com.ralbezo.core.booklib.activity.ChapterListStyle2Activity;
import com.ralbezo.core.booklib.activity.ChapterTurnActivity;
import com.ralbezo.core.booklib.activity.ClassActivity;
import com.ralbezo.core.booklib.activity.DiscoverWebActivity;
import com.ralbezo.core.booklib.activity.ExchangeActivity;
import com.ralbezo.core.booklib.activity.ExitActivity;
import com.ralbezo.core.booklib.activity.FaceToFaceActivity;
import com.ralbezo.core.booklib.activity.FeedBackActivity;
import com.ralbezo.core.booklib.activity.FuLiActivity;
import com.ralbezo.core.booklib.activity.GoldDetailsActivity;
import com.ralbezo.core.booklib.activity.GuafenGoldActivity;
import com.ralbezo.core.booklib.activity.GzhListActivity;
import com.ralbezo.core.booklib.activity.InviteActivity;
import com.ralbezo.core.booklib.activity.InviteCodeBindActivity;
import com.ralbezo.core.booklib.activity.InviteFriendsRecordActivity;
import com.ralbezo.core.booklib.activity.InviteRecordActivity;
import com.ralbezo.core.booklib.activity.KeFuActivity;
import com.ralbezo.core.booklib.activity.MoneyDetailsActivity;
import com.ralbezo.core.booklib.activity.PicGuideActivity;
import com.ralbezo.core.booklib.activity.PicNotifyActivity;
import com.ralbezo.core.booklib.activity.RankActivity;
import com.ralbezo.core.booklib.activity.ReadSettingsActivity;
import com.ralbezo.core.booklib.activity.RecomBookActivity;
import com.ralbezo.core.booklib.activity.RefererUserGiftLogActivity;
import com.ralbezo.core.booklib.activity.RewardActivity;
import com.ralbezo.core.booklib.activity.SearchActivity;
import com.ralbezo.core.booklib.activity.ShareActivity;
import com.ralbezo.core.booklib.activity.TagActivity;
import com.ralbezo.core.booklib.activity.TextGuideActivity;
import com.ralbezo.core.booklib.activity.UserUpdateActivity;
import com.ralbezo.core.booklib.activity.WithDrawActivity;
import com.ralbezo.core.booklib.activity.ZhuLiActivity;
import com.ralbezo.core.booklib.activity.read.ReadActivity;
import com.ralbezo.core.booklib.activity.user.UserLoginActivity;
import com.ralbezo.core.booklib.bean.AppNotifyInfo;
import com.ralbezo.core.booklib.bean.AppUpdateInfo;
import com.ralbezo.core.booklib.bean.BindInviteCodeInfo;
import com.ralbezo.core.booklib.bean.BookInfo;
import com.ralbezo.core.booklib.bean.BookShelfTopRecom;
import com.ralbezo.core.booklib.bean.ExitAdInfo;
import com.ralbezo.core.booklib.bean.ReportActionInfo;
import com.ralbezo.core.booklib.bean.ShareBean;
import com.ralbezo.core.booklib.bean.TagBooksInfo;
import com.ralbezo.core.booklib.bean.UserInfo;
import com.ralbezo.core.booklib.bean.WebUrlPara;
import com.ralbezo.core.booklib.bean.ad.AdInfo;
import com.ralbezo.core.booklib.bean.book.BookChapterList;
import com.ralbezo.core.booklib.popup.PicNotifyPopUp;
import com.ralbezo.core.booklib.utility.BitmapUtility;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FileUtility;
import com.ralbezo.core.booklib.utility.ImageUtility;
import com.ralbezo.core.booklib.utility.LeDuUtility;
import com.ralbezo.core.booklib.utility.NetUtility;
import com.ralbezo.core.booklib.utility.ShareUtility;
import com.ralbezo.core.booklib.utility.SignUtility;
import com.ralbezo.core.booklib.utility.StringUtility;
import com.ralbezo.core.booklib.utility.ThirdAdUtility;
import com.ralbezo.core.booklib.utility.TurnToActivityUtility;
import com.ralbezo.core.booklib.utility.download.thin.DownloadApkThread;
import com.ralbezo.core.booklib.utility.encrypt.Md5Utility;
import com.ralbezo.core.booklib.utility.share.QQUtility;
import com.tencent.tauth.IUiListener;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps no state of its own beyond the three fields set in the constructor, so a new helper can be
 * made per screen; all persistence goes through TagBooksInfo and the application object.
 */
public class CommandHelper {
    /**
     * Used both as a plain Context and cast to Activity for every turnToActivty call, so a
     * non-Activity context only works for the methods that never navigate.
     */
    private Context ctx;
    /**
     * Not used here directly; it is forwarded to ThirdAdUtility and DownloadApkThread so they can
     * post results back to the owner of this helper.
     */
    private Handler handler;
    private CustumApplication application = null;

    public CommandHelper(Context c, Handler h) {
        ctx = c;
        handler = h;
        // The cast makes construction fail with ClassCastException unless the application object
        // is a CustumApplication; all user, ad and open-book state below is read from it.
        application = (CustumApplication) ctx.getApplicationContext();
    }


    //region  ================================================统一操作================================================
    //执行推荐操作
    public void HandleOp(BookShelfTopRecom recom) {
        // A null recommendation is ignored, but a non-null one with a null operation name would
        // throw at the first comparison below, outside any try block.
        if (recom == null) return;
        HashMap<String, String> hsp = new HashMap<String, String>();
        // With no parameter string the map stays empty, so every GetParaValue lookup below reads
        // from an empty map.
        if (recom.getOpPara() != null && !recom.getOpPara().equalsIgnoreCase("")) {
            hsp = LeDuUtility.GetPara(recom.getOpPara(), "&");
        }

        // Dispatch is a chain of case-insensitive string comparisons and the first match wins.
        // Most branches read named values from the parsed map. openweb, openuserweb, message,
        // openoutweb, copytoweixin and downapp use the raw parameter string instead. topicnotify,
        // totextguide, topicguide and torecombook also read the recommendation text.
        if (recom.getRecomOp().equalsIgnoreCase("readbook")) {
            //打开图书阅读  参数：booktype、bookpath、bookid、bookname、bookimg、chapterid、offset、readcover
            try {
                // Defaults when a key is absent: book type "2", chapter "0", read cover "1"; the
                // scene value is read here but not passed on.
                String booktype = LeDuUtility.GetParaValue(hsp, "booktype", "2");
                String bookpath = LeDuUtility.GetParaValue(hsp, "bookpath", "");
                String bookid = LeDuUtility.GetParaValue(hsp, "bookid", "");
                String bookname = LeDuUtility.GetParaValue(hsp, "bookname", "");
                String bookimg = LeDuUtility.GetParaValue(hsp, "bookimg", "");
                String location = LeDuUtility.GetParaValue(hsp, "chapterid", "0");
                String offset = LeDuUtility.GetParaValue(hsp, "offset", "");
                String readcover = LeDuUtility.GetParaValue(hsp, "readcover", "1");
                String ads_key = LeDuUtility.GetParaValue(hsp, "scene", "");
                // With both name and cover present the book opens at once, using a URL-decoded
                // path. Otherwise only the id and chapter survive, and the rest is fetched from
                // the server before opening.
                if (StringUtility.isNotNull(bookname) && StringUtility.isNotNull(bookimg)) {
                    OpenBook(booktype, URLDecoder.decode(bookpath, "UTF-8"), bookid, bookname, bookimg, location, offset, readcover);
                } else {
                    getbookinfobybookid(bookid, location);
                }
            } catch (Exception ex) {
                // A bad percent escape in bookpath is caught here, and the book is simply not
                // opened.
                ex.printStackTrace();
            }
        } else if (recom.getRecomOp().equalsIgnoreCase("bookpage")) {
            //打开书城中的图书页面 bookid（必需）
            String bookid = LeDuUtility.GetParaValue(hsp, "bookid", "");
            // Identical in effect to the openbook branch further down: both need a bookid and show
            // a toast when it is empty.
            this.ToBookPageActivity(bookid);
        } else if (recom.getRecomOp().equalsIgnoreCase("openweb")) {
            //打开普通网页
            OpenWeb(recom.getOpPara());
        } else if (recom.getRecomOp().equalsIgnoreCase("pasteboard")) {
            //复制文字到粘贴板 pastecontent:复制的文本,pastetip:复制成功的提示文本（为空则没提示）
            String pastecontent = LeDuUtility.GetParaValue(hsp, "pastecontent", "");
            String pastetip = LeDuUtility.GetParaValue(hsp, "pastetip", "");
            // An empty pastetip copies silently; a non-empty one is shown as a centred toast.
            this.Copystr(pastecontent, pastetip);
        } else if (recom.getRecomOp().equalsIgnoreCase("tovideoad")) {
            //播放视频广告(不需要参数)
            this.OpenVideo(null);
        } else if (recom.getRecomOp().equalsIgnoreCase("togzhzhuli")) {
            //前往关注助力
            this.ToZhuLiActivity();
        } else if (recom.getRecomOp().equalsIgnoreCase("toalipaygift")) {
            //复制支付宝号码并打开支付宝  copytext 复制的支付宝号码
            String copytext = LeDuUtility.GetParaValue(hsp, "copytext", "");
            // Copies first, then tries to launch the payment app, so the text reaches the
            // clipboard even when the app is missing.
            this.OpenAlipay(copytext);
        } else if (recom.getRecomOp().equalsIgnoreCase("togzh")) {
            //不做处理
        } else if (recom.getRecomOp().equalsIgnoreCase("togzhlist")) {
            //前往关注列表
            this.ToGzhListActivity();
        } else if (recom.getRecomOp().equalsIgnoreCase("toqiandao")) {
            //前往福利页面（签到）
            this.ToFuLiActivity();
        } else if (recom.getRecomOp().equalsIgnoreCase("openuserweb")) {
            //打开用户网页
            HashMap<String, String> hps = new HashMap<String, String>();
            // The map built just above is not passed anywhere; only the raw parameter string goes
            // into the signed URL.
            hps.put("op", recom.getOpPara());
            String WebUrl = SignUtility.GetOpenUserWebUrl(ctx, recom.getOpPara());
            // OpenBlankWeb checks login first, so a user who is not logged in lands on the login
            // screen instead of the page.
            this.OpenBlankWeb(WebUrl);
        } else if (recom.getRecomOp().equalsIgnoreCase("toinvite")) {
            //前往邀请页面
            this.ToInviteActivity();
        } else if (recom.getRecomOp().equalsIgnoreCase("topicnotify")) {
            //打开图片和跳转
            try {
                String imageurl = recom.getRecomText();
                // For topicnotify the recommendation text is the image URL and the parameter
                // string is URL-encoded JSON of a nested recommendation. PicNotifyActivity
                // receives that nested action, so one recommendation can chain to another.
                BookShelfTopRecom recombase = JSONObject.parseObject(URLDecoder.decode(recom.getOpPara(), "UTF-8"), BookShelfTopRecom.class);
                this.ToPicNotify(imageurl, recombase);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (recom.getRecomOp().equalsIgnoreCase("totask")) {
            //前往用户任务
            ToFuLiActivity();
        } else if (recom.getRecomOp().equalsIgnoreCase("appabout")) {
            //关于我们
            this.ToAboutUsActivity();
        } else if (recom.getRecomOp().equalsIgnoreCase("tosetting")) {
            //前往应用设置
            this.ToSettingActivity();
        } else if (recom.getRecomOp().equalsIgnoreCase("openbook")) {
            //打开书城中的图书页面 bookid（必需）
            String bookid = LeDuUtility.GetParaValue(hsp, "bookid", "");
            this.ToBookPageActivity(bookid);
        } else if (recom.getRecomOp().equalsIgnoreCase("message")) {
            //提示文字
            CustomToAst.ShowToast(ctx, recom.getOpPara());
        } else if (recom.getRecomOp().equalsIgnoreCase("tokefu")) {
            // Needs login like most destinations; the check happens inside ToKeFuActivity.
            ToKeFuActivity();
        } else if (recom.getRecomOp().equalsIgnoreCase("saveimage")) {
            //保存图片到相册 image:图片路径  savetip：保存后的提示
            String image = LeDuUtility.GetParaValue(hsp, "image", "");
            String savetip = LeDuUtility.GetParaValue(hsp, "savetip", "");
            // Without an image URL nothing happens and no toast is shown; with one, the download
            // runs in the background.
            if (StringUtility.isNotNull(image)) this.DownloadPic(image, savetip);
        } else if (recom.getRecomOp().equalsIgnoreCase("weixinshare")) {
            //微信分享
            try {
                // Only shareurl is URL-decoded; image, title and description are used as stored.
                // Share type 0 with scene 0 sends to a chat. Because type 0 never touches the QQ
                // utility, passing null for it is fine here.
                String shareurl = URLDecoder.decode(LeDuUtility.GetParaValue(hsp, "shareurl", ""), "UTF-8");
                String shareimage = LeDuUtility.GetParaValue(hsp, "shareimage", "");
                String sharetitle = LeDuUtility.GetParaValue(hsp, "sharetitle", "");
                String sharedesc = LeDuUtility.GetParaValue(hsp, "sharedesc", "");

                ToShare(0, 0, null, null, sharetitle, sharedesc, shareimage, shareurl);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (recom.getRecomOp().equalsIgnoreCase("weixinquanshare")) {
            //微信朋友圈分享
            try {
                String shareurl = URLDecoder.decode(LeDuUtility.GetParaValue(hsp, "shareurl", ""), "UTF-8");
                String shareimage = LeDuUtility.GetParaValue(hsp, "shareimage", "");
                String sharetitle = LeDuUtility.GetParaValue(hsp, "sharetitle", "");
                String sharedesc = LeDuUtility.GetParaValue(hsp, "sharedesc", "");
                // Same as the branch above except scene 1, which targets the timeline instead of a
                // chat.
                ToShare(0, 1, null, null, sharetitle, sharedesc, shareimage, shareurl);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (recom.getRecomOp().equalsIgnoreCase("appfaceshare")) {
            //前往面对面分享页面
            ToFaceToFaceActivity();
        } else if (recom.getRecomOp().equalsIgnoreCase("openoutweb")) {
            //使用外部浏览器打开
            String jumpurl = recom.getOpPara();
            // The raw parameter string is treated as the URL and handed to the system browser
            // through ACTION_VIEW.
            this.OpenPhonebrowser(jumpurl);
        } else if (recom.getRecomOp().equalsIgnoreCase("downapp")) {
            try {
                //下载app，文件名取自下载链接
                String url = baseFileName(URLDecoder.decode(FileUtility.getFileName(recom.getOpPara()), "UTF-8"));
                this.downloadapp(url, recom.getOpPara());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (recom.getRecomOp().equalsIgnoreCase("tocapitallog")) {
            //前往我的提现记录
            ToMoneyDetailsActivity();
        } else if (recom.getRecomOp().equalsIgnoreCase("todaibilog")) {
            // 前往我的代币记录
            ToGoldDetailsActivity();
        } else if (recom.getRecomOp().equalsIgnoreCase("toinvitelog")) {
            //前往邀请明细
            ToInviteFriendsRecordActivity();
        } else if (recom.getRecomOp().equalsIgnoreCase("totextguide")) {
            //前往文字引导页面
            try {
                // totextguide splits its input in two: the recommendation text holds &-separated
                // title and content, while the parameter string is encoded JSON of the follow-up
                // action.
                HashMap<String, String> cparam = LeDuUtility.GetPara(recom.getRecomText(), "&");
                String title = LeDuUtility.GetParaValue(cparam, "title", "");
                String content = LeDuUtility.GetParaValue(cparam, "content", "");
                BookShelfTopRecom pr = JSONObject.parseObject(URLDecoder.decode(recom.getOpPara(), "UTF-8"), BookShelfTopRecom.class);
                this.ToTextGuideActivity(title, content, pr);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (recom.getRecomOp().equalsIgnoreCase("topicguide")) {
            //图片引导页
            try {
                String imageurl = recom.getRecomText();
                // Same split as topicnotify: text is the image URL and the parameters are the
                // encoded follow-up recommendation; a parse failure skips navigation.
                BookShelfTopRecom pr = JSONObject.parseObject(URLDecoder.decode(recom.getOpPara(), "UTF-8"), BookShelfTopRecom.class);
                ToPicGuideActivity(imageurl, pr);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (recom.getRecomOp().equalsIgnoreCase("appupdate")) {
            //检查更新
            checkappupdate();
        } else if (recom.getRecomOp().equalsIgnoreCase("feedback")) {
            //前往吐槽页面
            ToFeedBackActivity(null);
        } else if (recom.getRecomOp().equalsIgnoreCase("torecombook")) {
            //前往推荐图书页面
            try {
                // The recommendation text carries cover, name, writer and intro as &-separated
                // pairs; only non-empty values reach the Intent in ToRecomBookActivity.
                HashMap<String, String> cparam = LeDuUtility.GetPara(recom.getRecomText(), "&");
                String image = LeDuUtility.GetParaValue(cparam, "image", "");
                String name = LeDuUtility.GetParaValue(cparam, "name", "");
                String writer = LeDuUtility.GetParaValue(cparam, "writer", "");
                String intro = LeDuUtility.GetParaValue(cparam, "intro", "");
                BookShelfTopRecom pr = JSONObject.parseObject(URLDecoder.decode(recom.getOpPara(), "UTF-8"), BookShelfTopRecom.class);
                ToRecomBookActivity(image, name, writer, intro, pr);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (recom.getRecomOp().equalsIgnoreCase("torankindex")) {
            //torankindex ： 前往排行榜
            //intentpara：ranktype&readsex
            String ranktype = LeDuUtility.GetParaValue(hsp, "ranktype", "");
            String readsex = LeDuUtility.GetParaValue(hsp, "readsex", "");
            // Empty ranktype or readsex is left out of the Intent, so RankActivity then sees no
            // extra at all rather than an empty string.
            ToRankActivity(ranktype, readsex);
        } else if (recom.getRecomOp().equalsIgnoreCase("tocategoryindex")) {
            //tocategoryindex ： 前往分类
            //intentpara： readsex&wordtype&classid&endtype&ranktype
            String readsex = LeDuUtility.GetParaValue(hsp, "readsex", "");
            String wordtype = LeDuUtility.GetParaValue(hsp, "wordtype", "");
            String classid = LeDuUtility.GetParaValue(hsp, "classid", "");
            String endtype = LeDuUtility.GetParaValue(hsp, "endtype", "");
            String ranktype = LeDuUtility.GetParaValue(hsp, "ranktype", "");
            // Each of the five filters is forwarded only when non-empty, in the same way as the
            // rank branch.
            ToClassActivity(readsex, wordtype, classid, endtype, ranktype);
        } else if (recom.getRecomOp().equalsIgnoreCase("copytoweixin")) {
            // Copies the raw parameter string, then launches the messaging app when it is
            // installed.
            OpenWeixin(recom.getOpPara());
        } else if (recom.getRecomOp().equalsIgnoreCase("appdeeplink")) {
            //参数：package、deeplink、downurl
            try {
                String packagename = LeDuUtility.GetParaValue(hsp, "package", "");
                // deeplink and downurl are URL-decoded because they are URLs nested inside the
                // &-separated string; the package name is used as given.
                String deeplink = URLDecoder.decode(LeDuUtility.GetParaValue(hsp, "deeplink", ""), "UTF-8");
                String downurl = URLDecoder.decode(LeDuUtility.GetParaValue(hsp, "downurl", ""), "UTF-8");
                appdeeplink(packagename, deeplink, downurl);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (recom.getRecomOp().equalsIgnoreCase("index")) {
            //不做处理
        } else if (recom.getRecomOp().equalsIgnoreCase("goonread")) {
            String bookid = LeDuUtility.GetParaValue(hsp, "bookid", "");
            // An empty bookid means the first book returned for list 0; a given id reopens that
            // book at its saved position.
            goonread(bookid);
        } else {
            // Any operation name not matched above gets this toast asking the user to upgrade, so
            // new server-side operations degrade gracefully.
            CustomToAst.ShowToast(ctx, "您的版本暂不支持当前操作，请升级至最新版本后再试。");
        }
    }

    //继续阅读
    private void goonread(String bookid) {
        // Two modes: no id takes the first entry of GetBookInfoList(0), and an id looks up that
        // book directly.
        if (StringUtility.isNullOrEmpty(bookid)) {
            //(一)打开最后一本图书
            List<TagBooksInfo> lst = TagBooksInfo.GetBookInfoList(0);
            if (lst == null || lst.size() == 0) {
                //书架无书，切换到第一个标签
                Intent intent = new Intent("android.intent.action.index.changetab");
                intent.putExtra("index", 0);
                ctx.sendBroadcast(intent);
            } else {
                TagBooksInfo info = lst.get(0);
                // Passes the stored chapter and position back into OpenBook. Because the chapter
                // is then usually not "0", OpenBook rewrites the same values into the record.
                OpenBook(info.getBookType(), info.getBookPath(), info.getBookID(), info.getBookTitle(), info.getBookImg(), info.getLastReadChapterID(), info.getLastReadPostion(), "");
            }
        } else {
            //(二)用bookid打开图书
            TagBooksInfo info = TagBooksInfo.GetBookInfoByBookID(bookid);
            if (info != null) {
                OpenBook(info.getBookType(), info.getBookPath(), info.getBookID(), info.getBookTitle(), info.getBookImg(), info.getLastReadChapterID(), info.getLastReadPostion(), "");
            } else {
                getbookinfobybookid(bookid, "0");
            }
        }
    }

    //打开图书阅读
    public void OpenBook(String booktype, String bookpath, String bookid, String bookname, String bookimg, String chapterid, String offset, String readcover) {
        // An empty type defaults to "2", the same default HandleOp uses, so both paths agree on
        // the type of ordinary books.
        if (StringUtility.isNullOrEmpty(booktype)) booktype = "2";
        // Types 2001 to 2003 whose given id has no local record get a derived id: the MD5 of all
        // seven fields joined. For example "2001", "p", "n", "i", "0", "", "1" hash the string
        // "2001pni01", so the same parameters always reach the same record.
        if ((booktype.equalsIgnoreCase("2001") || booktype.equalsIgnoreCase("2002") || booktype.equalsIgnoreCase("2003")) && TagBooksInfo.GetBookInfoByBookID(bookid) == null) {
            bookid = Md5Utility.md5_32_lower(booktype + bookpath + bookname + bookimg + chapterid + offset + readcover);
        }
        // Looks up again under the possibly replaced id, so a derived id created on an earlier
        // call is found here.
        TagBooksInfo tmpbook = TagBooksInfo.GetBookInfoByBookID(bookid);
        if (tmpbook == null) {
            TagBooksInfo book = new TagBooksInfo();
            book.setBookID(bookid);
            book.setBookImg(bookimg);
            book.setBookTitle(bookname);
            // An empty chapter leaves the record's default chapter in place instead of storing "".
            if (!chapterid.equalsIgnoreCase("")) book.setLastReadChapterID(chapterid);
            book.setBookType(booktype);
            book.setBookPath(bookpath);
            book.SaveToDB(book);

            // The record is read back after saving; if it still cannot be found the save is
            // treated as failed and reading is abandoned with a toast.
            tmpbook = TagBooksInfo.GetBookInfoByBookID(bookid);
            if (tmpbook == null) {
                CustomToAst.ShowToast(ctx, "保存书籍数据出错，无法继续操作，请稍后重试");
                return;
            }
        } else {
            // For an existing record, chapter "0" means keep the saved position. Any other chapter
            // overwrites it, and the offset is replaced only when one was supplied.
            if (!chapterid.equalsIgnoreCase("0")) {
                tmpbook.setLastReadChapterID(chapterid);
                if (StringUtility.isNotNull(offset)) tmpbook.setLastReadPostion(offset);
                tmpbook.Update(tmpbook);
            }
        }
        // Marks the shelf for refresh and stores the record on the application object.
        // ToReadActivity starts ReadActivity with an empty Intent, so this field is where this
        // class leaves the chosen book for it.
        application.setBookshelfneedrefresh(true);
        application.setToopenbookinfo(tmpbook);
        ToReadActivity(tmpbook);
    }

    //前往阅读页
    public void ToReadActivity(TagBooksInfo info) {
        // Book records are already saved before this check, so a user who is not logged in still
        // gets the book on the shelf, then lands on the login screen.
        if (!CheckLogin()) return;

        // Types 2001 to 2003 are read as web pages: the stored path becomes the page URL, and the
        // record goes along as "info". An empty path stops with a toast instead.
        if(info.getBookType().equalsIgnoreCase("2001") || info.getBookType().equalsIgnoreCase("2002") || info.getBookType().equalsIgnoreCase("2003")){
           if(StringUtility.isNotNull(info.getBookPath())){
               Intent intent = new Intent();
               WebUrlPara para = new WebUrlPara();
               para.setUrl(info.getBookPath());
               intent.putExtra("para", para);
               intent.putExtra("info", info);
               TurnToActivityUtility.turnToActivty((Activity) ctx, intent, DiscoverWebActivity.class);
           }else{
               CustomToAst.ShowToast(ctx,"书籍参数错误，无法开始阅读");
           }
        }else{
           // Every other type goes to the native reader with no extras.
           TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), ReadActivity.class);
        }
    }

    //添加书到数据库
    public boolean AddBookToBookShelf(String booktype, String bookid, String bookname, String bookimg, String chapterid) {
        // Returns false only when a newly saved record cannot be read back. An existing record is
        // left untouched and the result is true. The shelf refresh flag is set in every case, and
        // no book path is stored.
        boolean result = true;
        if (StringUtility.isNullOrEmpty(booktype)) booktype = "2";
        TagBooksInfo tmpbook = TagBooksInfo.GetBookInfoByBookID(bookid);
        if (tmpbook == null) {
            TagBooksInfo book = new TagBooksInfo();
            book.setBookID(bookid);
            book.setBookImg(bookimg);
            book.setBookTitle(bookname);
            if (!chapterid.equalsIgnoreCase("")) book.setLastReadChapterID(chapterid);
            book.setBookType(booktype);
            book.SaveToDB(book);

            tmpbook = TagBooksInfo.GetBookInfoByBookID(bookid);
            if (tmpbook == null) {
                result = false;
            } else {
                // Writes the freshly read record straight back; unlike OpenBook, no position is
                // set here.
                tmpbook.Update(tmpbook);
            }
        }
        application.setBookshelfneedrefresh(true);
        return result;
    }

    //前往 图书详情 页面
    public void ToBookPageActivity(String bookid) {
        // An empty id never reaches BookPageActivity; the user gets an error toast instead.
        if (StringUtility.isNotNull(bookid)) {
            Intent intent = new Intent();
            intent.putExtra("bookid", bookid);
            TurnToActivityUtility.turnToActivty((Activity) ctx, intent, BookPageActivity.class);
        } else {
            CustomToAst.ShowToast(ctx, "打开书籍参数错误，请重试！");
        }
    }

    //是否登录的判断，若未登录，则跳转到登陆页面
    public Boolean CheckLogin() {
        // A missing user or a user id of "0" both count as not logged in. Either case opens the
        // login screen and returns false, so callers only need to return.
        if (application.GetUserInfo(ctx) == null || application.GetUserInfo(ctx).getUserID().equalsIgnoreCase("0")) {
            ShowUserLoginActivity();
            return false;
        } else {
            return true;
        }
    }

    //跳转至登录页面
    public void ShowUserLoginActivity() {
        Intent intent = new Intent();
        // Starts the login screen with no extras, so nothing here resumes the requested action
        // after login.
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, UserLoginActivity.class);
    }

    //前往标签页 tagname 标签名，可选
    public void ToTagActivity(String tagname) {
        if (!CheckLogin()) return;
        Intent intent = new Intent();
        // The tag name is optional; without it TagActivity gets no "tagname" extra at all.
        if (StringUtility.isNotNull(tagname)) intent.putExtra("tagname", tagname);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, TagActivity.class);
    }

    //打开视频广告
    public void OpenVideo(String Log) {
        // Login comes before the ad settings check, so a user who is not logged in is sent to
        // login even when ads are off.
        if (!CheckLogin()) {
            return;
        }
        AdInfo info = application.GetThirdAdInfo(ctx);
        // The video only plays when ad info exists and its show flag is exactly "1"; hidead sets
        // it to "0", which makes this return early.
        if (info == null || !StringUtility.isNotNull(info.getShowad()) || !info.getShowad().equalsIgnoreCase("1")) {
            return;
        }
        ThirdAdUtility ctad = new ThirdAdUtility((Activity) ctx, handler);
        ctad.ad_video(Log, false);
    }

    //前往排行榜页面
    public void ToRankActivity(String ranktype, String readsex) {
        if (!CheckLogin()) {
            return;
        }
        Intent intent = new Intent();
        if (StringUtility.isNotNull(ranktype)) intent.putExtra("ranktype", ranktype);
        if (StringUtility.isNotNull(readsex)) intent.putExtra("readsex", readsex);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, RankActivity.class);
    }

    //前往分类页面
    public void ToClassActivity(String readsex, String wordtype, String classid, String endtype, String ranktype) {
        if (!CheckLogin()) {
            return;
        }
        Intent intent = new Intent();
        if (StringUtility.isNotNull(readsex)) intent.putExtra("readsex", readsex);
        if (StringUtility.isNotNull(wordtype)) intent.putExtra("wordtype", wordtype);
        if (StringUtility.isNotNull(classid)) intent.putExtra("classid", classid);
        if (StringUtility.isNotNull(endtype)) intent.putExtra("endtype", endtype);
        if (StringUtility.isNotNull(ranktype)) intent.putExtra("ranktype", ranktype);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, ClassActivity.class);
    }

    //打开图书搜索框
    public void ToSearchActivity(String readsex) {
        // One of the few destinations with no login check, along with about, web pages, notices,
        // exit, share and chapter lists.
        Intent intent = new Intent();
        if (StringUtility.isNotNull(readsex)) {
            intent.putExtra("readsex", readsex);
        }
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, SearchActivity.class);
    }

    public void Copystr(String pastecontent, String pastetip) {
        // Uses the text-only android.text.ClipboardManager; any content is stored as plain text.
        ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(pastecontent);
        if (StringUtility.isNotNull(pastetip)) CustomToAst.showCentreToast(ctx, pastetip, 0);
    }

    //前往打赏页面
    public void ToRewardActivity(ReportActionInfo info) {
        if (!CheckLogin()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("info", info);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, RewardActivity.class);
    }

    //前往福利页面
    public void ToFuLiActivity() {
        if (!CheckLogin()) return;
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), FuLiActivity.class);
    }

    //复制支付宝号码并打开支付宝
    public void OpenAlipay(String copytext) {
        // Copying always happens first and always shows "复制成功", whether or not the app is
        // installed.
        Copystr(copytext, "复制成功");
        // Presence is tested through package info before asking for a launch intent, so
        // startActivity is only reached for an installed package.
        if (LeDuUtility.getApkInfoByPackageName(ctx, "com.eg.android.AlipayGphone") != null) {
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
            ctx.startActivity(intent);
        } else CustomToAst.ShowToast(ctx, "手机尚未安装支付宝");
    }

    /**
     * Same pattern as OpenAlipay but for the messaging app's package: copy with a tip, then launch
     * it or explain that it is missing.
     */
    public void OpenWeixin(String copytext) {
        Copystr(copytext, "复制成功");
        if (LeDuUtility.getApkInfoByPackageName(ctx, "com.tencent.mm") != null) {
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            ctx.startActivity(intent);
        } else CustomToAst.ShowToast(ctx, "手机尚未安装微信");
    }

    //打开网页
    public void OpenWeb(String jumpurl) {
        // No login check here, unlike OpenBlankWeb, which is otherwise identical.
        Intent intent = new Intent();
        WebUrlPara para = new WebUrlPara();
        para.setUrl(jumpurl);
        intent.putExtra("para", para);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, DiscoverWebActivity.class);
    }

    //打开 需要登陆的网页
    public void OpenBlankWeb(String WebUrl) {
        // Same Intent shape as OpenWeb, used for pages that need the user to be logged in.
        if (!CheckLogin()) return;
        Intent intent = new Intent();
        WebUrlPara para = new WebUrlPara();
        para.setUrl(WebUrl);

        intent.putExtra("para", para);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, DiscoverWebActivity.class);

    }

    //前往 关于我们 Activity
    public void ToAboutUsActivity() {
        // The about page is reachable without login.
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), AboutUsActivity.class);
    }

    //前往面对面Activiy
    public void ToFaceToFaceActivity() {
        if (!CheckLogin()) return;
        // Like most destinations, needs login; CheckLogin handles the redirect.
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), FaceToFaceActivity.class);
    }

    //外部浏览器打开网页
    public void OpenPhonebrowser(String jumpurl) {
        Intent intent = new Intent();
        // An implicit VIEW Intent lets the system choose a browser, or another app that handles
        // the URL's scheme.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(jumpurl);
        intent.setData(content_url);
        ctx.startActivity(intent);
    }

    //前往金币兑换页面
    public void ToGoldExchangeActivity() {
        if (!CheckLogin()) {
            return;
        }
        // Needs login; the exchange screen gets no extras.
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), ExchangeActivity.class);
    }

    //使用第三方工具包分享内容
    //tosharetype 要分享到哪 【0：微信 其他：QQ】 scene 【0：会话 1：朋友圈 】
    public void ToShare(int tosharetype, int scene, QQUtility qqutility, IUiListener qqListener, String sharetitle, String sharedesc, String shareimg, String shareurl) {
        //替换分享内容中的用户id
        UserInfo localUserInfo = application.GetUserInfo(this.ctx);
        // The {userid} placeholder is replaced in the description and URL but not the title, with
        // "0" for a user who is not logged in. For example "a/?u={userid}" with user 123 becomes
        // "a/?u=123".
        String userid = "0";
        if (localUserInfo != null && !application.GetUserInfo(this.ctx).getUserID().equalsIgnoreCase("0")) {
            userid = application.GetUserInfo(this.ctx).getUserID();
        }
        if (sharedesc.indexOf("{userid}") != -1) sharedesc = StringUtility.replace("{userid}", userid, sharedesc);
        if (shareurl.indexOf("{userid}") != -1) shareurl = StringUtility.replace("{userid}", userid, shareurl);

        // Type 0 goes through the messaging SDK and only when its app is installed. Any other type
        // calls the QQ utility, which must then be non-null.
        if (tosharetype == 0) {
            if (LeDuUtility.isAppInstalled(ctx, "com.tencent.mm")) {
                ShareUtility.throughSdkShareWXFriends((Activity) ctx, sharetitle, sharedesc, shareimg, shareurl, scene);
            } else {
                CustomToAst.ShowToast(ctx, "您还未安装微信，请安装微信后在调用此功能");
            }
        } else {
            qqutility.ShareLinkToQQ(sharetitle, shareurl, sharedesc, shareimg, qqListener);
        }
    }

    public void ToGoldDetailsActivity() {
        if (!CheckLogin()) return;
        // Needs login; the details screen gets no extras.
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), GoldDetailsActivity.class);
    }

    //前往我的提现记录
    public void ToMoneyDetailsActivity() {
        if (!CheckLogin()) return;
        // Needs login; the details screen gets no extras.
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), MoneyDetailsActivity.class);
    }

    //前往提现Activity
    public void ToWithDrawActivity() {
        if (!CheckLogin()) return;
        // Needs login; the withdrawal screen gets no extras.
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), WithDrawActivity.class);
    }

    //前往邀请返利页面
    public void ToInviteActivity() {
        if (!CheckLogin()) return;
        // Needs login; the invite screen gets no extras.
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), InviteActivity.class);
    }

    //前往绑定邀请码页面
    public void ToInviteCodeBindActivity(BindInviteCodeInfo info) {
        if (!CheckLogin()) return;
        Intent intent = new Intent();
        // The bind info is passed whole as "info", even when null.
        intent.putExtra("info", info);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, InviteCodeBindActivity.class);
    }

    ///打开客服页面
    public void ToKeFuActivity() {
        if (!CheckLogin()) return;
        // Needs login; the support screen gets no extras.
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), KeFuActivity.class);
    }

    /**
     * 发起手Q客户端申请加群流程
     *
     * @param key 由官网生成的群key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    public boolean joinQQGroup(String key) {

        // Either of two client packages is accepted; only when both are missing does it toast and
        // return false.
        if (!LeDuUtility.isAppInstalled(ctx, "com.tencent.mobileqq") && !LeDuUtility.isAppInstalled(ctx, "com.tencent.tim")) {
            CustomToAst.ShowToast(ctx, "您还未安装QQ，请安装QQ后在调用此功能");
            return false;
        }
        Intent intent = new Intent();
        // The key is appended as given after a fixed prefix whose inner URL is already
        // percent-encoded.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // An installed but unsupported client surfaces as an exception from startActivity, which
        // is reported as false.
        try {
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    //显示通知引导到指定Activity
    public void ToPicNotify(String imageurl, BookShelfTopRecom pr) {
        // No login check; image URL and follow-up recommendation are each optional.
        Intent intent = new Intent();
        if (StringUtility.isNotNull(imageurl)) intent.putExtra("imageurl", imageurl);
        if (pr != null) intent.putExtra("recom", pr);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, PicNotifyActivity.class);
    }

    //前往邀请记录
    public void ToInviteRecordActivity() {
        // Needs login; the record screen gets no extras.
        if (!CheckLogin()) return;
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), InviteRecordActivity.class);
    }

    //前往邀请明细
    public void ToInviteFriendsRecordActivity() {
        if (!CheckLogin()) return;
        // Needs login; reached from the toinvitelog operation.
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), InviteFriendsRecordActivity.class);
    }

    public void ToChapterTurnActivity() {
        // Needs login; the chapter turn screen gets no extras.
        if (!CheckLogin()) return;
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), ChapterTurnActivity.class);
    }

    //前往注册返利Activity
    public void ToRefererUserGiftLogActivity() {
        if (!CheckLogin()) return;
        // Needs login; the log screen gets no extras.
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), RefererUserGiftLogActivity.class);
    }

    //前往瓜分代币Activity
    public void ToGuafenGoldActivity() {
        if (!CheckLogin()) return;
        // Needs login; the gold screen gets no extras.
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), GuafenGoldActivity.class);
    }

    //保存图片到相册 imageurl 网络图片路径 ，savetip 保存成功的提示
    private void DownloadPic(String imageurl, final String savetip) {
        // The bitmap is fetched in doInBackground off the UI thread; saving and the toast happen
        // in onPostExecute on the UI thread.
        new AsyncTask<Object, Object, Bitmap>() {
            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    int start = imageurl.lastIndexOf("/") + 1;
                    int end = imageurl.lastIndexOf(".") >= start ? imageurl.lastIndexOf(".") : imageurl.length();
                    String name = imageurl.substring(start, end);
                    String extion = imageurl.substring(end, imageurl.length());
                    String imgname = name + extion;
                    Boolean ret = ImageUtility.saveImageToGallery(ctx, result, imgname);
                    // The tip is shown only when the save reports success; a null bitmap or failed
                    // save ends silently.
                    if (ret) {
                        CustomToAst.ShowToast(ctx, savetip);
                    }
                }
            }

            @Override
            protected Bitmap doInBackground(Object... params) {
                Bitmap bp = BitmapUtility.GetBitmapByUrl(imageurl);
                return bp;
            }
        }.execute();
    }

    //前往 应用设置
    public void ToSettingActivity() {
        // Needs login; the settings screen gets no extras.
        if (!CheckLogin()) {
            return;
        }
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), AppSettingActivity.class);
    }

    //检查APP更新
    private void checkappupdate() {
        // Builds signed parameters for getappupdateinfo and sends them to the "user" endpoint; the
        // URL is fixed before the task starts.
        String purl = SignUtility.GetRequestParams(ctx, true, "getappupdateinfo", null);
        final String requesturl = LeDuUtility.getcommonRequestUrl(ctx,
               "user", true, purl);
        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Only a reply with code "0" and a non-zero hasUpdate opens the update screen.
                // Missing keys or bad JSON are caught and printed.
                if (result != null) {
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        String code = jsonObject.getString("code");
                        String data = jsonObject.getString("data");
                        if (code.equalsIgnoreCase("0")) {
                            AppUpdateInfo book = JSONObject.parseObject(data, AppUpdateInfo.class);
                            if (book.getHasUpdate() != 0) {
                                ToAppUpdateActivity(book);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            protected String doInBackground(Object... params) {
                String wb_content = NetUtility.request_get(requesturl);
                return wb_content;
            }
        }.execute();
    }

    //取文件名中最后一段，去掉目录部分
    private static String baseFileName(String name) {
        // Cuts at whichever separator appears last. For example "dir/sub\\app.apk" has '/' at 3
        // and '\\' at 7, so it returns "app.apk"; a name with neither separator comes back
        // unchanged.
        if (name == null) return null;
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return idx >= 0 ? name.substring(idx + 1) : name;
    }

    //下载app
    private void downloadapp(String filename, String jumpurl) {
        // Runs on its own thread and reports back through the shared handler; this method returns
        // as soon as the thread starts.
        DownloadApkThread downloadApkThread = new DownloadApkThread(ctx,
                handler, filename, jumpurl, 2001,
                3001);
        downloadApkThread.start();
    }

    //前往App更新
    public void ToAppUpdateActivity(AppUpdateInfo info) {
        // Needs login, so an update found by checkappupdate is not shown to a user who is not
        // logged in.
        if (!CheckLogin()) return;
        Intent intent = new Intent();
        intent.putExtra("info", info);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, AppUpdateActivity.class);
    }

    //前往关注列表
    public void ToGzhListActivity() {
        // Needs login; the list screen gets no extras.
        if (!CheckLogin()) return;
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), GzhListActivity.class);
    }

    //前往关注助力
    public void ToZhuLiActivity() {
        // Needs login; reached from the togzhzhuli operation.
        if (!CheckLogin()) return;
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), ZhuLiActivity.class);
    }

    //前往用户更新
    public void ToUserUpdateActivity() {
        // Needs login; the user update screen gets no extras.
        if (!CheckLogin()) return;
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), UserUpdateActivity.class);
    }

    //前往文字引导页面
    public void ToTextGuideActivity(String title, String content, BookShelfTopRecom pr) {
        if (!CheckLogin()) return;
        Intent intent = new Intent();
        // Unlike the picture variants, title, content and recommendation are put even when empty
        // or null.
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("recom", pr);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, TextGuideActivity.class);
    }

    //前往图片引导页面
    public void ToPicGuideActivity(String imageurl, BookShelfTopRecom pr) {
        if (!CheckLogin()) return;
        Intent intent = new Intent();
        // Image URL and follow-up recommendation are put unconditionally, so PicGuideActivity may
        // receive nulls.
        intent.putExtra("imageurl", imageurl);
        intent.putExtra("recom", pr);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, PicGuideActivity.class);
    }

    //前往吐槽页面
    public void ToFeedBackActivity(String bookid) {
        if (!CheckLogin()) return;
        Intent intent = new Intent();
        if (StringUtility.isNotNull(bookid)) intent.putExtra("bookid", bookid);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, FeedBackActivity.class);
    }

    //前往推荐图书页面
    private void ToRecomBookActivity(String image, String name, String writer, String intro, BookShelfTopRecom pr) {
        if (!CheckLogin()) return;
        Intent intent = new Intent();
        // The recommendation fields are renamed to bookcover, booktitle, bookwriter and bookintro,
        // and each is added only when non-empty.
        if (StringUtility.isNotNull(image)) intent.putExtra("bookcover", image);
        if (StringUtility.isNotNull(name)) intent.putExtra("booktitle", name);
        if (StringUtility.isNotNull(writer)) intent.putExtra("bookwriter", writer);
        if (StringUtility.isNotNull(intro)) intent.putExtra("bookintro", intro);
        if (pr != null) intent.putExtra("recom", pr);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, RecomBookActivity.class);
    }

    //PopUp相关
    public void ShowPicNotifyPopUp(AppNotifyInfo info) {
        // A null notification shows nothing; otherwise the popup is built and centred on the
        // current context.
        if (info != null) {
            PicNotifyPopUp pop = new PicNotifyPopUp(ctx, info);
            pop.ShowPopupFromCenter(ctx);
        }
    }

    public void hidead() {
        try {
            // Turns ads off by setting the show flag to "0" and storing it. It then broadcasts so
            // ad views can update, and OpenVideo returns early from then on. Without ad info
            // nothing changes and no broadcast is sent.
            AdInfo info = application.GetThirdAdInfo(ctx);
            if (info != null) {
                info.setShowad("0");
                application.SetThirdAdInfo(info);

                //发送消息广告页修改
                Intent resintent = new Intent("android.intent.action.hidead.received");
                ctx.sendBroadcast(resintent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //处理通知
    public void HandleNotification(AppNotifyInfo info) {
        try {
            // A null notification or notification type throws NullPointerException, which the
            // catch below prints.
            if (info.getNotifyType().equalsIgnoreCase("picnotify")) {
                //图片通知
                ShowPicNotifyPopUp(info);
            } else if (info.getNotifyType().equalsIgnoreCase("message")) {
                //短消息通知
                if (info.getNotifyData() != null && StringUtility.isNotNull(info.getNotifyData().getDisplaytime())) {
                    // The display time is in seconds and is converted to milliseconds, so "5"
                    // gives 5000. A non-numeric value throws NumberFormatException, which is
                    // caught, and no toast is shown.
                    int diptime = Integer.parseInt(info.getNotifyData().getDisplaytime()) * 1000;
                    CustomToAst.showCentreToast(ctx, info.getNotifyContent(), diptime);
                } else {
                    // Without a display time the centred toast gets duration 0, as Copystr passes.
                    CustomToAst.showCentreToast(ctx, info.getNotifyContent(), 0);
                }
            } else if (info.getNotifyType().equalsIgnoreCase("hongbao")) {
                //红包通知暂不处理
            } else if (info.getNotifyType().equalsIgnoreCase("hidead")) {
                // A hidead notification turns ads off through the same path as hidead.
                hidead();
            } else if (info.getNotifyType().equalsIgnoreCase("recom")) {
                // A recom notification carries a full recommendation and is executed exactly as a
                // tapped one would be.
                HandleOp(info.getNotifyRecom());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //前往 退出Activity
    public void ToExitActivity(ExitAdInfo info) {
        // No login check; the exit ad info is optional.
        Intent intent = new Intent();
        if (info != null) intent.putExtra("info", info);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, ExitActivity.class);
    }

    //前往 章节列表页面
    public void ToChapterListStyle1Activity(TagBooksInfo info, BookChapterList list, String selchapterid) {
        // The book record, chapter list and selected chapter id travel under the keys bookinfo,
        // info and selectedchapterid.
        Intent intent = new Intent();
        intent.putExtra("bookinfo", info);
        intent.putExtra("info", list);
        intent.putExtra("selectedchapterid", selchapterid);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, ChapterListStyle1Activity.class);
    }

    //前往 章节列表页面
    public void ChapterListStyle2Activity(String bookType, String bookid, String bookname, String bookimg, BookChapterList list) {
        // Unlike the first style, this screen gets the book fields one by one instead of a record,
        // plus the chapter list as "info".
        Intent intent = new Intent();
        intent.putExtra("booktype", bookType);
        intent.putExtra("bookid", bookid);
        intent.putExtra("bookname", bookname);
        intent.putExtra("bookimg", bookimg);
        intent.putExtra("info", list);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, ChapterListStyle2Activity.class);
    }

    //前往 分享页面
    public void ToShareActivity(ShareBean info) {
        // No login check; the share info is optional.
        Intent intent = new Intent();
        if (info != null) intent.putExtra("info", info);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, ShareActivity.class);
    }

    //前往 阅读设置页Activity
    public void ToReadSettingsActivity() {
        // Needs login; the reading settings screen gets no extras.
        if (!CheckLogin()) {
            return;
        }
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), ReadSettingsActivity.class);
    }

    //根据bookid获取书籍信息并且打开
    private void getbookinfobybookid(final String bookid, final String location) {

        // The id is joined into the query string as given, then signed for the getbookinfo call on
        // the "book" endpoint.
        String requeststring = "bookid=" + bookid;
        String signstring = SignUtility.GetRequestParams(ctx, false, "getbookinfo", requeststring);
        final String requesturl = LeDuUtility.getcommonRequestUrl(ctx,
                "book", false, signstring);

        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String result) {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(result);

                    String bcode = jsonObject.getString("code");  //状态码 0 成功
                    String bmessage = jsonObject.getString("message");
                    String data = jsonObject.getString("data");

                    // Only code "0" opens the book. The message is read but not shown, so other
                    // codes end silently.
                    if (bcode.equalsIgnoreCase("0")) {
                        BookInfo book = JSONObject.parseObject(data, BookInfo.class);
                        // Passes empty type, path, offset and cover. OpenBook then defaults the
                        // type to "2", and the captured location becomes the starting chapter.
                        OpenBook("", "", bookid, book.getBookname(), book.getBookimage(), location, "", "");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Object... params) {
                // Runs off the UI thread; the raw response string goes to onPostExecute, where any
                // parse error is caught.
                String wb_content = NetUtility.request_get(requesturl);
                return wb_content;
            }
        }.execute();
    }

    //已安装则打开deeplink，否则下载app
    private void appdeeplink(final String packagename, String deeplink, String downurl) {
        // An installed package opens the deep link directly. Otherwise the download file name is
        // taken from the last segment of the download URL.
        if (LeDuUtility.isAppInstalled(ctx, packagename)) {
            //打开app的deep link
            openscheme(deeplink);
        } else {
            //下载app
            String filename = baseFileName(FileUtility.getURLFileName2(downurl));
            downloadapp(filename, downurl);
        }
    }

    //打开应用的深度链接
    public void openscheme(String deeplink) {
        // An implicit VIEW Intent; the system picks the app registered for the link's scheme.
        Uri uri = Uri.parse(deeplink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ctx.startActivity(intent);
    }
    //endregion
}
