/*
 * Holds client-wide settings. Operation-parameter strings in key=value&key=value form name a
 * listtype plus options such as readsex or cache=false. There is also a client type, an extra
 * client parameter, the service-terms address and the introduction text shown to users.
 * clienttype, clientpara, servicetermsurl and appintro are not final, so other code can replace
 * them at run time.
 */
package com.ralbezo.core.booklib.utility;

public class SettingValue {
    public final static String  adfreelogoppara="listtype=v4.adfreelog&cache=false";
//性别
public final static String  readsex1oppara = "listtype=v4.index&readsex=1";
	public final static String  readsex2oppara = "listtype=v4.index&readsex=2";
	/**
	 * Ends with "readsex=" so the caller appends the value.
	 */
	public final static String  selectionoppara="listtype=v4.selection&readsex=";
	public final static String  searchoppara="listtype=v4.search";
	public final static String  searchresultoppara="listtype=v4.searchresult";
	public final static String  classoppara="listtype=v4.classindex";
	public final static String  endoppara="listtype=v4.end";
	public final static String  rankoppara="listtype=v4.rankindex";
	public final static String  usercenteroppara="listtype=v4.usercenter&cache=false";
	public final static String  usercenteropparaslidemenu="listtype=v4.usercenter&cache=false&mode=slidemenu";
	public final static String  usercenterv3oppara="listtype=androidv3.usercenter&cache=false";
	public final static String  readsex4oppara = "listtype=v4.index&readsex=4";


	//终端类型
	public static String clienttype="common";

	public static String clientpara="";



	//服务条款URL
	public static String servicetermsurl="https://commonapiv2.example/user/pay";

	//应用简介
	public  static String appintro="    阅读能够更有趣么?\r\n"
			+ "    能!\r\n"
			+ "    更多的好看的书?更好的阅读体验?强大的书城?\r\n"
			+ "    这些我们都有!\r\n"
			+ "    看书还能赚钱?看书还能用魔法道具?还能免费拿阅读币?\r\n"
			+ "    ……\r\n"
			+ "    我们给你最有趣最好玩的阅读！这,是我们的使命！";}
