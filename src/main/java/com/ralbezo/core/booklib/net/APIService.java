/*
 * Declares the Retrofit endpoints the app calls. Each returns an RxJava Flowable of a response
 * wrapper: BaseObjectBean for a single payload object or BaseArrayBean for a list. Every GET uses
 * one template per area (user/, sc/, book/, bookfeed/, ad/) and takes the rest of the URL as an
 * encoded path string. The caller builds that string and picks the method whose declared payload
 * type matches the response. Only login is a POST and sends form fields instead;
 * GetInitSettingModel reaches these methods through RetrofitClient.getInstance(...).getApi().
 */
package com.ralbezo.core.booklib.net;

import com.ralbezo.core.booklib.bean.AppFaceToFaceInfoBean;
import com.ralbezo.core.booklib.bean.AppKeFuInfo;
import com.ralbezo.core.booklib.bean.AppSettingBean;
import com.ralbezo.core.booklib.bean.AppUpdateInfo;
import com.ralbezo.core.booklib.bean.BaseArrayBean;
import com.ralbezo.core.booklib.bean.BaseObjectBean;
import com.ralbezo.core.booklib.bean.BindInviteCodeInfo;
import com.ralbezo.core.booklib.bean.BookClassBean;
import com.ralbezo.core.booklib.bean.BookClassDataBean;
import com.ralbezo.core.booklib.bean.BookDownDataBean;
import com.ralbezo.core.booklib.bean.BookFeedsInfo;
import com.ralbezo.core.booklib.bean.BookPageInfo;
import com.ralbezo.core.booklib.bean.BookSearchBean;
import com.ralbezo.core.booklib.bean.BookShelfTopDataBean;
import com.ralbezo.core.booklib.bean.CapitalMoneyLogBean;
import com.ralbezo.core.booklib.bean.CapitalMoneyWithDrawDataBean;
import com.ralbezo.core.booklib.bean.CapitalMoneyWithDrawInfo;
import com.ralbezo.core.booklib.bean.CategoryBean;
import com.ralbezo.core.booklib.bean.CategoryListInfo;
import com.ralbezo.core.booklib.bean.DaiBiLogBean;
import com.ralbezo.core.booklib.bean.DaiBiMoneyExchangeInfoBean;
import com.ralbezo.core.booklib.bean.ExitAdInfo;
import com.ralbezo.core.booklib.bean.FuLiIndexBean;
import com.ralbezo.core.booklib.bean.GetInitSettingBean;
import com.ralbezo.core.booklib.bean.GzhSubScribeInfo;
import com.ralbezo.core.booklib.bean.InviteIndexBean;
import com.ralbezo.core.booklib.bean.InviteRecordBean;
import com.ralbezo.core.booklib.bean.LoginBean;
import com.ralbezo.core.booklib.bean.PageData;
import com.ralbezo.core.booklib.bean.RefererUserGiftLog;
import com.ralbezo.core.booklib.bean.RefererUserLogInfo;
import com.ralbezo.core.booklib.bean.ReportActionInfo;
import com.ralbezo.core.booklib.bean.RightFloatDataBean;
import com.ralbezo.core.booklib.bean.SplashInfo;
import com.ralbezo.core.booklib.bean.TagBookListInfo;
import com.ralbezo.core.booklib.bean.TagBooksInfo;
import com.ralbezo.core.booklib.bean.TagIndexInfo;
import com.ralbezo.core.booklib.bean.UserCenterDataBean;
import com.ralbezo.core.booklib.bean.UserGzhTaskInfo;
import com.ralbezo.core.booklib.bean.UserInfo;
import com.ralbezo.core.booklib.bean.UserJackPotInfo;
import com.ralbezo.core.booklib.bean.UserLoginBean;
import com.ralbezo.core.booklib.bean.UserQianDaoInfo;
import com.ralbezo.core.booklib.bean.UserRecommendBookInfo;
import com.ralbezo.core.booklib.bean.ad.AdInfo;
import com.ralbezo.core.booklib.bean.book.BookChapter;
import com.ralbezo.core.booklib.bean.book.BookChapterList;
import com.ralbezo.core.booklib.bean.store.BookRankBean;
import com.ralbezo.core.booklib.bean.store.BookRankDataBean;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface APIService {
    /**
     * encoded = true makes Retrofit insert the argument without percent-encoding. Slashes,
     * question marks and ampersands in it therefore reach the server as written, so one string can
     * carry extra segments or a query, and the caller must escape parameter values itself.
     */
    @GET("user/{params}")
    Flowable<BaseObjectBean<GetInitSettingBean>> getinitsetting(@Path(value = "params", encoded = true)  String path);

    /**
     * The sc/ methods share one URL form and differ only in their declared payload type. The path
     * passed must name an action whose response has that shape.
     */
    @GET("sc/{params}")
    Flowable<BaseObjectBean<PageData>> getpagedata(@Path(value = "params", encoded = true)  String path);

    /**
     * Parsed as BaseArrayBean, so this action's data is read as a list of CategoryBean rather than
     * one object.
     */
    @GET("sc/{params}")
    Flowable<BaseArrayBean<CategoryBean>> getnav(@Path(value = "params", encoded = true)  String path);

    @GET("sc/{params}")
    Flowable<BaseObjectBean<BookClassBean>> getbookclass(@Path(value = "params", encoded = true)  String path);

    @GET("sc/{params}")
    Flowable<BaseObjectBean<BookClassDataBean>> getbookclassdata(@Path(value = "params", encoded = true)  String path);

    /**
     * getbookrank and getbookrankdata parse into BookRankBean and BookRankDataBean from the store
     * bean package.
     */
    @GET("sc/{params}")
    Flowable<BaseObjectBean<BookRankBean>> getbookrank(@Path(value = "params", encoded = true)  String path);

    @GET("sc/{params}")
    Flowable<BaseObjectBean<BookRankDataBean>> getbookrankdata(@Path(value = "params", encoded = true)  String path);

    @GET("sc/{params}")
    Flowable<BaseObjectBean<BookSearchBean>> getbooksearch(@Path(value = "params", encoded = true)  String path);

    /**
     * This has the same template and payload type as getbooksearch; the two calls differ only in
     * the path the caller supplies.
     */
    @GET("sc/{params}")
    Flowable<BaseObjectBean<BookSearchBean>> getbooksearchresult(@Path(value = "params", encoded = true)  String path);

    @GET("sc/{params}")
    Flowable<BaseObjectBean<BookShelfTopDataBean>> getbookshelftopdata(@Path(value = "params", encoded = true)  String path);

    @GET("sc/{params}")
    Flowable<BaseObjectBean<UserCenterDataBean>> getusercenterdata(@Path(value = "params", encoded = true)  String path);

    @GET("sc/{params}")
    Flowable<BaseObjectBean<BookPageInfo>> getbookpage(@Path(value = "params", encoded = true)  String path);

    @GET("sc/{params}")
    Flowable<BaseObjectBean<CategoryListInfo>> getcategory(@Path(value = "params", encoded = true)  String path);

    @GET("sc/{params}")
    Flowable<BaseObjectBean<TagIndexInfo>> gettagindex(@Path(value = "params", encoded = true)  String path);

    @GET("sc/{params}")
    Flowable<BaseObjectBean<TagBookListInfo>> gettagbooklist(@Path(value = "params", encoded = true)  String path);

    @GET("sc/{params}")
    Flowable<BaseObjectBean<FuLiIndexBean>> getfuliindex(@Path(value = "params", encoded = true)  String path);


    /**
     * Takes two path parameters. The book id becomes its own segment and params follows it, both
     * unescaped, giving book/<bookid>/<params>.
     */
    @GET("book/{bookid}/{params}")
    Flowable<BaseObjectBean<BookChapter>> getbookchapterinfo(@Path(value = "bookid", encoded = true) String bookid, @Path(value = "params", encoded = true)  String params);

    @GET("book/{bookid}/{params}")
    Flowable<BaseObjectBean<BookChapterList>> getbookchapterlist(@Path(value = "bookid", encoded = true) String bookid, @Path(value = "params", encoded = true)  String params);

    /**
     * Uses the same book/<bookid>/<params> form as the two calls above, but reads the data as an
     * array of TagBooksInfo.
     */
    @GET("book/{bookid}/{params}")
    Flowable<BaseArrayBean<TagBooksInfo>> getbookshelfdata(@Path(value = "bookid", encoded = true) String bookid, @Path(value = "params", encoded = true)  String params);



    @GET("user/{params}")
    Flowable<BaseObjectBean<UserQianDaoInfo>> getuserqiandaodata(@Path(value = "params", encoded = true)  String path);


    /**
     * These book/ calls take one segment, unlike the ones above that put the id in its own
     * parameter, so any id must already be inside the path string.
     */
    @GET("book/{params}")
    Flowable<BaseObjectBean<BookChapter>> getbookchapterdowninfo(@Path(value = "params", encoded = true) String params);
    @GET("book/{params}")
    Flowable<BaseObjectBean<BookDownDataBean>> getbookdowndata(@Path(value = "params", encoded = true)  String path);

    @GET("book/{params}")
    Flowable<BaseArrayBean<UserRecommendBookInfo>> getuserrecommendbook(@Path(value = "params", encoded = true)  String path);

    @FormUrlEncoded
     @POST("user/login")
    Flowable<BaseObjectBean<LoginBean>> login(@Field("username") String username, @Field("password") String password);



    /**
     * bookfeed/ is a separate area whose data is read as a list of BookFeedsInfo.
     */
    @GET("bookfeed/{params}")
    Flowable<BaseArrayBean<BookFeedsInfo>> getbookfeeds(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseObjectBean<DaiBiMoneyExchangeInfoBean>> getdaibimoneyexchangeinfo(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseObjectBean<CapitalMoneyWithDrawInfo> >getcapitalmoneywithdrawinfo(@Path(value = "params", encoded = true)  String path);

    /**
     * getcapitalmoneywithdrawdata and getcapitalmoneywithdrawcoderesult both parse into
     * CapitalMoneyWithDrawDataBean, so only the path tells them apart.
     */
    @GET("user/{params}")
    Flowable<BaseObjectBean<CapitalMoneyWithDrawDataBean> >getcapitalmoneywithdrawdata(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseArrayBean<RefererUserGiftLog>> getrefererusergiftlog(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseObjectBean<RefererUserLogInfo> >getrefereruserlog(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseArrayBean<InviteRecordBean>> getinviterecord(@Path(value = "params", encoded = true)  String path);

    /**
     * Parses into ReportActionInfo, the type also used by getuserqiandaoresult and reportaction,
     * not BindInviteCodeInfo, which getbindinvitecodeinfo uses.
     */
    @GET("user/{params}")
    Flowable<BaseObjectBean<ReportActionInfo> >userbindinvitecode(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseObjectBean<InviteIndexBean> >getinviteindex(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseObjectBean<CapitalMoneyWithDrawDataBean> >getcapitalmoneywithdrawcoderesult(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseObjectBean<BindInviteCodeInfo> >getbindinvitecodeinfo(@Path(value = "params", encoded = true)  String path);
    @GET("user/{params}")
    Flowable<BaseObjectBean<GzhSubScribeInfo> >getgzhsubscribeinfo(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseObjectBean<UserGzhTaskInfo> >getusergzhtask(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseArrayBean<CapitalMoneyLogBean>> getcapitalmoneylog(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseArrayBean<DaiBiLogBean>> getdaibilog(@Path(value = "params", encoded = true)  String path);

    /**
     * BaseObjectBean<String> reads the payload as a plain string; getphoneverifycode, userfeedback
     * and reportadclick declare the same type.
     */
    @GET("user/{params}")
    Flowable<BaseObjectBean<String>> userbindbankinfo(@Path(value = "params", encoded = true)  String path);


    @GET("user/{params}")
    Flowable<BaseObjectBean<String>> getphoneverifycode(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseObjectBean<UserInfo> >getuserupdateinfo(@Path(value = "params", encoded = true)  String path);

    /**
     * Shares its template and UserInfo payload with getuserupdateinfo; the two differ only in the
     * path passed.
     */
    @GET("user/{params}")
    Flowable<BaseObjectBean<UserInfo> >userupdateinfo(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseObjectBean<ReportActionInfo>> getuserqiandaoresult(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseObjectBean<UserJackPotInfo> >getuserjackpotinfo(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseObjectBean<AppKeFuInfo> >getappkefuinfo(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseObjectBean<AppFaceToFaceInfoBean> >getappfacetofaceinfo(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseObjectBean<AppUpdateInfo>>getappupdateinfo(@Path(value = "params", encoded = true)  String path);

    @GET("user/{params}")
    Flowable<BaseObjectBean<AppSettingBean>>getappsetting(@Path(value = "params", encoded = true)  String path);


    @GET("user/{params}")
    Flowable<BaseObjectBean<String>> userfeedback(@Path(value = "params", encoded = true)  String path);

    //reportaction
    @GET("user/{params}")
    Flowable<BaseObjectBean<ReportActionInfo> >reportaction(@Path(value = "params", encoded = true)  String path);

    //开机广告
    @GET("user/{params}")
    Flowable<BaseObjectBean<SplashInfo>>getsplashinfo(@Path(value = "params", encoded = true)  String path);

    /**
     * The ad/ calls use the same single encoded path form as the user/ calls, but under their own
     * prefix.
     */
    @GET("ad/{params}")
    Flowable<BaseObjectBean<ExitAdInfo>>getexitadinfo(@Path(value = "params", encoded = true)  String path);

    // 自动登录
    @GET("user/{params}")
    Flowable<BaseObjectBean<UserLoginBean> >userautologin(@Path(value = "params", encoded = true)  String path);

    /**
     * userlogin and userautologin share the user/ template and the UserLoginBean payload. The
     * login method above posts instead to the fixed user/login path and parses LoginBean.
     */
    @GET("user/{params}")
    Flowable<BaseObjectBean<UserLoginBean> >userlogin(@Path(value = "params", encoded = true)  String path);

    /**
     * Declares the same payload type as getdaibimoneyexchangeinfo, so only the path distinguishes
     * the two requests.
     */
    @GET("user/{params}")
    Flowable<BaseObjectBean<DaiBiMoneyExchangeInfoBean> >userdaibiexchange(@Path(value = "params", encoded = true)  String path);

    /**
     * This ad/ call reads a list of RightFloatDataBean, while the other ad/ calls read single
     * objects or a string.
     */
    @GET("ad/{params}")
    Flowable<BaseArrayBean<RightFloatDataBean> >getrightfloatdata(@Path(value = "params", encoded = true)  String path);

    @GET("ad/{params}")
    Flowable<BaseObjectBean<String> >reportadclick(@Path(value = "params", encoded = true)  String path);

    /**
     * Returns the AdInfo type from the ad bean package. As with every method here, the call itself
     * sends nothing, and the request runs once the Flowable is subscribed.
     */
    @GET("ad/{params}")
    Flowable<BaseObjectBean<AdInfo> >getadinfo(@Path(value = "params", encoded = true)  String path);


}
