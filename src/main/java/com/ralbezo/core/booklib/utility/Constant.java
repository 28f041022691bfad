/*
 * Holds the app's fixed values as public static final fields: user-facing prompt texts, a base
 * server address, broadcast action strings, and int codes used to identify messages, commands,
 * results and statuses. Nothing here reads or changes them. They are compile-time constants, so
 * classes that use them embed the values when compiled and must be rebuilt after a value changes.
 * An int code means something only through its value, so a new code must not reuse a taken one;
 * the values declared here do not repeat. Most codes have eight digits and start with 1, 2, 3 or
 * 4; a few are shorter.
 */
package com.ralbezo.core.booklib.utility;

/**
 * 全局常量
 */
public class Constant {

	/**
	 * HTTP base address that ends with a slash, so a relative path can be appended directly
	 * without adding a separator.
	 */
	public static final String adress = "http://server.example/api/";
	/**
	 * Prompt text telling the user that their reading-coin balance is too low to keep reading; it
	 * points to top-up rewards. The next four strings follow the same pattern for downloading,
	 * opening a monthly package, transferring coins into an earning service, and joining the
	 * lottery draw.
	 */
	public static final String Pay_Reason_NeedMoneyToRead = "您的阅读币不足，无法继续阅读精彩内容，您可以充值后继续阅读，充值更有抽奖券，书币券赠送，等着你哟!";
	public static final String Pay_Reason_NeedMoneyToDownload = "您的阅读币不足，无法下载本书，您可以充值后继续下载，下载后可离线畅读。";
	public static final String Pay_Reason_NeedMoneyToOpenBaoYue = "您的阅读币不足，无法开通包月，开通包月可免费阅读包月包所有书籍，充值后开通包月，畅享阅读。";
	public static final String Pay_Reason_NeedMoneyToShuBiBao = "您的阅读币不足，即将错过一个躺着赚阅读币的机会，您可以充值后转入书币宝，开始赚取阅读币吧!";
	public static final String Pay_Reason_NeedMoneyToLuck = "您的阅读币不足，无法参与抽取豪礼的大抽奖，您可以充值后再次参与，充值更有抽奖券赠送，赶紧来吧!";

	/**
	 * Prompt text for no network connection or a weak signal; it asks the user to try again later.
	 */
	public static final String Alert_NoNet = "没有连接到网络或者网络信号不好，请稍后再试";

	// 服务控制
	public static final int Msg_Splash_ToIndex = 10000000;
	/**
	 * 10000301 sits outside the consecutive run of codes that starts at 10000000 for the
	 * splash-to-index step.
	 */
	public static final int Msg_Splash_ToInitBookShelf = 10000301;
	public static final int Msg_Loading_UpdateLoadingUI = 10000001;
	public static final int Msg_BookShelf_LoadBookShelfData = 10000002;
	public static final int Msg_CommonPage_Refresh = 10000003;
	public static final int Msg_BookPage_Refresh = 10000004;
	public static final int Msg_BookShelf_RecomShake = 10000005;
	public static final int Msg_BookShelf_ViewLocalFiles = 10000006;
	public static final int Msg_LocalFiles_SelectFile = 10000007;
	public static final int Msg_LocalFiles_SelectFold = 10000008;
	public static final int Msg_LocalFiles_GetFoldFiles = 10000009;
	public static final int Msg_LocalFiles_FindNoFiles = 10000010;
	public static final int Msg_BookShelf_ViewBookRecom = 10000011;
	public static final int Msg_BookShelf_LoadBookRecomData = 10000012;
	public static final int Msg_BookShelf_SelectRecomBook = 10000013;
	public static final int Msg_BookShelf_SelectLocalBook = 10000014;
	public static final int Msg_CommonBookList_BookClick = 10000015;
	public static final int Msg_BookShelf_SelectLocalDBBook = 10000016;
	public static final int Msg_BookShelf_ShelfBookLongClick = 10000017;
	public static final int Msg_BookShelf_BookLongClickDeleteBook = 10000018;//删除某本书
	public static final int Msg_Activity_PageDataLoad = 10000019;

	/**
	 * Result_ codes continue the same numeric run as the Msg_ codes around them, so in this range
	 * a result code and a message code never share a value.
	 */
	public static final int Msg_BookShelf_SearchHotKeywordSearch = 10000020;
	public static final int Result_BookShelf_Search_Result = 10000021;
	public static final int Result_BookShelf_Search_Cancel = 10000022;
	public static final int Result_BookShelf_Search_SelectBook = 10000023;
	public static final int Msg_Read_OpenReadBookSuccess = 10000024;//成功打开在读书籍
	public static final int Msg_Read_OpenReadBookError = 10000025;//打开在读书籍出错
	public static final int Command_ToPay = 10000026;//跳转充值
	public static final int Command_ToBookDownload = 10000027;//跳转下载
	public static final int Command_ToBookRead = 10000028;//跳转阅读
	public static final int Command_ToUserLogin = 10000029;//跳转用户登陆
	public static final int Command_ToOpenWeb = 10000030;//传递URL,弹出框打开URL
	public static final int Msg_BookShelf_UpdateTopRecom= 10000031;//更新最新推荐
	public static final int Msg_Activity_PageReload = 10000032;//重新加载页面

/////////////////////////////////////////////////////////////////////////////////////////
	public static final String BroadCast_HideAd_received = "android.intent.action.hidead.received";
	/**
	 * Broadcast actions are plain strings, and a receiver matches only when its filter uses
	 * exactly the same text, so changing the value on one side alone stops delivery.
	 */
	public static final String BroadCast_ShowAd_received = "android.intent.action.showad.received";
	public static final String BroadCast_Ad_ChapterTurn_back_received = "android.intent.action.ad.chaptertrun.back.received";
	/**
	 * The ad error and success codes sit side by side at 40000022 and 40000023, in the 4000xxxx
	 * range shared with the reading, download and login codes declared below.
	 */
	public static final int Msg_Ad_Error= 40000022;
	public static final int Msg_Ad_Success= 40000023;

/////////////////////////////////////////////////////////////////////////////////////////
	//书籍阅读页面
	public static final int Msg_Read_TurnPrePage_Busy = 10000056;//正在翻页
	/**
	 * 10000057, which falls between these two previous-page codes, is the loading-popup code
	 * declared in the reading section below.
	 */
	public static final int Msg_Read_TurnPrePage_NoPre = 10000058;//没有前一页

	/////////////////////////////////////////////////////////////////////////////////////////////
	public static final int Msg_WebView_Close = 10000350;
	/**
	 * The web-view codes form the run 10000350 to 10000354, with close at the start.
	 */
	public static final int Msg_WebView_TitleLoaded = 10000351;//加载页面标题
	public static final int Msg_WebView_Share = 10000352;//分享
	public static final int Msg_WebView_CopyLink = 10000353;//复制链接
	public static final int Msg_WebView_Refresh = 10000354;//刷新



    // 下载页面状态更新
	public static final String BroadCast_Download_DownStatusUpdate = "android.intent.action.down_downstatusupdate";
	/**
	 * These download states form the run 10000400 to 10000405. They are status values rather than
	 * message codes, but they share the same int space.
	 */
	public static final int Status_DownStatus_NotStart = 10000400;
	public static final int Status_DownStatus_OnDownload = 10000401;
	public static final int Status_DownStatus_DownCancel = 10000402;
	public static final int Status_DownStatus_DownError = 10000403;
	public static final int Status_DownStatus_DownSuccess = 10000404;
	public static final int Status_DownStatus_DownPause = 10000405;
	public static final int Msg_BookDownload_DownSuccess = 10000041;//下载成功
	public static final int Msg_BookDownload_DownError = 10000040;//下载失败
	public static final int Msg_BookDownload_DownSingle= 40000015;//单本下载
	public static final int Msg_BookDownload_DownMore= 40000016;//选择多本下载
	public static final int Msg_BookDownload_DownZipError= 40000018;//下载整书失败
	/**
	 * The whole-book codes live in the 4000xxxx range, while the single-download results above use
	 * 10000040 and 10000041. Success here is 40000017 and the error is 40000018, the reverse of
	 * the declaration order.
	 */
	public static final int Msg_BookDownload_DownZipSuccess= 40000017;//下载整书成功
	public static final int Msg_Down_ChangeToDownTicketView = 10000650;//跳转到下载券页面
	
	////////////////////////////////////////////////////////////////////////////////
	//阅读页面消息
	public static final String BroadCast_BookStore_GoURL = "android.intent.action.bookstore_gourl";
	/**
	 * Action strings for store navigation, tab selection, picking a shelf book to read, double
	 * clicks on the main selection, and reading-setting updates.
	 */
	public static final String BroadCast_Tab_SetTabIndex = "android.intent.action.tab_settabindex";
	public static final String BroadCast_BookShelf_SelectBookToRead = "android.intent.action.bookshelf_selectbooktoread";
	public static final String BroadCast_Main_Selection_DoubleClick = "android.intent.action.main_selection_doubleclick";
	public static final String BroadCast_Read_UpdateReadSetting = "android.intent.action.read_updatereadsetting";
	public static final String BroadCast_Read_HideSystemUi = "android.intent.action.read_hidesystemui";

	/**
	 * Action that asks reading settings to return to their defaults; the int code 10000084
	 * declared further down carries the same idea as a message.
	 */
	public static final String BroadCast_Read_SettingSetDefault = "android.intent.action.read_settingsetdefault";

	public static final int Msg_ReadSetting_HidePopup = 10000042;//首先影藏阅读设置界面
	public static final int Msg_Read_CloseReadBook = 10000043;
	public static final int Msg_Read_BuyBook = 10000044;//处理书籍购买消息
	public static final int Msg_Read_BookMark = 10000045;//书签操作
	public static final int Msg_Read_Download = 10000046;//下载
	public static final int Msg_Read_DaoJu = 10000047;//道具使用
	public static final int Msg_Read_ShowSetting = 10000048;//显示设置
	public static final int Msg_Read_ChapterList = 10000049;
	/**
	 * Bookmark outcomes take the consecutive run 10000050 to 10000054: success, error, jump error,
	 * jump success and cancel.
	 */
	public static final int Msg_Read_BookMark_Success= 10000050;
	public static final int Msg_Read_BookMark_Error= 10000051;
	public static final int Msg_Read_JumpToBookMark_Error= 10000052;

	public static final int Msg_Read_JumpToBookMark_Success= 10000053;

	public static final int Msg_Read_BookMark_Cancel= 10000054;
	public static final int Msg_Read_TurnPrePageError= 10000055;//翻页错误
	public static final int Msg_Read_ShowLoadingPopup= 10000057;//显示加载框
	public static final int Msg_Read_ReadMoreSetting= 10000059;//阅读设置的更多设置
	public static final int Msg_Read_DaoJu_GetLuckResult= 10000060;
	public static final int Msg_Read_SetFont= 10000061;
	/**
	 * 10000062 is skipped between the font and render codes. 10000066 to 10000069 and 10000087 are
	 * also unused in this reading run, so they are free for new codes.
	 */
	public static final int Msg_Read_RequestRender= 10000063;
	public static final int Msg_Read_TurnNextPageError= 10000064;//下一页错误
	public static final int Msg_Read_TurnNextPage_NoNext= 10000065;//没有下一页了
	/**
	 * 10000088 is the highest value in the reading message run.
	 */
	public static final int Msg_Read_PageWidgetSizeChanged= 10000088;

	/**
	 * This five-digit value, like 10073 below, is far lower than every eight-digit code, so the
	 * two cannot collide with them.
	 */
	public static final int Result_ChapterBookList_JumpToBookMark= 40005;//跳转到书签
	public static final int Result_ChapterBookMarkList= 10000072;//书签>目录
	public static final int Result_ChapterBookMarkList_JumpToBookMark= 10073;//跳转到书签
	/**
	 * Book-purchase results mix the 1000007x run with 40000007 and 40000010. Chapter-purchase
	 * results likewise mix 10000075, 10000078 and 10000079 with 40000006, 40000008 and 40000009. A
	 * purchase handler therefore cannot pick these out by a single numeric range.
	 */
	public static final int Result_Read_BookBuy_Result= 10000074;
	public static final int Result_Read_BookBuy_NotNeedBuy= 10000076;//不需要购买书籍
	public static final int Result_Read_BookBuy_Error= 10000077;//书籍购买出错
	public static final int Result_Read_BookBuy_NoNeedToPay= 40000007;//不需要书籍购买支付
	public static final int Result_Read_Book_Buy= 40000010;

	public static final int Result_Read_ChapterBuy_Error= 10000075;
	public static final int Result_Read_ChapterBuy_NotNeedBuy= 10000079;//不需要购买章节
	public static final int Result_Read_ChapterBuy_Success= 10000078;//购买章节成功
	public static final int Result_Read_ChapterBuy_NotNeedToPay= 40000006;//不需要购买章节支付
	public static final int Result_Read_ChapterBuy_Result= 40000008;
	public static final int Result_Read_Chapter_Buy= 40000009;

	/**
	 * 10000083 fills the gap between the brightness/theme/setting codes (10000080 to 10000082) and
	 * the set-default code 10000084.
	 */
	public static final int Result_Read_BookDownload= 10000083;

	public static final int Msg_Read_Setting_SetDefault= 10000084;


	/////////////////////////////////////////////////////////////////////////
	public static final String BroadCast_User_UserLoginSuccess ="android.intent.action.user_userloginsuccess";
	/////////////////////////////Tab菜单//////////////////////////////
	public static final String BroadCast_Tab_SetNotify ="android.intent.action.tab.setnotify";
	public static final String BroadCast_Message_NewMessage ="android,intent.action.aishuke.message.newmessage";
	public static final String BroadCast_SDK_YouYuan_NewMessage ="android.intent.action.sdk.youyuan.newmessage";
	/**
	 * 20000006 fills the only gap in the online-store run 20000001 to 20000010 declared below.
	 */
	public static final int Msg_NotifyMessage =20000006;
	///////////////////////////////书籍阅读/////////////////////////////////
	public static final int Msg_Read_NewChapterDisplayFinished = 40000025;
	public static final int Msg_Read_ChapterPageDisplayFinished = 40000026;
	/**
	 * Action string for the app-exit broadcast.
	 */
	public static final String BroadCast_exitapp = "android.intent.action.exitapp";
	/**
	 * Chapter navigation uses 40000003 and 40000004; the click outcomes use 40000011 to 40000014,
	 * with success and error alternating for previous and then next.
	 */
	public static final int Msg_Read_TurnPreChapter= 40000003;//跳转上一章
	public static final int Msg_User_Need_ToLogin=40000024;//通知使用者跳转登陆界面
	public static final int Msg_Read_TurnNextChapter= 40000004;//跳转下一章
	public static final int Msg_NoNet=40000019;
	public static final int Msg_Read_OnclickPreChapterSuccess= 40000011;//点击上一章
	public static final int Msg_Read_OnclickPreChapterError= 40000012;//点击上一章

	public static final int Msg_Read_OnclickNextChapterSuccess= 40000013;//点击下一章
	public static final int Msg_Read_OnclickNextChapterError= 40000014;//点击下一章

	/**
	 * 40000020 marks that the current chapter is already the last one.
	 */
	public static final int Msg_Change_LastChapter = 40000020;//已经最后一章了

	public static final int Msg_Read_HideSystemUI = 40000021;//隐藏状态栏

	/**
	 * 40000001 is the lowest code in the 4000xxxx range. 40000005 is the one value in 40000001 to
	 * 40000026 that no constant takes.
	 */
	public static final int Msg_OneYuan_Grab = 40000001;

	/**
	 * The game-center codes are the only ones in the 3000xxxx range.
	 */
	public static final int Msg_GameCenter_DownOpenGame = 30000001;
	public static final int Msg_GameCenter_OpenGameDetails = 30000002;

	/////////////////////////////用户/////////////////////////////////
	public static final int Msg_User_Pay = 10000100;
	/**
	 * The user and payment codes run from 10000100 to 10000113, with 10000110 and 10000111 unused.
	 */
	public static final int Msg_User_Pay_Alipay_Result = 10000101;
	public static final int Msg_User_Pay_UnionPay_StartPay = 10000102;//发起支付信息
	public static final int Msg_User_LoadUserCenter = 10000103;
	public static final int Msg_User_Pay_CallBack = 10000104;
	public static final int Msg_User_Pay_CallBack_SMSSendSuccess = 10000105;
	public static final int Msg_User_Pay_CallBack_SMSSendError  = 10000106;
	public static final int Msg_User_Pay_CallBack_NewUserGiftPay_TimeUpdate  = 10000107;
	public static final int Msg_User_Pay_SMSYanZheng_NoYZM_TimeUpdate  = 10000108;
	public static final int Msg_User_Pay_SMSYanZheng_YZM_GetYZM  = 10000109;
	public static final int Msg_User_Pay_SMSYanZheng_YZM_ReceiveSMS   = 10000112;


	/////////////////////////////////////////下载面板//////////////////////////
	public static final int Msg_DownManage_StartDownload = 10000452;//开始下载书籍
	public static final int Msg_DownManage_LoadDownList = 10000450;//加载下载列表
	public static final int Msg_DownManage_UpdateDownInfo = 10000451;//更新下载信息
	public static final int Msg_DownManage_GetFileNameToDown = 10000453;//获取下载的书籍
	public static final int Msg_DownManage_OpenFile = 10000454;//打开文件
	public static final int Msg_DownManage_DeleteFile = 10000455;//删除文件
	//////////////////////////////////////////////////////////

	public static final int Result_Read_BookBuy_ToPay  = 10000085;
	public static final int Result_Read_ChapterBuy_ToPay  = 10000086;
	public static final int Msg_Read_Setting_Update_Brightness  = 10000080;
	public static final int Msg_Read_Setting_Update_ReadTheme  = 10000081;
	public static final int Msg_Read_Setting_Update_SettingUpdate  = 10000082;

	//登录注册
	public static final int Msg_User_SMS_YZMOK =  10000701 ;//验证码正确
	public static final int Msg_User_SMS_YZMRead =  10000702 ;
	public static final int Msg_User_SMS_YZMSend =  1000700 ;//发动验证码

	public static final int Msg_User_SMS_YZM_TimeUpdate =  10000703;//更新计时器
	/**
	 * Action string for the payment-received broadcast; the int code that follows is the pay-info
	 * load message.
	 */
	public static final String BroadCast_User_Pay_received = "android.intent.action.user.pay.received";
	public static final int Msg_User_Pay_PayInfoLoad =  10000113;

	////////////////在线书城MSG//////////////////
	public static final String BroadCast_SC_PageData_PrepareFinished = "android.intent.action.sc.pagedata.prepare";
	/**
	 * The online-store page-data codes use 20000001 to 20000010, except the tab-list-info code
	 * below, which uses 40000002.
	 */
	public static final int Msg_SC_PageData_LoadFinish = 20000001;
	public static final int Msg_SC_PageTabListData_LoadFinish = 20000002;
	public static final int Msg_SC_PageData_PrepareFinished = 20000003;
	public static final int Msg_SC_PageData_DataLoad = 20000004;
	public static final int Msg_SC_PageData_LoadNextView = 20000005;
	public static final int Msg_SC_PageData_SetTabCheck = 20000007;
	public static final int Msg_SC_RechargeInfo = 20000008;
	public static final int Msg_SC_PageData_SetBlackTabListInfo = 20000009;
	public static final int Msg_SC_PageData_TabDataLoad = 20000010;
	public static final int Msg_SC_PageData_SetTabListInfo = 40000002;

	/**
	 * The pay-view switch codes take 10000623 and 10000625 to 10000628; 10000624 between them is
	 * the WeiXin pay-result code.
	 */
	public static final int Msg_Pay_Changdu_ChangeNormalpayView = 10000623;
	public static final int Msg_Pay_ChangeLiBaopayView = 10000625;

	public static final int Msg_Pay_WeiXin_GetPayResult = 10000624;
	/**
	 * Chapter-list and bookmark-list results reuse the 1000007x run, while bookmark jump and
	 * delete use 10000502 and 10000503 next to the font and comment codes.
	 */
	public static final int Msg_ChapterBookMarkList_LoadChapterListResult = 10000070;
	public static final int Msg_ChapterBookMarkList_LoadBookMarkListResult = 10000071;
	public static final int Msg_ChapterBookMarkList_BookMark_Jump = 10000502;
	public static final int Msg_ChapterBookMarkList_BookMark_Delete= 10000503;


	//字体设置
	public static final int Msg_FontManage_ButtonClick = 10000501;

	//书籍消息页面
	public static final int Msg_BookComment_CommentSuccess = 10000500;

	public static final int Msg_Pay_ChangeJiChengChangDuPayView=10000626;

	public static final int Msg_Pay_ChangeJiChengPuTongPayView = 10000628;

	public static final int Msg_Pay_ChangeJiChengXiaZaiPayView = 10000627;

	/**
	 * Action strings for a received verification SMS and for quick-login binding.
	 */
	public static final String BroadCast_User_Pay_SMSYanZheng_SMSReceived = "android.intent.action.smsyanzheng.smsreceived";

	public static final String BroadCast_BindQuickLogin_received = "android.intent.action.bindquicklogin.received";
	/**
	 * The web command codes run without gaps from 10000600 to 10000622. The pay-view codes above
	 * continue from 10000623 to 10000628.
	 */
	public static final int Command_Web_SBBIn= 10000600;
	public static final int Command_Web_SBBOut= 10000601;
	public static final int Command_Web_HandleAward= 10000602;
	public static final int Command_Web_FreeMoney= 10000603;
	public static final int Command_Web_Luck= 10000604;
	public static final int Command_Web_UserPay= 10000605;
	public static final int Command_Web_AppSetting= 10000606;
	public static final int Command_Web_FeedBack= 10000607;
    public static final int Command_Web_AppAbout= 10000608;
	public static final int Command_Web_BookComment= 10000609;
	public static final int Command_Web_OpenBook= 10000610;
	public static final int Command_Web_BookDown= 10000611;
	public static final int Command_Web_GoBack= 10000612;
	public static final int Command_Web_Refresh= 10000613;
	public static final int Command_Web_Login= 10000614;
	public static final int Command_Web_NoticeAlertDialog= 10000615;
	public static final int Command_Web_CloseActivity= 10000616;
	public static final int Command_Web_OpenBlankWeb= 10000617;
	public static final int Command_Web_OpenShuBiBao= 10000618;
	public static final int Command_Web_OpenTeQuan = 10000619;
	public static final int Command_Web_OpenBaoYue = 10000620;
	public static final int Command_Web_GoHome = 10000621;
	public static final int Command_Web_HandleOP = 10000622;


	//新手引导界面
	public static final int Msg_NewUser_HandleOP = 10000704;




	/**
	 * The UI codes occupy 10000200 to 10000206 and are declared in descending order.
	 */
	public static final int Msg_UI_CustomToAst = 10000206;
	public static final int Msg_UI_CloseLoadingPopUp  = 10000205;//关闭dialog
	public static final int Msg_UI_AlertDialog_CloseThisAndParent  = 10000204;//关闭dialog
	public static final int Msg_UI_AlertDialog_OneBTNClick  = 10000203;//dialog的点击按钮
	public static final int Msg_UI_AlertDialog_Submit  = 10000202;//dialog的SUBMIT
	public static final int Msg_UI_AlertDialog_Cancel  = 10000201;
	public static final int Msg_UI_TCustumToggleCheckedChanged  = 10000200;

}
