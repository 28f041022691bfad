/*
 * Builds page views from an IndexData payload by merging its books and links into one map keyed by
 * display order. Each item is handed, in ascending order, to the renderer registered under its
 * display-module name. HandleView and HandleTabListView render a whole page into a layout, record
 * which orders produced a view, and post a completion message to the given Handler; HandleView can
 * also interleave feed-ad views. LoadNextView then renders one remaining item per call, using the
 * order list, item map, inflater and handler left by the last render call, so one of those two
 * methods must run first.
 */
package com.ralbezo.core.booklib.handleindexdata;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.ad.AdInfo;
import com.ralbezo.core.booklib.entity.sc.BooksInfo;
import com.ralbezo.core.booklib.entity.sc.IndexData;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.handleindexdata.handler.AnnounceHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.BigBlankLineHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.BlankHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.BlankTabListHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.BookInfoHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.BookListStyle1Handler;
import com.ralbezo.core.booklib.handleindexdata.handler.BookListStyle2Handler;
import com.ralbezo.core.booklib.handleindexdata.handler.BookListStyle3Handler;
import com.ralbezo.core.booklib.handleindexdata.handler.BookListStyle4Handler;
import com.ralbezo.core.booklib.handleindexdata.handler.BookListStyle5Handler;
import com.ralbezo.core.booklib.handleindexdata.handler.ChapterUpdateInfoHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.ColorTextLinkHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.CommentHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.FourPicNav;
import com.ralbezo.core.booklib.handleindexdata.handler.GetShuBiQuanHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.GridPicNavHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.GridTextLinkHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.HengFuHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.ImageBookHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.ImageButtonBookHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.ImageRecomHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.LinkImageIntroHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.LinkOneGrabBookListHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.NoDataHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.PPZQHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.PageFloatHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.PicPreviewHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.SearchHeaderHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.ShuBiQuanItemHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.TabListHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.ThreePicNav;
import com.ralbezo.core.booklib.handleindexdata.handler.TipareaHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.TitleAndTextHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.TopImageHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.bill.BillbookHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.bill.BillchangduHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.bill.BillxiazaiHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.recharge.PayLogItemHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.recharge.RechargeLogHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.recharge.RechargeSendLogHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.recharge.VerticalBoxHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.usercenter.SlideMenuActionListHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.usercenter.SlideMenuTopInfoHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.usercenter.UserActionListHandler;
import com.ralbezo.core.booklib.handleindexdata.handler.usercenter.UserTopInfoHandler;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.ad.AdUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class IndexDataHandleHelper {

    //首页处理函数集合
    private HashMap<String, IHandleIndexData> handlers = null;
    //首页数据项集合
    private HashMap<Integer, IIndexDataItem> itemlist = null;
    //首页浮动函数集合
    private HashMap<String, IHandleIndexData> floathandlers = null;
    //首页显示数据项顺序
    private List<Integer> itemorder = null;
    //已经处理的数据项目
    private List<Integer> handleditem = null;
    /**
     * Context, helper, inflater and handler are overwritten by every render call and are what
     * LoadNextView works with. Before any render call has run, inflater is null.
     */
    private LayoutInflater inflater = null;
    private Handler handler = null;
    private IndexData indexData = null;
    private Context context;
    private CommandHelper helper;

    /**
     * Each renderer is created once and indexed by its own HandlerName(). If two renderers report
     * the same name, the later one replaces the earlier, so list order matters only for such
     * clashes, not for layout.
     */
    public IndexDataHandleHelper() {
        handleditem = new ArrayList<Integer>();
        handlers = new HashMap<String, IHandleIndexData>();
        floathandlers = new HashMap<String, IHandleIndexData>();
        List<IHandleIndexData> hs = new ArrayList<IHandleIndexData>();
        //首页滚动公告
        hs.add(new AnnounceHandler());
        //首页书架布局1，1图片加3本书
        hs.add(new BookListStyle1Handler());
        //首页带颜色的文字列表连接
        hs.add(new ColorTextLinkHandler());
        //首页四图片导航8栏
        hs.add(new FourPicNav());
        //首页三图片导航6栏,每行3列
        hs.add(new ThreePicNav());
        //首页表格型导航
        hs.add(new GridPicNavHandler());
        //首页表格型文字导航
        hs.add(new GridTextLinkHandler());
        //首页图片推荐书籍
        hs.add(new ImageBookHandler());
        //首页VIP推荐书籍,排排赞助
        hs.add(new PPZQHandler());
        //首页广告图片
        hs.add(new TopImageHandler());
        //首页带标题文本链接
        hs.add(new TitleAndTextHandler());
        //首页布局2，书架布局样式2--首页图标布局，可滚动书架,带书籍图片
        hs.add(new BookListStyle2Handler());
        //首页书籍信息
        hs.add(new BookInfoHandler());
        //横幅广告，含两内容项
        hs.add(new HengFuHandler());
        //章节列表
        hs.add(new ChapterUpdateInfoHandler());
        //评论列表
        hs.add(new CommentHandler());
        //连接书籍详情
        hs.add(new LinkImageIntroHandler());
        //首页布局3，书架布局样式3--首页图标布局，每行3图标
        hs.add(new BookListStyle3Handler());
        //图片加按钮显示书籍
        hs.add(new ImageButtonBookHandler());
        //显示可翻页Tab标签页
        hs.add(new TabListHandler());
        //显示公用布局项
        hs.add(new BlankTabListHandler());
        //图片预览项
        hs.add(new PicPreviewHandler());
        //空白项
        hs.add(new BlankHandler());
        //书架搜索头部
        hs.add(new SearchHeaderHandler());
        //绿色箭头导航列表
        hs.add(new BookListStyle4Handler());
        //圆边橙色书上有文字
        hs.add(new BookListStyle5Handler());
        //首页抓书列表
        hs.add(new LinkOneGrabBookListHandler());
        //抓书纵向盒子
        hs.add(new VerticalBoxHandler());
        //抓书充值记录
        hs.add(new RechargeLogHandler());
        //抓书充值赠送记录
        hs.add(new RechargeSendLogHandler());
        //读币账单
        hs.add(new BillchangduHandler());
        //下载宝账单
        hs.add(new BillxiazaiHandler());
        //包月账单
        hs.add(new BillbookHandler());
        //幻灯片菜单栏顶部个人信息
        hs.add(new SlideMenuTopInfoHandler());
        //幻灯片菜单栏服务列表
        hs.add(new SlideMenuActionListHandler());
        //用户中心顶部信息
        hs.add(new UserTopInfoHandler());
        //用户中心用户项目
        hs.add(new UserActionListHandler());
        //图片推荐项模板
        hs.add(new ImageRecomHandler());
        //大的灰色空行
        hs.add(new BigBlankLineHandler());
        //书圈列表项目
        hs.add(new GetShuBiQuanHandler());
        //没有内容的项目
        hs.add(new NoDataHandler());
        //书圈环形列表项目
        hs.add(new ShuBiQuanItemHandler());
        //充值记录项目
        hs.add(new PayLogItemHandler());
        //tiparea
        hs.add(new TipareaHandler());
        //浮动项目
        List<IHandleIndexData> fs = new ArrayList<>();
        //图片浮动层
        fs.add(new PageFloatHandler());
        for (IHandleIndexData h : hs) {
            handlers.put(h.HandlerName(), h);
        }
        // Float renderers sit in a separate map, and the dispatch below reads only handlers, so
        // module names never reach them.
        for (IHandleIndexData h : fs) {
            floathandlers.put(h.HandlerName(), h);
        }
    }

    /**
     * Renders every item into layout, or into its rootview descendant when one exists. A null
     * indexData returns before any field changes, so a later LoadNextView keeps the previous
     * page's state. Both branches post 20000001 at the front of the queue, including when the page
     * is empty.
     */
    public void HandleView(Context context, CommandHelper helper, ViewGroup layout, IndexData indexData,
                           Handler handler) {
        if (indexData == null) {
            return;
        }
        this.indexData = indexData;
        this.context = context;
        this.handler = handler;
        this.helper = helper;
        // Both context and its application are cast, so context must be an Activity whose
        // application is a CustumApplication; otherwise ClassCastException.
        inflater = ((Activity) context).getLayoutInflater();
        AdInfo adinfo = ((CustumApplication) ((Activity) context).getApplication()).GetThirdAdInfo(context);
        HashMap<String, String> para = new HashMap<String, String>();
        ViewGroup rv = (ViewGroup) layout.findViewById(R.id.rootview);
        if (rv != null) {
            layout = rv;
        }
        //添加视图的起始偏移量
        Integer startindex = layout.getChildCount();
        // 是否插入信息流广告由页面参数 addflow 控制
        Boolean addFlow = LeDuUtil.GetParaValue(LeDuUtil.GetPara(indexData.getPagePlusData(), "&"), "addflow",
                Boolean.valueOf(false));
        // Links are put into the map after books, so a link with the same display order replaces
        // that book. For example, a book at 3 and a link at 3 leave only the link.
        HashMap<Integer, IIndexDataItem> books = new HashMap<Integer, IIndexDataItem>();
        if (indexData.getBooks() != null && indexData.getBooks().size() > 0) {
            for (BooksInfo b : indexData.getBooks()) {
                books.put(b.getDisplayOrder(), b);
            }
        }
        if (indexData.getLinks() != null && indexData.getLinks().size() > 0) {
            for (LinksInfo b : indexData.getLinks()) {
                books.put(b.getDisplayOrder(), b);
            }
        }
        // Ascending sort sets top-to-bottom order: orders {7, 2, 5} render as 2, 5, 7. The map and
        // sorted list stay in fields for LoadNextView.
        if (books.size() > 0) {
            List<Integer> l = new ArrayList<Integer>(books.keySet());
            Collections.sort(l);
            itemlist = books;
            itemorder = l;
            for (Integer i : l) {
                IIndexDataItem item = books.get(i);
                String modulename = "";
                if (item instanceof BooksInfo) {
                    modulename = ((BooksInfo) item).getDisplayModule();
                    // Books with an empty module name fall back to "v4.imagebook", while links get no
                    // fallback. A null module name throws here.
                    if (modulename.equalsIgnoreCase("")) {
                        modulename = "v4.imagebook";
                    }
                } else if (item instanceof LinksInfo) {
                    modulename = ((LinksInfo) item).getDisplayModule();
                }
                // An unknown module name finds no renderer, so the item adds no view and is not
                // recorded, which keeps it eligible for LoadNextView.
                IHandleIndexData h = handlers.get(modulename);
                long start = System.currentTimeMillis();
                View files = null;
                if (h != null) {
                    files = h.HandleIndexData(context, this.helper, inflater, item, handler);
                }
                long end = System.currentTimeMillis();
                if (files != null) {
                    // startindex begins at the existing child count, so with 2 children already
                    // present the items land at positions 2, 3, 4.
                    layout.addView(files, startindex);
                    startindex = startindex + 1;
                    // Feed ads need a non-null adinfo, showad and showflow both "1"
                    // (case-insensitive), and the page's addflow parameter true.
                    if (adinfo != null && StringUtils.isNotNull(adinfo.getShowad())
                            && adinfo.getShowad().equalsIgnoreCase("1")) {
                        if (StringUtils.isNotNull(adinfo.getShowflow()) && addFlow
                                && adinfo.getShowflow().equalsIgnoreCase("1")) {
                            // The position tested includes earlier children and earlier ads. With
                            // flowinterval 4 and an empty layout, the fourth item makes startindex
                            // 4, so an ad goes in at 4 and the next item at 5. A non-numeric
                            // interval throws NumberFormatException, and 0 throws
                            // ArithmeticException.
                            if (startindex % Integer.parseInt(adinfo.getFlowinterval()) == 0) {
                                //插入信息流广告模板
                                View v = inflater.inflate(R.layout.activity_ad, null);
                                RelativeLayout container = (RelativeLayout) v.findViewById(R.id.container);
                                AdUtility util = new AdUtility((Activity) context, handler);
                                util.ad_flow(container);
                                layout.addView(v, startindex);
                                startindex = startindex + 1;
                            }
                        }
                    }
                    // Only orders that produced a view are recorded. This list is never cleared
                    // here; only LoadNextView resets it.
                    handleditem.add(i);
                }
            }
            // The completion message is posted even if some items produced no view. A null handler
            // throws here.
            Message m = new Message();
            // 页面加载完成
            m.what = 20000001;
            handler.sendMessageAtFrontOfQueue(m);
        } else {
            // -2 is WRAP_CONTENT. The placeholder is appended with a 50 dp top margin, and
            // itemlist and itemorder keep whatever the previous call stored.
            ImageView v = new ImageView(context);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
            v.setImageResource(R.mipmap.no_content);
            p.topMargin = DisplayUtil.dip2px(context, 50);
            p.gravity = Gravity.CENTER;
            v.setLayoutParams(p);
            layout.addView(v);
            Message m = new Message();
            m.what = 20000001;
            handler.sendMessageAtFrontOfQueue(m);
        }
    }

    /**
     * Same merge, ordering, dispatch and recording as HandleView, but with no feed ads and no
     * addflow lookup, and it posts 20000002 instead.
     */
    public void HandleTabListView(Context context, CommandHelper helper, ViewGroup layout, IndexData indexData,
                                  Handler handler) {
        if (indexData == null) {
            return;
        }
        this.indexData = indexData;
        this.context = context;
        this.handler = handler;
        this.helper = helper;
        inflater = ((Activity) context).getLayoutInflater();

        HashMap<String, String> para = new HashMap<String, String>();
        //加载Tab显示数据项到这个区域
        ViewGroup rv = (ViewGroup) layout.findViewById(R.id.rootview);
        if (rv == null) {
            rv = layout;
        }
        //添加视图的起始偏移量
        Integer startindex = rv.getChildCount();

        HashMap<Integer, IIndexDataItem> books = new HashMap<Integer, IIndexDataItem>();
        if (indexData.getBooks() != null && indexData.getBooks().size() > 0) {
            for (BooksInfo b : indexData.getBooks()) {
                books.put(b.getDisplayOrder(), b);
            }
        }
        if (indexData.getLinks() != null && indexData.getLinks().size() > 0) {
            for (LinksInfo b : indexData.getLinks()) {
                books.put(b.getDisplayOrder(), b);
            }
        }
        if (books.size() > 0) {
            List<Integer> l = new ArrayList<Integer>(books.keySet());
            Collections.sort(l);
            // Each call replaces the map and order list, so LoadNextView continues whichever page
            // was rendered last.
            itemlist = books;
            itemorder = l;
            for (Integer i : l) {
                IIndexDataItem item = books.get(i);
                String modulename = "";
                if (item instanceof BooksInfo) {
                    modulename = ((BooksInfo) item).getDisplayModule();
                    if (modulename.equalsIgnoreCase("")) {
                        modulename = "v4.imagebook";
                    }
                } else if (item instanceof LinksInfo) {
                    modulename = ((LinksInfo) item).getDisplayModule();
                }
                IHandleIndexData h = handlers.get(modulename);
                long start = System.currentTimeMillis();

                View files = null;
                if (h != null) {
                    files = h.HandleIndexData(context, this.helper, inflater, item, handler);
                }
                if (files != null) {
                    rv.addView(files, startindex);
                    startindex = startindex + 1;
                    handleditem.add(i);
                }
            }
            Message m = new Message();
            // Tab加载完成
            m.what = 20000002;
            handler.sendMessageAtFrontOfQueue(m);
        } else {
            ImageView v = new ImageView(context);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
            v.setImageResource(R.mipmap.no_content);
            p.topMargin = DisplayUtil.dip2px(context, 50);
            p.gravity = Gravity.CENTER;
            v.setLayoutParams(p);
            rv.addView(v);
            Message m = new Message();
            m.what = 20000002;
            handler.sendMessageAtFrontOfQueue(m);
        }
    }

    /**
     * 加载下一个列表项目数据
     *
     * @param context
     */
    public void LoadNextView(Context context, int viewid, Handler handler) {
        // Searches the whole window for viewid, not the layout used by the render methods, and
        // returns quietly if nothing is found.
        ViewGroup currentlayout = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                .findViewById(viewid);
        if (currentlayout == null) {
            return;
        }
        // A non-positive id is replaced with a unique one before it is sent as the message object.
        if (currentlayout.getId() <= 0) {
            currentlayout.setId(LeDuUtil.GetUniqueInt(context));
        }
        // Nothing happens unless a prior render call found items.
        if (itemorder != null && itemorder.size() > 0 && handleditem != null) {
            // Only counts are compared. When they match, all state is cleared and 20000001 goes to
            // the handler stored by the last render call, not to the argument, so later calls do
            // nothing until a new render.
            if (handleditem.size() == itemorder.size()) {
                handleditem = new ArrayList<>();
                itemorder = new ArrayList<>();
                itemlist = new HashMap<>();
                Message m = new Message();
                m.what = 20000001;
                this.handler.sendMessageAtFrontOfQueue(m);
                return;
            }
            // Takes the lowest order not yet recorded. For orders [1, 2, 3] with 1 recorded,
            // current becomes 2; if every order is recorded, current stays -1.
            Integer current = -1;
            for (int j = 0; j < itemorder.size(); j++) {
                if (!handleditem.contains(itemorder.get(j))) {
                    current = itemorder.get(j);
                    break;
                }
            }
            // Returns without rendering or recording anything, so items with display order 0 or
            // below are never loaded here.
            if (current <= 0) {
                return;
            }
            IIndexDataItem item = itemlist.get(current);
            String modulename = "";
            if (item instanceof BooksInfo) {
                modulename = ((BooksInfo) item).getDisplayModule();
                if (modulename.equalsIgnoreCase("")) {
                    modulename = "v4.imagebook";
                }
            } else if (item instanceof LinksInfo) {
                modulename = ((LinksInfo) item).getDisplayModule();
            }
            IHandleIndexData h = handlers.get(modulename);
            View files = null;
            long start = System.currentTimeMillis();
            if (h != null) {
                // Uses the context, helper, inflater and handler saved by the last render call,
                // while the message below goes to the handler argument.
                files = h.HandleIndexData(this.context, helper, inflater, item, this.handler);
            }
            long end = System.currentTimeMillis();
            if (files != null) {
                currentlayout.addView(files);
            }
            // The order is recorded even when no view was produced, so each item is tried once and
            // the sequence always moves forward.
            handleditem.add(current);
            Message m2 = new Message();
            // 下一项加载完成
            m2.what = 20000005;
            m2.obj = currentlayout.getId();
            handler.sendMessageAtFrontOfQueue(m2);
        } else {
            return;
        }
    }

}
