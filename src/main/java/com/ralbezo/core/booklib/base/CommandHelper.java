/*
 * Acts as the app's central dispatcher for navigation and user actions: it starts screens, shows
 * popups and toasts, shares content, runs payments and starts book downloads, all relative to one
 * Context and Handler given at construction. HandleOp is the main entry: it reads an op name and
 * an "&"-separated parameter string from a BookShelfTopRecom and routes to one of the other
 * methods. Several actions first pass a login gate (CheckLogin or CheckLoginToDo), and book
 * actions make sure a TagBooksInfo record exists in the local store before opening or downloading.
 * Results that belong to the calling screen go back as Handler messages, and app-wide state such
 * as the bookshelf-refresh flag and the book to open is kept on the shared application object.
 */
package com.ralbezo.core.booklib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.ClipboardManager;
import android.view.View;

import com.ralbezo.core.booklib.activity.AboutUsActivity;
import com.ralbezo.core.booklib.activity.AppSettingActivity;
import com.ralbezo.core.booklib.activity.AppUpdateActivity;
import com.ralbezo.core.booklib.activity.BindQuickLoginActivity;
import com.ralbezo.core.booklib.activity.BookCommentActivity;
import com.ralbezo.core.booklib.activity.BookDownloadActivity;
import com.ralbezo.core.booklib.activity.BookDownloadBuyActivity;
import com.ralbezo.core.booklib.activity.BookPageActivity;
import com.ralbezo.core.booklib.activity.ChapterListBookMarkActivity;
import com.ralbezo.core.booklib.activity.ChapterTurnActivity;
import com.ralbezo.core.booklib.activity.CommonPageActivity;
import com.ralbezo.core.booklib.activity.DiscoverWebActivity;
import com.ralbezo.core.booklib.activity.DownloadBookPopUpActivity;
import com.ralbezo.core.booklib.activity.ExitPopUpActivity;
import com.ralbezo.core.booklib.activity.FeedBackActivity;
import com.ralbezo.core.booklib.activity.FreeAdActivity;
import com.ralbezo.core.booklib.activity.GzhActivity;
import com.ralbezo.core.booklib.activity.GzhListActivity;
import com.ralbezo.core.booklib.activity.HideWebActivity;
import com.ralbezo.core.booklib.activity.KeFuActivity;
import com.ralbezo.core.booklib.activity.LuckActivity;
import com.ralbezo.core.booklib.activity.NotifyActivity;
import com.ralbezo.core.booklib.activity.QuanInfoActivity;
import com.ralbezo.core.booklib.activity.RecoverBooksActivity;
import com.ralbezo.core.booklib.activity.ShareActivity;
import com.ralbezo.core.booklib.activity.SharePosterActivity;
import com.ralbezo.core.booklib.entity.AlertDialogInfo;
import com.ralbezo.core.booklib.entity.AppNotifyInfo;
import com.ralbezo.core.booklib.entity.AppShareInfo;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.WebUrlPara;
import com.ralbezo.core.booklib.entity.ad.AdInfo;
import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.entity.book.BookDownInfo;
import com.ralbezo.core.booklib.interfaces.IAlertDialogListener;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.pay.PayActivity;
import com.ralbezo.core.booklib.pay.PayUtility;
import com.ralbezo.core.booklib.popup.AlertDialogPopUp;
import com.ralbezo.core.booklib.popup.LoadingPopUp;
import com.ralbezo.core.booklib.popup.NoticePopUp;
import com.ralbezo.core.booklib.popup.NotifyPicPopUp;
import com.ralbezo.core.booklib.popup.NotifyPopUp;
import com.ralbezo.core.booklib.read.ReadActivity;
import com.ralbezo.core.booklib.user.UserBindPhoneActivity;
import com.ralbezo.core.booklib.user.UserLoginActivity;
import com.ralbezo.core.booklib.user.UserUpdateActivity;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.ImageUtils;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.NetStatus;
import com.ralbezo.core.booklib.utility.SignUtils;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.TurnToActivityUtils;
import com.ralbezo.core.booklib.webservice.BookDataService;
import com.ralbezo.core.booklib.webservice.UserDataService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

public class CommandHelper {

    /**
     * Wake lock taken in UserDownloadBook; pManager is the PowerManager it came from. Both stay
     * null until a download starts, and this class never releases the lock, so only its timeout
     * ends it.
     */
    private PowerManager.WakeLock mWakeLock;
    private PowerManager pManager;
    /**
     * Screen context for every intent, popup and toast. Many methods cast it to Activity, so it
     * must be an Activity instance or those calls throw ClassCastException.
     */
    private Context ctx;
    /**
     * Handler of the calling screen; purchase requests, dialog results and payment callbacks reach
     * the screen as messages on it.
     */
    private Handler handler;
    /**
     * Shared application object holding login info, the pending after-login action, download-busy
     * state, the bookshelf-refresh flag and the book to open next.
     */
    private CustumApplication application = null;

    public void HandleAward() {

    }

    /**
     * The application context must be a CustumApplication or the cast throws; the helper is tied
     * to this ctx and handler for its whole life.
     */
    public CommandHelper(Context ctx, Handler handler) {
        this.ctx = ctx;
        this.handler = handler;
        application = (CustumApplication) ctx.getApplicationContext();
    }

    /**
     * Compares getRecomOp case-insensitively against each known op; an op that matches none does
     * nothing. Most branches read from the parsed para map, but some (topay, openweb, openbook,
     * commonpage, bookpage, tosearch, directpay, commonrecom) pass the raw opPara string on. A
     * null info returns at once.
     */
    public void HandleOp(BookShelfTopRecom info) {
        if (info == null)
            return;
        // Starts as an empty map so that when opPara is null or empty every GetParaValue below
        // falls back to its default instead of failing.
        HashMap<String, String> para = new HashMap<String, String>();
        // For example opPara "bookid=12&bookname=X" is split on "&" into {bookid=12, bookname=X}.
        if (info.getOpPara() != null &&
                !info.getOpPara().equalsIgnoreCase(""))
            para = LeDuUtil.GetPara(info.getOpPara(), "&");

        if (info.getRecomOp().equalsIgnoreCase("activequan")) {
            String quanid = LeDuUtil.GetParaValue(para, "quanid", "");
            OpenQuanInfo(quanid);
        } else if (info.getRecomOp().equalsIgnoreCase("tocomment")) {
            String bookid = LeDuUtil.GetParaValue(para, "bookid", "");
            String bookname = LeDuUtil.GetParaValue(para, "bookname", "");

            // Goes through BookComment, which shows the login screen and stops when no user is
            // logged in.
            BookComment(String.valueOf(bookid), bookname, handler);
        } else if (info.getRecomOp().equalsIgnoreCase("topay")) {
            // The raw opPara becomes the "paypara" extra of the pay screen, after the login gate
            // in ShowUserPay.
            ShowUserPay(info.getOpPara());
        } else if (info.getRecomOp().equalsIgnoreCase("toluck")) {
            // Default 6 applies when "lucktype" is missing; ShowLuck then replaces any value of
            // zero or below with 3.
            Integer lucktype = LeDuUtil.GetParaValue(para, "lucktype", 6);
            ShowLuck(lucktype);
        } else if (info.getRecomOp().equalsIgnoreCase("openweb")) {
            // Here the whole opPara is the URL; OpenBlankWeb still requires a logged-in user.
            this.OpenBlankWeb(info.getOpPara());
        } else if (info.getRecomOp().equalsIgnoreCase("openbook")) {
            this.OpenBookPage(info.getOpPara());
        } else if (info.getRecomOp().equalsIgnoreCase("openuserweb")) {
            HashMap<String, String> paraDic = new HashMap<String, String>();
            paraDic.put("op", info.getOpPara());
            // The URL is built by SignUtils from the raw opPara, then opened the same way as
            // openweb, behind the login check.
            this.OpenBlankWeb(SignUtils.GetOpenUserWebUrl(ctx,
                    info.getOpPara()));
        } else if (info.getRecomOp().equalsIgnoreCase("readbook")) {
            // Defaults: book type "2", chapter "0" and cover flag "1", so a bare "bookid=…" is
            // enough to start reading.
            String booktype = LeDuUtil.GetParaValue(para, "booktype", "2");
            String bookid = LeDuUtil.GetParaValue(para, "bookid", "");
            String bookname = LeDuUtil.GetParaValue(para, "bookname", "");
            String bookimg = LeDuUtil.GetParaValue(para, "bookimg", "");
            String chapterid = LeDuUtil.GetParaValue(para, "chapterid", "0");
            String offset = LeDuUtil.GetParaValue(para, "offset", "");
            String readcover = LeDuUtil.GetParaValue(para, "readcover", "1");
            // Only a non-empty bookid reaches OpenBook; otherwise a toast reports the bad
            // parameters.
            if (StringUtils.isNotNull(bookid))
                this.OpenBook(booktype, bookid, bookname, bookimg, chapterid,
                        offset, readcover);
            else
                CustomToAst.ShowToast(ctx, "书籍参数错误，无法开始阅读");
        } else if (info.getRecomOp().equalsIgnoreCase("commonpage")) {
            // commonpage and bookpage both hand the untouched opPara to the target screen as
            // "oppara", which parses it there.
            Intent intent = new Intent(ctx, CommonPageActivity.class);
            intent.putExtra("oppara", info.getOpPara());
            ctx.startActivity(intent);
        } else if (info.getRecomOp().equalsIgnoreCase("bookpage")) {
            Intent intent = new Intent(ctx, BookPageActivity.class);
            intent.putExtra("oppara", info.getOpPara());
            ctx.startActivity(intent);
        } else if (info.getRecomOp().equalsIgnoreCase("openscchapterlist")) {
            // Re-parses opPara into its own map, so it gives the same values as para for this op.
            HashMap<String, String> openSCChapterDic = LeDuUtil.GetPara(
                    info.getOpPara(), "&");
            String openscbookid = LeDuUtil.GetParaValue(openSCChapterDic,
                    "bookid", "");
            Boolean isfromreadactivity = LeDuUtil.GetParaValue(
                    openSCChapterDic, "isfromreadactivity", false);
            // An empty bookid shows an error toast and opens nothing.
            if (openscbookid.equalsIgnoreCase("")) {
                CustomToAst.ShowToast(ctx, "打开目录参数错误，请稍后再试");
                return;
            }

            // Started for a result with request code 10000072, so ctx must be an Activity that
            // handles that code; the isfromreadactivity extra is added only when it is true.
            Intent intentshowSCChapterList = new Intent(ctx,
                    ChapterListBookMarkActivity.class);
            intentshowSCChapterList.putExtra("BookID", openscbookid);
            if (isfromreadactivity)
                intentshowSCChapterList.putExtra("isfromreadactivity",
                        isfromreadactivity);
            ((Activity) ctx).startActivityForResult(intentshowSCChapterList,
                    10000072);
        } else if (info.getRecomOp().equalsIgnoreCase("feedback")) {
            this.ShowFeedBack();
        } else if (info.getRecomOp().equalsIgnoreCase("appabout")) {
            this.ShowAppAbout();
        } else if (info.getRecomOp().equalsIgnoreCase("tosearch")) {
            this.ShowSearch(info.getOpPara());
        } else if (info.getRecomOp().equalsIgnoreCase("exit")) {
            this.ShowExit();
        } else if (info.getRecomOp().equalsIgnoreCase("tosetting")) {
            this.ShowAppSetting();
        } else if (info.getRecomOp().equalsIgnoreCase("downbook")) {
            // downbook needs both bookid and bookname; if either is empty it returns without any
            // message.
            String bookid = LeDuUtil.GetParaValue(para, "bookid", "");
            String bookname = LeDuUtil.GetParaValue(para, "bookname", "");
            String bookimg = LeDuUtil.GetParaValue(para, "bookimg", "");
            String chapterid = LeDuUtil.GetParaValue(para, "chapterid", "0");
            if (bookid.equalsIgnoreCase("") || bookname.equalsIgnoreCase(""))
                return;

            // A download of a different book already running blocks this one: the toast names the
            // busy book and the loading popup is hidden. A repeat request for the book already
            // downloading passes through.
            if (application.getIsOnLineBookDownloadBusy()
                    && !application.getOnLineDownloadBookId()
                    .equalsIgnoreCase(bookid)) {
                CustomToAst.ShowToast(ctx, application
                        .getOnLineDownloadBookName() + "正在下载，请稍后重试！");
                LoadingPopUp.HidePopup();
                return;
            }

            // BookDownload then applies the login check, makes sure a local record exists and asks
            // the server how the download may proceed.
            this.BookDownload(bookid, bookname, bookimg, chapterid);
        } else if (info.getRecomOp().equalsIgnoreCase("directpay")) {
            this.ShowDirectPay(info.getOpPara());
        } else if (info.getRecomOp().equalsIgnoreCase("shownotice")) {
            // Only "topnotice", "footnotice" and "message" produce output; any other noticetype is
            // ignored.
            String noticetype = LeDuUtil.GetParaValue(para, "noticetype", "");
            String noticetitle = LeDuUtil.GetParaValue(para, "noticetitle", "");
            String noticemessage = LeDuUtil.GetParaValue(para, "noticemessage",
                    "");
            // The boolean picks the slide-in edge: true for a top popup, false for a bottom one;
            // "message" instead shows a centred toast for 2000.
            if (noticetype.equalsIgnoreCase("topnotice"))
                this.ShowNotice(true, noticetitle, noticemessage);
            else if (noticetype.equalsIgnoreCase("footnotice"))
                this.ShowNotice(false, noticetitle, noticemessage);
            else if (noticetype.equalsIgnoreCase("message"))
                CustomToAst.showCentreToast(ctx, noticemessage, 2000);
        } else if (info.getRecomOp().equalsIgnoreCase("tobindphone")) {
            this.tobindphoneActivity();
        } else if (info.getRecomOp().equalsIgnoreCase("commonrecom")) {
            // Fetches a further recommendation from the server, which is fed back into HandleOp
            // when it succeeds.
            this.UserCommonRecom(info.getOpPara());
        } else if (info.getRecomOp().equalsIgnoreCase("tokefu")) {
            this.ToKefuActivity();
        } else if (info.getRecomOp().equalsIgnoreCase("torecoverbooks")) {
            this.ToRecoverBooksActivity();
        } else if (info.getRecomOp().equalsIgnoreCase("startdown")) {
            String bookid = LeDuUtil.GetParaValue(para, "bookid", "");
            String bookname = LeDuUtil.GetParaValue(para, "bookname", "");
            String bookimg = LeDuUtil.GetParaValue(para, "bookimg", "");
            // Unlike downbook, this opens the download screen directly, with no login check and no
            // busy check.
            this.ToDownloadActivity(bookid, bookname);
        } else if (info.getRecomOp().equalsIgnoreCase("saveimage")) {
            // The image is fetched and saved only when an "image" URL is given; savetip is the
            // optional toast after saving.
            String picurl = LeDuUtil.GetParaValue(para, "image", "");
            String savetip = LeDuUtil.GetParaValue(para, "savetip", "");
            if (StringUtils.isNotNull(picurl))
                this.DownloadPic(picurl, savetip);
        } else if (info.getRecomOp().equalsIgnoreCase("appupdate")) {
            // Empty title, message or URL values are left out of the intent by
            // ShowAppUpdateActivity, so the update screen sees them as absent.
            String title = LeDuUtil.GetParaValue(para, "updatetitle", "");
            String message = LeDuUtil.GetParaValue(para, "updatemessage", "");
            String url = LeDuUtil.GetParaValue(para, "updateurl", "");
            this.ShowAppUpdateActivity(title, message, url);
        } else if (info.getRecomOp().equalsIgnoreCase("pasteboard")) {
            String content = LeDuUtil.GetParaValue(para, "pastecontent", "");
            String pastetip = LeDuUtil.GetParaValue(para, "pastetip", "");
            this.Copystr(content, pastetip);
        } else if (info.getRecomOp().equalsIgnoreCase("tosharepost")) {
            // Without a bookid the poster screen gets "0".
            String bookid = LeDuUtil.GetParaValue(para, "bookid", "0");
            String sharetype = LeDuUtil.GetParaValue(para, "sharetype", "");
            this.ToSharePostActivity(bookid, sharetype);
        } else if (info.getRecomOp().equalsIgnoreCase("toadfree")) {
            // Opens the ad-free screen with book "0", exit allowed and the header shown.
            this.ToFreeAdActivity("0", true, false);
        } else if (info.getRecomOp().equalsIgnoreCase("togzhlist")) {
            this.ToGzhListActivity();
        } else if (info.getRecomOp().equalsIgnoreCase("togzh")) {
            String wxappid = LeDuUtil.GetParaValue(para, "wxappid", "");
            this.ToGzhActivity(wxappid);
        } else if (info.getRecomOp().equalsIgnoreCase("openhideweb")) {
            String url = LeDuUtil.GetParaValue(para, "url", "");
            this.ToHideWebActivity(url);
        }
    }

    /**
     * Passes the three values as extras and lets TurnToActivityUtils start FreeAdActivity from ctx
     * as an Activity.
     */
    public void ToFreeAdActivity(String bookid, boolean canexit,
                                 boolean hideheader) {
        Intent intent = new Intent();
        intent.putExtra("bookid", bookid);
        intent.putExtra("canexit", canexit);
        intent.putExtra("hideheader", hideheader);
        TurnToActivityUtils.turnToActivty((Activity) ctx, intent,
                FreeAdActivity.class);
    }

    private void ToSharePostActivity(String bookid, String sharetype) {
        Intent intent = new Intent();
        intent.putExtra("bookid", bookid);
        intent.putExtra("sharetype", sharetype);
        TurnToActivityUtils.turnToActivty((Activity) ctx, intent,
                SharePosterActivity.class);
    }

    /**
     * The isreadactivity extra is true only when the caller is a ReadActivity, so the download
     * screen knows it was opened from the reader.
     */
    private void ToDownloadActivity(String bookid, String bookname) {
        Intent intent = new Intent(ctx, BookDownloadActivity.class);
        intent.putExtra("BookID", bookid);
        intent.putExtra("BookName", bookname);
        if (ctx instanceof ReadActivity) {
            intent.putExtra("isreadactivity", true);
        } else {
            intent.putExtra("isreadactivity", false);
        }
        ctx.startActivity(intent);
    }

    private void ToRecoverBooksActivity() {
        TurnToActivityUtils.turnToActivty((Activity) ctx, new Intent(),
                RecoverBooksActivity.class);
    }

    /**
     * Runs the server call in an AsyncTask so the network request stays off the UI thread;
     * onPostExecute then runs on the UI thread, where HandleOp can start screens.
     */
    private void UserCommonRecom(String oppara) {
        new AsyncTask<Object, Object, ObjectParsing<BookShelfTopRecom>>() {
            @Override
            protected ObjectParsing<BookShelfTopRecom> doInBackground(
                    Object... params) {
                ObjectParsing<BookShelfTopRecom> result = UserDataService
                        .UserCommonRecom(ctx, oppara);
                return result;
            }

            protected void onPostExecute(ObjectParsing<BookShelfTopRecom> result) {
                super.onPostExecute(result);
                // A null result or any non-zero code ends silently, with no toast.
                if (result==null)
                    return;
                if (result.getCode() != 0)
                    return;
                // Server-driven chaining: the returned op is dispatched exactly like a local one,
                // and could itself be another commonrecom.
                HandleOp(result.getData());
            }
        }.execute();
    }


    /**
     * The popup always slides in from the top; istopnotice is passed to NoticePopUp as its own
     * setting.
     */
    public void ShowNotice(boolean istopnotice, String title, String message) {
        new NoticePopUp(ctx, istopnotice, title,
                message).ShowPopupFromTop(ctx);
    }

    public void ShowExit() {
        TurnToActivityUtils.turnToActivty((Activity) ctx, new Intent(),
                ExitPopUpActivity.class);
    }

    /**
     * Null and empty keys are both ignored, so no empty search screen is opened.
     */
    public void ShowSearch(String key) {
        if (key == null)
            return;
        if (key.equalsIgnoreCase(""))
            return;
        // For key "tea" the oppara is "listtype=searchtext&hideheader=true&key=tea".
        Intent startShowSearch = new Intent(ctx, CommonPageActivity.class);
        startShowSearch.putExtra("oppara",
                "listtype=searchtext&hideheader=true&key=" + key);
        ctx.startActivity(startShowSearch);
    }

    /**
     * Each extra is set only when its value is non-empty, so the update screen can tell a missing
     * value from a given one.
     */
    public void ShowAppUpdateActivity(String updatetitle, String message,
                                      String url) {
        Intent intent = new Intent(ctx, AppUpdateActivity.class);
        if (StringUtils.isNotNull(updatetitle))
            intent.putExtra("updatetitle", updatetitle);

        if (StringUtils.isNotNull(message))
            intent.putExtra("updatemessage", message);

        if (StringUtils.isNotNull(url))
            intent.putExtra("updateurl", url);
        ctx.startActivity(intent);
    }

    /**
     * Hands the URL to the system with ACTION_VIEW, so whichever app handles that URL opens it.
     */
    public void ToUpdate(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        ctx.startActivity(intent);
    }

    /**
     * Uses the legacy android.text.ClipboardManager, which holds plain text only; the tip is shown
     * only when one is given.
     */
    public void Copystr(String copycontent, String pastetip) {
        ClipboardManager cm = (ClipboardManager) ctx
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(copycontent);
        if (StringUtils.isNotNull(pastetip)) {
            CustomToAst.showCentreToast(ctx, pastetip, 0);
        }
    }

    /**
     * A null user or user ID "0" counts as logged out: the login screen opens and false is
     * returned. Unlike CheckLoginToDo, nothing is stored to resume after login.
     */
    public Boolean CheckLogin() {
        if ((application.GetUserInfo(ctx) == null)
                || (application.GetUserInfo(ctx).getUserID()
                .equalsIgnoreCase("0"))) {
            ShowUserLoginActivity();
            return false;
        }
        return true;
    }

    /**
     * Logged out means no user info, or a user ID of "0" or "". In that case the action name and
     * context are stored on the application and the login screen opens.
     */
    private Boolean CheckLoginToDo(String CheckLoginToDo, Context backCtx) {
        if ((application.GetUserInfo(ctx) == null)) {
            application.setLogintodo(CheckLoginToDo);
            application.setLogintodoctx(backCtx);
            ShowUserLoginActivity();
            return false;
        } else if (application.GetUserInfo(ctx).getUserID()
                .equalsIgnoreCase("0")
                || application.GetUserInfo(ctx).getUserID()
                .equalsIgnoreCase("")) {
            application.setLogintodo(CheckLoginToDo);
            application.setLogintodoctx(backCtx);
            ShowUserLoginActivity();
            return false;
        } else {
            // On success any stored pending action is cleared, so an old one cannot linger once
            // the user is logged in.
            application.setLogintodo("");
            application.setLogintodoctx(null);
            return true;
        }
    }


    /**
     * Both ShowUserPay overloads record "showuserpay" as the pending action when login is needed,
     * and open the pay screen only for a logged-in user.
     */
    public void ShowUserPay() {
        if (!CheckLoginToDo("showuserpay", ctx))
            return;
        TurnToActivityUtils.turnToActivty((Activity) ctx, new Intent(), PayActivity.class);
    }

    public void ShowUserPay(String oppara) {
        if (!CheckLoginToDo("showuserpay", ctx))
            return;

        Intent intent = new Intent(ctx,
                PayActivity.class);
        // A null oppara opens the pay screen with no "paypara" extra.
        if (oppara != null) {
            intent.putExtra("paypara", oppara);
            ctx.startActivity(intent);
        } else {
            ctx.startActivity(intent);
        }

    }

    /**
     * After the chapter and login checks, sends empty message 40000010 so the calling screen shows
     * its book purchase.
     */
    public void ShowBookBuy(BookChapter curChapter) {
        if (curChapter == null) {
            CustomToAst.ShowToast(ctx,
                    "要订阅的章节信息出错啦，稍后再试哦。");
            return;
        }
        if (!CheckLoginToDo("showbuypop", ctx))
            return;
        handler.sendEmptyMessage(40000010);
        return;
    }

    /**
     * Same checks as ShowBookBuy, but sends message 40000009 with the chapter itself as obj.
     */
    public void ShowChapterBuy(BookChapter curChapter) {
        if (curChapter == null) {
            CustomToAst.ShowToast(ctx,
                    "要订阅的章节信息出错啦，稍后再试哦。");
            return;
        }
        if (!CheckLoginToDo("showbuypop", ctx))
            return;
        handler.sendMessage(handler.obtainMessage(40000009, curChapter));
        return;
    }

    /**
     * Only book type 2 goes on to the server query: types 3 and 4 each show a toast and stop, and
     * any other type returns without a message. bookInfo must be non-null.
     */
    public void ShowBookDownload(final TagBooksInfo bookInfo,
                                 final String chapterid, final Boolean hideopenbook) {
        if (!CheckLoginToDo("showbookdownload", ctx))
            return;
        if (bookInfo.getBookType() == 3) {
            CustomToAst.ShowToast(ctx,
                    "本书正在下载过程中，请耐心等待。");
            return;
        } else if (bookInfo.getBookType() == 4) {
            CustomToAst.ShowToast(ctx,
                    "本书已经下载到本地，无需重新下载。");
            return;
        }
        if (bookInfo.getBookType() != 2) {
            return;
        }
        // GetBookDownInfo runs in the background; onPostExecute, on the UI thread, picks the next
        // step from the returned download type.
        new AsyncTask<Object, Object, ObjectParsing<BookDownInfo>>() {
            protected ObjectParsing<BookDownInfo> doInBackground(
                    Object... params) {
                ObjectParsing<BookDownInfo> result = BookDataService
                        .GetBookDownInfo(ctx, bookInfo.getBookID());
                return result;
            }

            protected void onPostExecute(
                    ObjectParsing<BookDownInfo> result) {
                super.onPostExecute(result);
                // The loading popup is hidden as soon as the call returns, whatever the result.
                LoadingPopUp.HidePopup();
                if (result == null) {
                    CustomToAst.ShowToast(ctx,
                            "下载书籍参数错误，请重试");
                    return;
                }
                // A non-zero code ends here without a toast; only a null result shows the error
                // toast above.
                if (result.getCode() != 0) {
                    return;
                }
                // "topay", "toadfree" and "error" divert to payment, the ad-free popup or a limit
                // toast; any other download type goes on to the actual download.
                if (result.getData().getDownType()
                        .equalsIgnoreCase("topay")) {
                    // For book 123 the pay parameters are "payscene=bookdown&bookid=123".
                    ShowUserPay("payscene=bookdown&bookid="
                            + bookInfo.getBookID());
                } else if (result.getData().getDownType()
                        .equalsIgnoreCase("toadfree")) {
                    ShowToAdFreePopUp(bookInfo.getBookID());
                } else if (result.getData().getDownType()
                        .equalsIgnoreCase("error")) {
                    CustomToAst
                            .showCentreToast(ctx, "下载次数超过限额", 0);
                } else
                    UserDownloadBook(bookInfo, chapterid,
                            hideopenbook,
                            result.getData());
            }
        }.execute();
    }

    /**
     * Acquires a screen-bright wake lock tagged "LeDuReader", released after ten minutes, before
     * opening the download screen. Any failure to get it is caught and the download continues.
     */
    private void UserDownloadBook(TagBooksInfo bookInfo, String chapterid,
                                  Boolean hideopenbook, BookDownInfo bookdowninfo) {
        // Without a network connection it stops before taking the wake lock or touching the local
        // record.
        if (!NetStatus.isNetworkAvailable(ctx)) {
            CustomToAst.ShowToast(ctx,
                    "当前网络未连接，无法下载，请稍后再试");
            return;
        }

        try {
            pManager = ((PowerManager) ((Activity) ctx)
                    .getSystemService(Context.POWER_SERVICE));
            mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "LeDuReader");
            mWakeLock.acquire(10 * 60 * 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Re-reads the local record rather than using the passed bookInfo, so the download screen
        // gets the stored ID and title.
        TagBooksInfo serverbookinfo = TagBooksInfo.GetBookInfoByBookID(ctx,
                bookInfo.getBookID());
        if (serverbookinfo == null) {
            CustomToAst.ShowToast(ctx,
                    "保存书籍数据出错，无法继续操作，请稍后重试");
            return;
        }
        // Writes the record back before the download screen opens.
        serverbookinfo.UpdateElement(ctx);
        Intent intent = new Intent(ctx, BookDownloadBuyActivity.class);
        intent.putExtra("BookID", serverbookinfo.getBookID());
        intent.putExtra("chapterid", chapterid);
        intent.putExtra("BookName", serverbookinfo.getBookTitle());
        intent.putExtra("HideOpenBook", hideopenbook);
        // If the cast fails the catch sets isreadactivity to false instead of stopping the
        // download.
        try {
            if ((Activity) ctx instanceof ReadActivity) {
                intent.putExtra("isreadactivity", true);
            } else {
                intent.putExtra("isreadactivity", false);
            }
        } catch (Exception e) {
            intent.putExtra("isreadactivity", false);
            e.printStackTrace();
        }
        // BookDownInfo from the server is attached only when present.
        if (bookdowninfo != null) {
            intent.putExtra("BookDownInfo", bookdowninfo);
        }
        ctx.startActivity(intent);
    }

    /**
     * Wraps an ACTION_SEND text intent in a system chooser; FLAG_ACTIVITY_NEW_TASK lets it start
     * from a non-Activity context as well.
     */
    public void ShowShare(String subject, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(Intent.createChooser(intent, "分享给朋友"));
    }

    /**
     * Shares one JPEG given by a URI string through the chooser; the string is parsed as-is, with
     * no check that the file exists.
     */
    public void ShowSharePic(String imagepath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagepath));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(Intent.createChooser(intent, "分享给朋友"));
    }

    /**
     * scheme must be non-null, since equalsIgnoreCase is called on it.
     */
    public void ShowShareLink(String subject, String key, String scheme) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (scheme.equalsIgnoreCase(""))
            scheme = "";

        // The shared text is the key, a full-width colon, then the scheme, for example key "abc"
        // and scheme "x" give "abc：x".
        intent.putExtra(Intent.EXTRA_TEXT, key + "："
                + scheme);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(Intent.createChooser(intent, "分享给朋友"));
    }

    /**
     * Broadcasts a tab-change action carrying "index"; whatever receiver listens for it switches
     * tabs. Failures are only printed.
     */
    public void SetTabIndex(int tabindex) {
        try {
            Intent intent = new Intent("android.intent.action.tab_settabindex");
            intent.putExtra("index", tabindex);
            ctx.sendBroadcast(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void ToKefuActivity() {
        TurnToActivityUtils.turnToActivty((Activity) ctx, new Intent(),
                KeFuActivity.class);
    }

    /**
     * The notify info travels as the "info" extra, so AppNotifyInfo must be a type an Intent extra
     * can carry.
     */
    public void toNotifyActivity(AppNotifyInfo info) {
        Intent intentNotic = new Intent(ctx, NotifyActivity.class);
        intentNotic.putExtra("info", info);
        ctx.startActivity(intentNotic);
    }

    public void tobindphoneActivity() {
        TurnToActivityUtils.turnToActivty((Activity) ctx, new Intent(),
                UserBindPhoneActivity.class);
    }

    /**
     * The quan ID is passed as given, even when empty.
     */
    public void OpenQuanInfo(String quanid) {
        Intent intent = new Intent(ctx, QuanInfoActivity.class);
        intent.putExtra("quanid", quanid);
        ctx.startActivity(intent);
    }

    /**
     * Any value above zero is kept, otherwise 3 is used, for example 0 or -1 both become 3.
     * lucktype must not be null or the comparison throws.
     */
    public void ShowLuck(Integer lucktype) {
        Intent intent = new Intent(ctx, LuckActivity.class);
        if (lucktype > 0)
            intent.putExtra("lucktype", lucktype);
        else
            intent.putExtra("lucktype", 3);
        ctx.startActivity(intent);
    }

    /**
     * true slides the popup in from the top, false from the bottom.
     */
    public void ShowNotiftyPop(boolean istopnotice, AppNotifyInfo info) {
        if (istopnotice) {
            NotifyPopUp nPopUpActivity = new NotifyPopUp(ctx,
                    true, info);
            nPopUpActivity.ShowPopupFromTop(ctx);
        } else {
            NotifyPopUp nPopUpActivity = new NotifyPopUp(ctx,
                    false, info);
            nPopUpActivity.ShowPopupFromButton(ctx);
        }
    }

    /**
     * A null info shows nothing.
     */
    public void ShowNotifyPic(AppNotifyInfo info) {
        if (info != null) {
            NotifyPicPopUp notifyPic = new NotifyPicPopUp(ctx,
                    info);
            notifyPic.ShowPopupFromCenter(ctx);
        }
    }

    /**
     * Null or empty parameters start no payment. Otherwise each value comes from the parsed map
     * with default 0, or "" for pluspara.
     */
    public void ShowDirectPay(String paypara) {
        if (paypara == null)
            return;
        if (paypara.equalsIgnoreCase(""))
            return;
        HashMap<String, String> para = LeDuUtil.GetPara(paypara, "&");
        // For "paytype=1&paymoney=6&bookid=99" this gives PayType 1, goodsid 6, specialtype 0,
        // bookid 99 and pluspara "". The goods ID is read from the "paymoney" key.
        int PayType = LeDuUtil.GetParaValue(para, "paytype", 0);
        int goodsid = LeDuUtil.GetParaValue(para, "paymoney", 0);
        int specialtype = LeDuUtil.GetParaValue(para, "specialpaytype", 0);
        int bookid = LeDuUtil.GetParaValue(para, "bookid", 0);
        String pluspara = LeDuUtil.GetParaValue(para, "pluspara", "");
        // A new PayUtility is set up with this helper's ctx and handler on each call, so payment
        // results arrive on the calling screen's handler.
        PayUtility util = new PayUtility();
        util.InitUtility(ctx, handler);
        util.UserPay(PayType, goodsid, specialtype, bookid, pluspara);
    }

    /**
     * Short form with an empty commentto.
     */
    public void BookComment(String bookid, String bookname, Handler handler) {
        BookComment(bookid, bookname, "", handler);
    }

    /**
     * Requires a logged-in user; the handler parameter is not used here.
     */
    public void BookComment(String bookid, String bookname, String commentto,
                            Handler handler) {
        if (!CheckLogin())
            return;
        Intent intent = new Intent();
        intent.putExtra("bookid", bookid);
        intent.putExtra("bookname", bookname);
        intent.putExtra("commentto", commentto);
        TurnToActivityUtils.turnToActivty((Activity) ctx, intent,
                BookCommentActivity.class);
    }

    /**
     * A parameter string that already holds "bookid=" is prefixed with "booktype=2&"; a bare ID is
     * wrapped, for example "5" becomes "booktype=2&bookid=5". bookpara must not be null.
     */
    public void OpenBookPage(String bookpara) {
        Intent intent = new Intent(ctx, BookPageActivity.class);
        if (bookpara.contains("bookid="))
            intent.putExtra("oppara", "booktype=2&" + bookpara);
        else
            intent.putExtra("oppara", "booktype=2&bookid=" + bookpara);
        ctx.startActivity(intent);
        return;
    }

    /**
     * Returns false only when a new record was saved but could not be read back; an existing book
     * returns true untouched. chapterid must not be null, and booktype must parse as an integer.
     */
    public boolean AddBookToBookShelf(String booktype, String bookid, String bookname,
                                      String bookimg, String chapterid) {

        // A null or empty booktype becomes "2".
        booktype = !StringUtils.isNotNull(booktype) ? "2" : booktype;


        TagBooksInfo bookInfo = TagBooksInfo.GetBookInfoByBookID(ctx,
                bookid);
        Boolean BookExist = true;
        if (bookInfo == null) {
            TagBooksInfo newbookinfo = new TagBooksInfo();
            newbookinfo.setBookID(bookid);
            newbookinfo.setBookImg(bookimg);
            newbookinfo.setBookTitle(bookname);
            // An empty chapterid leaves the last-read chapter unset; "0" is stored as given.
            if (!chapterid.equalsIgnoreCase("")) {
                newbookinfo.setLastReadChapterID(chapterid);
            }
            newbookinfo.setBookType(Integer.parseInt(booktype));
            newbookinfo.SaveToDB(ctx);

            //加入书架
            TagBooksInfo serverbookinfo = TagBooksInfo.GetBookInfoByBookID(ctx,
                    bookid);
            // The record is read back after SaveToDB so that UpdateElement runs on the stored
            // copy.
            if (serverbookinfo == null) {
                BookExist = false;
            } else {
                serverbookinfo.UpdateElement(ctx);
                BookExist = true;
            }
        }
        // The refresh flag is set in every case, even when the book was already present.
        application.setBookshelfneedrefresh(true);

        // Also true for a book that already existed, so callers cannot tell an existing book from
        // a newly added one.
        return BookExist;
    }

    /**
     * Makes sure a local record exists, optionally moves its reading position, then stores it on
     * the application as the book to open and starts ReadActivity. booktype must be numeric once
     * "" is replaced by "2", and chapterid must be non-null.
     */
    public void OpenBook(String booktype, String bookid, String bookname,
                         String bookimg, String chapterid, String offset, String readcover) {
        booktype = booktype.equalsIgnoreCase("") ? "2" : booktype;
        TagBooksInfo curbook = TagBooksInfo.GetBookInfoByBookID(ctx, bookid);
        // A new book keeps any chapterid other than "" as its last-read chapter; an offset is not
        // stored on this path.
        if (curbook == null) {
            TagBooksInfo newbookinfo = new TagBooksInfo();
            newbookinfo.setBookID(bookid);
            newbookinfo.setBookImg(bookimg);
            newbookinfo.setBookTitle(bookname);
            if (!chapterid.equalsIgnoreCase("")) {
                newbookinfo.setLastReadChapterID(chapterid);
            }
            newbookinfo.setBookType(Integer.parseInt(booktype));
            newbookinfo.SaveToDB(ctx);

            // 加入书架
            curbook = TagBooksInfo.GetBookInfoByBookID(ctx, bookid);
            // If the saved record cannot be read back, the reader is not opened, since it would
            // have no book.
            if (curbook == null) {
                CustomToAst.ShowToast(ctx,
                        "保存书籍数据出错，无法继续操作，请稍后重试");
                return;
            }
        } else if (!chapterid.equalsIgnoreCase("0")) {
            // For an existing book, chapter "0" keeps the stored position. For example chapter
            // "15" with offset "320" moves it to chapter 15 at 320, and an empty offset moves only
            // the chapter.
            curbook.setLastReadChapterID(chapterid);
            if (StringUtils.isNotNull(offset)) {
                curbook.setLastReadPostion(offset);
            }
            curbook.UpdateElement(ctx);
        }

        application.setBookshelfneedrefresh(true);
        // The reader takes the book from the application object, so this must be set before the
        // screen starts.
        application.setToopenbookinfo(curbook);
        Intent intent = new Intent();
        // readcover goes to the reader as a string extra.
        intent.putExtra("readcover", readcover);
        TurnToActivityUtils.turnToActivty((Activity) ctx, intent,
                ReadActivity.class);
    }

    /**
     * Login is checked first and the loading popup is hidden when it fails. A book without a local
     * record is saved as type 2 before ShowBookDownload runs.
     */
    public void BookDownload(String bookid, String bookname, String bookimg,
                             String chapterid) {
        if (!CheckLogin()) {
            LoadingPopUp.HidePopup();
            return;
        }
        TagBooksInfo bookInfo = TagBooksInfo.GetBookInfoByBookID(ctx, bookid);
        if (bookInfo == null) {
            TagBooksInfo newbookinfo = new TagBooksInfo();
            newbookinfo.setBookID(bookid);
            newbookinfo.setBookImg(bookimg);
            newbookinfo.setBookTitle(bookname);
            newbookinfo.setBookType(2);// 默认设置为在线阅读类型
            newbookinfo.SaveToDB(ctx);
            // 加入书架
            bookInfo = TagBooksInfo.GetBookInfoByBookID(ctx, bookid);
            if (bookInfo == null) {
                CustomToAst.ShowToast(ctx,
                        "保存书籍数据出错，无法继续操作，请稍后重试");
                return;
            }
        }
        application.setBookshelfneedrefresh(true);
        // hideopenbook is always false on this path.
        ShowBookDownload(bookInfo, chapterid, false);
    }

    public void ShowUserUpdateActivity() {
        TurnToActivityUtils.turnToActivty((Activity) ctx, new Intent(),
                UserUpdateActivity.class);
    }

    public void ShowAppSetting() {
        TurnToActivityUtils.turnToActivty((Activity) ctx, new Intent(),
                AppSettingActivity.class);
    }

    public void ShowFeedBack() {
        TurnToActivityUtils.turnToActivty((Activity) ctx, new Intent(),
                FeedBackActivity.class);
    }

    public void ShowAppAbout() {
        TurnToActivityUtils.turnToActivty((Activity) ctx, new Intent(),
                AboutUsActivity.class);
    }

    /**
     * Needs non-empty "bookid" and "bookname"; commentto is optional and defaults to "". Any
     * failed check returns silently.
     */
    public void BookComment(HashMap<String, String> para, Handler handler) {
        if (para == null)
            return;

        // Fewer than two entries cannot hold both required keys, so this returns early.
        if (para.size() < 2)
            return;

        if (!para.containsKey("bookid"))
            return;

        if (!para.containsKey("bookname"))
            return;

        String bookid = para.get("bookid");
        String bookname = para.get("bookname");
        // An empty bookid or bookname stops the comment screen from opening, like a missing key
        // does.
        if (bookid.equalsIgnoreCase("") || bookname.equalsIgnoreCase(""))
            return;

        String commentto = "";
        if (para.containsKey("commentto"))
            commentto = para.get("commentto");
        BookComment(bookid, bookname, commentto, handler);
    }

    /**
     * Needs "bookid", "bookname" and "bookimg" keys, with non-empty ID and name; the download
     * starts with a null chapterid.
     */
    public void BookDownload(HashMap<String, String> para) {
        if (para == null)
            return;

        if (para.size() < 3)
            return;

        if (!para.containsKey("bookid"))
            return;

        if (!para.containsKey("bookname"))
            return;

        if (!para.containsKey("bookimg"))
            return;

        String bookid = para.get("bookid");
        String bookname = para.get("bookname");
        String bookimg = para.get("bookimg");
        if (bookid.equalsIgnoreCase("") || bookname.equalsIgnoreCase(""))
            return;

        BookDownload(bookid, bookname, bookimg, null);
    }

    /**
     * Needs bookid, bookname, bookimg and chapterid keys; booktype defaults to "2" when absent.
     */
    public void OpenBook(HashMap<String, String> para) {
        if (para == null)
            return;

        if (para.size() < 4)
            return;

        if (!para.containsKey("bookid"))
            return;

        if (!para.containsKey("bookname"))
            return;

        if (!para.containsKey("bookimg"))
            return;

        if (!para.containsKey("chapterid"))
            return;

        String bookid = para.get("bookid");
        String bookname = para.get("bookname");
        String bookimg = para.get("bookimg");
        String chapterid = para.get("chapterid");
        String booktype = para.containsKey("booktype") ? para.get("booktype")
                : "2";
        if (bookid.equalsIgnoreCase("") || bookname.equalsIgnoreCase(""))
            return;

        // Map callers always get an empty offset and cover flag "1", so an existing book only
        // moves chapter when chapterid is not "0".
        OpenBook(booktype, bookid, bookname, bookimg, chapterid, "", "1");
    }

    public void ShowUserLoginActivity() {
        TurnToActivityUtils.turnToActivty((Activity) ctx, new Intent(),
                UserLoginActivity.class);
    }

    /**
     * All six keys type, title, content, action, actionpara and btntext must be present, otherwise
     * nothing is shown. An empty action gives a plain notice; any other action adds a listener
     * that reports the submit back through the handler.
     */
    public void AlertNoticeDialog(Map<String, String> para,
                                  final Handler handler) {
        if (para == null)
            return;

        if (para.size() < 5)
            return;

        if (!para.containsKey("type"))
            return;

        if (!para.containsKey("title"))
            return;

        if (!para.containsKey("content"))
            return;

        if (!para.containsKey("action"))
            return;

        if (!para.containsKey("actionpara"))
            return;

        if (!para.containsKey("btntext"))
            return;

        String title = para.get("title");
        String content = para.get("content");
        String type = para.get("type");
        String setbtntext = para.get("btntext");
        final String action = para.get("action");
        final String actionpara = para.get("actionpara");
        // Icon defaults to Error; unknown types keep that default. "confirm" shares the Question
        // icon with "question".
        AlertDialogInfo.AlertDialogPicTypeEnum piEnum = AlertDialogInfo.AlertDialogPicTypeEnum.Error;
        if (type.equalsIgnoreCase("notice"))
            piEnum = AlertDialogInfo.AlertDialogPicTypeEnum.Notice;
        else if (type.equalsIgnoreCase("question")
                || type.equalsIgnoreCase("confirm"))
            piEnum = AlertDialogInfo.AlertDialogPicTypeEnum.Question;
        else if (type.equalsIgnoreCase("success"))
            piEnum = AlertDialogInfo.AlertDialogPicTypeEnum.Success;
        else if (type.equalsIgnoreCase("error"))
            piEnum = AlertDialogInfo.AlertDialogPicTypeEnum.Error;

        // Default buttons are used when btntext is empty; otherwise it is split on commas, for
        // example "Yes,No" gives two labels.
        String[] btntext = {
                "好，我知道了","取消"
        };
        if (!setbtntext.equalsIgnoreCase(""))
            btntext = setbtntext.split(",");
        // With no action the dialog only informs and has no listener.
        if (action.equalsIgnoreCase("")) {
            AlertDialogInfo alertinfo = AlertDialogInfo
                    .BuildNoticeAlertDialog(piEnum, title, content, false)
                    .setBTNText(btntext);
            (new AlertDialogPopUp(ctx, alertinfo)).ShowPopupFromButton(ctx);
        } else {
            AlertDialogInfo alertinfo = null;
            // Only "confirm" uses the confirm builder; every other type with an action uses the
            // notice builder with the chosen icon.
            if (type.equalsIgnoreCase("confirm")) {
                alertinfo = AlertDialogInfo
                        .BuildConfirmAlertDialog(title, content, false);
            } else
                alertinfo = AlertDialogInfo.BuildNoticeAlertDialog(piEnum,
                        title, content, false);
            if (alertinfo == null)
                return;
            (new AlertDialogPopUp(ctx, alertinfo.setBTNText(btntext).setDialogListener(
                    new IAlertDialogListener() {
                        @Override
                        public void onAlertDialogSubmit() {
                            // "refresh" sends 10000613 and "close" sends 10000616 to the handler.
                            // Cancel sends nothing.
                            if (action.equalsIgnoreCase("refresh")) {
                                handler.sendEmptyMessage(10000613);
                                return;
                            } else if (action.equalsIgnoreCase("close")) {
                                handler.sendEmptyMessage(10000616);
                                return;
                            } else {
                                // hand any other action back as a recommendation op
                                Message message = new Message();
                                message.what = 10000622;
                                BookShelfTopRecom recominfo = new BookShelfTopRecom();
                                recominfo.setRecomOp(action);
                                recominfo.setOpPara(actionpara);
                                message.obj = recominfo;
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onAlertDialogCancel() {
                            //do nothing
                        }

                    }))).ShowPopupFromButton(ctx);
        }
        return;
    }

    /**
     * Opens the in-app web screen only for a logged-in user; the URL goes inside a WebUrlPara
     * extra.
     */
    public void OpenBlankWeb(String urlstr) {
        if (!CheckLogin())
            return;

        Intent webintent = new Intent(ctx, DiscoverWebActivity.class);
        WebUrlPara para = new WebUrlPara();
        para.setUrl(urlstr);
        webintent.putExtra("para", para);
        ctx.startActivity(webintent);
    }

    /**
     * The info extra is optional but path is always set, even when pic is null.
     */
    public void ToShareActivity(AppShareInfo info, String pic) {
        Intent intent = new Intent(ctx, ShareActivity.class);
        if (info != null)
            intent.putExtra("info", info);
        intent.putExtra("path", pic);
        TurnToActivityUtils.turnToActivty((Activity) ctx, intent,
                ShareActivity.class);
    }

    /**
     * Appends key to a fixed deep-link prefix and starts it with the given ctx, which is the
     * parameter and not the field. It returns false when startActivity throws, such as when no app
     * handles the link.
     */
    public boolean joinQQGroup(Context ctx, String key) {
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        try {
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The saved file name is the last URL segment split at the last ".". For ".../img/pic.jpg"
     * that is "pic" plus ".jpg". A last segment without a "." is the whole name, with no
     * extension.
     */
    public void DownloadPic(final String imageUrl, final String savetip) {
        // 调用imageLoader下载图片
        ImageLoader.getInstance().loadImage(imageUrl,
                new SimpleImageLoadingListener() {
                    // 下载图片完成并保存到本地
                    public void onLoadingComplete(String imgUrl, View view,
                                                  Bitmap loadedImage) {
                        // Runs after ImageLoader has decoded the bitmap; the save and the toast
                        // happen only in this callback, so a failed load saves nothing and shows
                        // no tip.
                        super.onLoadingComplete(imgUrl, view, loadedImage);
                        // lastIndexOf(".") can be -1 or fall before the last "/", as with a dot
                        // only in the host; endIndex then moves to the end, so fileType becomes
                        // "".
                        int startIndex = imageUrl.lastIndexOf("/") + 1;
                        int endIndex = imageUrl.lastIndexOf(".");
                        if (endIndex < startIndex) {
                            endIndex = imageUrl.length();
                        }
                        String fileName = imgUrl.substring(startIndex, endIndex);
                        String fileType = imgUrl.substring(endIndex,
                                imgUrl.length());
                        // 保存图片
                        boolean success = ImageUtils.saveImageToGallery(ctx,
                                loadedImage, fileName + fileType);
                        // 显示Toast消息
                        if (success && StringUtils.isNotNull(savetip))
                            CustomToAst.showCentreToast(ctx, savetip, 0);
                    }
                });
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed; the putExtra call
     * then throws, and the catch shows a failure toast.
     */
    public void ToWeChatScanDirect() {
        try {
            String WXPackage = "com.tencent.mm";
            PackageManager pm = ctx.getPackageManager();
            // 通过PackageManager去获取Apk信息
            Intent launchIntent = pm.getLaunchIntentForPackage(WXPackage);
            // The extra asks the launched app to open its scanner directly instead of its home
            // screen.
            launchIntent.putExtra(
                    "LauncherUI.From.Scaner.Shortcut", true);
            // 开始启动扫描
            ctx.startActivity(launchIntent);
        } catch (Exception ex) {
            CustomToAst.showCentreToast(ctx, "打开微信失败", 0);
        }
    }

    /**
     * bookid is sent only when non-empty; the three name extras are always set, even when null.
     */
    public void ToChapterTurnActivity(String bookid, String bookname,
                                      String chaptername, String nextname) {
        Intent turntoIntent = new Intent();
        if (StringUtils.isNotNull(bookid)) {
            turntoIntent.putExtra("bookid", bookid);
        }

        turntoIntent.putExtra("bookname", bookname);
        turntoIntent.putExtra("chaptername", chaptername);
        turntoIntent.putExtra("nextchaptername", nextname);
        TurnToActivityUtils.turnToActivty((Activity) ctx, turntoIntent,
                ChapterTurnActivity.class);

    }

    /**
     * Only when third-party ad info exists: sets showad to "0", stores it back on the application
     * and broadcasts the hide-ad action so listening screens can react. Exceptions are printed and
     * ignored.
     */
    public void hidead() {
        try {
            AdInfo info = application.GetThirdAdInfo(ctx);
            if (info != null) {
                info.setShowad("0");
                application.SetThirdAdInfo(info);
                Intent intent = new Intent(
                        "android.intent.action.hidead.received");

                ctx.sendBroadcast(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the download popup for the book with two preset button labels.
     */
    private void ShowToAdFreePopUp(String bookid) {
        Intent intent = new Intent();
        intent.putExtra("bookid", bookid);
        intent.putExtra("btntexts", new String[]{"邀请领取下载包", "充值兑下载包"});
        TurnToActivityUtils.turnToActivty((Activity) ctx, intent, DownloadBookPopUpActivity.class);
        // After starting the popup, broadcasts the read_hidesystemui action so a listening reader
        // screen can hide its system bars.
        ctx.sendBroadcast(new Intent("android.intent.action.read_hidesystemui"));
    }

    public void ToOtherAccountActivity() {
        TurnToActivityUtils.turnToActivty((Activity) ctx, new Intent(), BindQuickLoginActivity.class);
    }

    private void ToGzhListActivity() {
        TurnToActivityUtils.turnToActivty((Activity) ctx, new Intent(), GzhListActivity.class);
    }

    /**
     * The app ID travels as the "wxappid" extra, even when empty.
     */
    public void ToGzhActivity(String wxappid) {
        Intent intent = new Intent();
        intent.putExtra("wxappid", wxappid);
        TurnToActivityUtils.turnToActivty((Activity) ctx, intent, GzhActivity.class);
    }

    /**
     * The URL is passed as given, even when empty, to HideWebActivity.
     */
    private void ToHideWebActivity(String url) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        TurnToActivityUtils.turnToActivty((Activity) ctx, intent, HideWebActivity.class);
    }
}
