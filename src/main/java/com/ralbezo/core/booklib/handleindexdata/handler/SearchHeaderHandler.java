/*
 * Builds the search bar header from a LinksInfo. The item's plus data may preset the keyword, hide
 * the back button and choose where results open. A search from the button or from the keyboard's
 * search action either posts a Msg_CommonPage_Refresh message to the callback Handler or asks the
 * CommandHelper to open a "commonpage" op. The usecurrentpage mode is held in an instance field,
 * so it is shared by every view this handler object builds.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;

import java.util.HashMap;

public class SearchHeaderHandler implements IHandleIndexData{

	/**
	 * Overwritten only when the plus data contains the usecurrentpage key, so a reused handler
	 * keeps the previous item's value for items without that key.
	 */
	private String usecurrentpage="";

	public View HandleIndexData(final Context ctx, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem item,final Handler callback) {

		LinksInfo searchtopitem = (LinksInfo) item;
		View view = inflater.inflate(R.layout.part_searchtop, null);
		final EditText searchedit = (EditText) view.findViewById(R.id.searchedit);
		RelativeLayout rel_back = (RelativeLayout) view.findViewById(R.id.btn_back);
		RelativeLayout btn_search = (RelativeLayout) view.findViewById(R.id.btn_search);
		final RelativeLayout btn_del=(RelativeLayout)view.findViewById(R.id.btn_del) ;
		LinearLayout relative=(LinearLayout)view.findViewById(R.id.relativeLayout1);

		// getTagPlusData must be non-null. The back button gets its finishing listener only in the
		// else branch, so when plus data is present the back button has no listener from this
		// method.
		if(!searchtopitem.getTagPlusData().equalsIgnoreCase("")){
			HashMap<String,String> paralist= LeDuUtil.GetPara(searchtopitem.getTagPlusData(),"&");
			String keyword=LeDuUtil.GetParaValue(paralist,"keyword","特种兵");
			String hideback = LeDuUtil.GetParaValue(paralist,"hideback","false");

			if(paralist.containsKey("usecurrentpage"))
			{
				usecurrentpage=LeDuUtil.GetParaValue(paralist,"usecurrentpage","");
			}

			// The hint is used only when the keyword from the plus data is blank by
			// StringUtils.isNotNull.
			if(StringUtils.isNotNull(keyword)){
				searchedit.setText(keyword);
			}else{
				searchedit.setHint("请输入书名或者作者名");
			}
			// Any value other than empty or "false" hides the back button and centres the field
			// with 15dp side margins; 0x11 is Gravity.CENTER.
			if(!hideback.equalsIgnoreCase("") && !hideback.equalsIgnoreCase("false")){
				rel_back.setVisibility(View.GONE);
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) relative.getLayoutParams();
				params.leftMargin= DisplayUtil.dip2px(ctx,15);
				params.rightMargin= DisplayUtil.dip2px(ctx,15);
				params.gravity = 0x11;
				relative.setLayoutParams(params);
			}
		}else{
			rel_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Finishing only happens when ctx is an Activity; otherwise the tap does
					// nothing.
					if(ctx instanceof Activity){
						((Activity) ctx).finish();
					}
				}
			});
		}

		searchedit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Gaining focus shows the clear control; losing focus never hides it again here.
				if (hasFocus) {
					btn_del.setVisibility(View.VISIBLE);
				}
			}
		});

		// The clear control reacts to focus, not clicks: when it gains focus it empties the text,
		// restores the hint, hides itself and hands focus back to the edit field.
		btn_del.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchedit.setText("");
					searchedit.setHint("请输入书名或者作者名");
					btn_del.setVisibility(View.GONE);
					searchedit.requestFocus();
				}
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//设置是否能够点击该按钮
				if(FastClickUtil.isonclick){
					//拿到用户搜索关键字
					FastClickUtil.setIsonclick(false);
					// The shared FastClickUtil gate was just set false, so further taps are
					// ignored. Only the blank-keyword branch below sets it back to true; after a
					// real search this method leaves it false.
					String searchkeyword  = searchedit.getText().toString();
					if(StringUtils.isNotNull(searchkeyword)) {

						// With usecurrentpage "true" the callback gets code Msg_CommonPage_Refresh, otherwise the
						// helper opens a "commonpage" op. The keyword is appended as typed.
						if(StringUtils.isNotNull(usecurrentpage) && usecurrentpage.equalsIgnoreCase("true")){
							String para = "listtype=v4.searchresult&keyword="+searchkeyword;
							//在当前界面加载搜索页面
							Message message = new Message();
							message.obj = para;
							message.what = Constant.Msg_CommonPage_Refresh;
							callback.sendMessage(message);
						}else{
							BookShelfTopRecom recom = new BookShelfTopRecom();
							recom.setRecomOp("commonpage");
							recom.setOpPara("listtype=v4.searchresult&keyword="+searchkeyword);
							helper.HandleOp(recom);
						}
					}else{
						// Reopens the gate so the user can type a keyword and retry after the
						// toast.
						FastClickUtil.setIsonclick(true);
						CustomToAst.showCentreToast(ctx,"请先输入搜索关键字",0);
					}

				}
			}
		});
		//点击键盘搜索
		searchedit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Uses the same routing as the search button but skips the FastClickUtil gate.
				// Returning true marks the search action as consumed, while other actions return
				// false and get default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					String searchkeyword  = searchedit.getText().toString();
					if(StringUtils.isNotNull(searchkeyword)) {
						if(StringUtils.isNotNull(usecurrentpage) && usecurrentpage.equalsIgnoreCase("true")){
							String para = "listtype=v4.searchresult&keyword="+searchkeyword;
							//在当前界面加载搜索页面
							Message message = new Message();
							message.obj = para;
							message.what = Constant.Msg_CommonPage_Refresh;
							callback.sendMessage(message);
						}else{
							BookShelfTopRecom recom = new BookShelfTopRecom();
							recom.setRecomOp("commonpage");
							recom.setOpPara("listtype=v4.searchresult&keyword="+searchkeyword);
							helper.HandleOp(recom);
						}
					}else{
						CustomToAst.showCentreToast(ctx,"请先输入搜索关键字",0);
					}
					return true;
				}
				return false;
			}
		});
		return view;
	}

	public String HandlerName() {
		return "v4.searchheader";
	}
}
