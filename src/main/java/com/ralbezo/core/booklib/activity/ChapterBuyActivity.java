/*
 * Lets the user pick one chapter purchase option for a book and then either buy it or go to
 * top-up. The book id, chapter and BookPriceInfo arrive as Intent extras. InitData fills the grid
 * from the price list and preselects its last option, and grid taps change the selection; each
 * selection recomputes hasenoughmoney and BuyType. The buy button then either runs the purchase on
 * a background task or sends a "topay" operation through CommandHelper.
 */
package com.ralbezo.core.booklib.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.adapter.ChapterBuyAdapter;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.ChapterPriceList;
import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.entity.book.BookPriceInfo;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.popup.ChapterBuyPopUp;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.webservice.BookDataService;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollGridView;

import java.util.List;

public class ChapterBuyActivity extends Activity implements IActivityInterface{

	public static ChapterBuyPopUp instance;
	private ImageLoader loader = null;
	private CommandHelper helper = null;
	private String bookid;
	private BookChapter buychapter;
	private RelativeLayout popupheader;
	private NoScrollGridView gridview;
	private BookPriceInfo priceinfo = null;
	private ChapterBuyAdapter adapter;
	private TextView bookbuy_buyinfo;
	private Button chapterbuy_btn;
	private String usermoney = "0";
	private boolean hasenoughmoney;
	private String BuyType = "";
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapterbuy);
		application = (CustumApplication)getApplicationContext();
		bookid = getIntent().getStringExtra("bookid");
		// The extras are read without checks; userbuybook dereferences buychapter, so callers must
		// pass a chapter.
		buychapter = (BookChapter) getIntent().getSerializableExtra("chapter");
		priceinfo = (BookPriceInfo) getIntent().getSerializableExtra("BookPriceInfo");
		helper = new CommandHelper(this,handler);
		loader = new ImageLoader(ChapterBuyActivity.this, true);
		InitUI();
		InitData();
		InitListener();
	}
	
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private void SetOutAnmi() {
		// overridePendingTransition takes effect only right after finish(), which is why both exit
		// paths call finish first; the closing screen plays activityout.
		this.overridePendingTransition(android.R.anim.fade_in,R.anim.activityout);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
			SetOutAnmi();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void InitUI() {
		popupheader = (RelativeLayout)findViewById(R.id.popup_header); 
		gridview = (NoScrollGridView)findViewById(R.id.chapterbuy_gridview);
		bookbuy_buyinfo = (TextView) findViewById(R.id.bookbuy_buyinfo);
		chapterbuy_btn	= (Button) findViewById(R.id.chapterbuy_btn);
	}

	@Override
	public void InitData() {
		// Without price info the grid stays empty and hasenoughmoney keeps its default false, so
		// the button leads to top-up.
		if(priceinfo == null)
			return;
		// The balance and every chapter price must be integer strings, since both comparisons use
		// Integer.parseInt, which throws on anything else.
		usermoney = priceinfo.getUserMoney();
		List<ChapterPriceList> priceinfo1 = priceinfo.getChapterPriceList();
		adapter = new ChapterBuyAdapter(ChapterBuyActivity.this,handler);
		adapter.setList(priceinfo1);
		adapter.setGoldname(priceinfo.getGoldName());
		// The adapter numbers options from 1, so the list size selects the last one; with three
		// options the string is "3". BuyType below is taken from that same last entry.
		adapter.setSelectedoption(""+priceinfo.getChapterPriceList().size());
		BuyType = priceinfo.getChapterPriceList().get(priceinfo.getChapterPriceList().size()-1).getBuyType();
		gridview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The balance must cover the price. With a balance of 100 and a price of 100, the button
		// offers to buy. An empty price list makes get(-1) throw.
		if(Integer.parseInt(usermoney) >= Integer.parseInt(priceinfo.getChapterPriceList().get(priceinfo.getChapterPriceList().size()-1).getChapterPrice()))
		{
			chapterbuy_btn.setText("订阅");
			hasenoughmoney = true;
		}
		else{
			chapterbuy_btn.setText("余额不足，请充值");
			hasenoughmoney = false;
		}
			
	}

	@Override
	public void InitListener() {
		popupheader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
				SetOutAnmi();
			}
		});
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChapterPriceList item = (ChapterPriceList)adapter.getItem(position);
				// The same test as in InitData, repeated per tap so the button text matches the
				// tapped option; with a balance of 50, a price of 80 switches the button to the
				// top-up text.
				if(Integer.parseInt(usermoney) >= Integer.parseInt(item.getChapterPrice()))
				{
					chapterbuy_btn.setText("订阅");
					hasenoughmoney = true;
				}
				else{
					chapterbuy_btn.setText("余额不足，请充值");
					hasenoughmoney = false;
				}
				// BuyType tells the purchase call which option was chosen; InitData sets it to the
				// preselected last option.
				BuyType = item.getBuyType();
				// position is 0-based while the selected option is 1-based: tapping the first cell
				// gives position 0 and selects "1".
				adapter.setSelectedoption("" + (position+1));
				adapter.notifyDataSetChanged();
			}
		});
		
		chapterbuy_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The flag from the last selection decides the action; no fresh balance check is
				// made. A short balance sends "topay" with the scene and book id as a query
				// string, e.g. book id 12 gives "payscene=chapterbuy&bookid=12".
				if(hasenoughmoney)
				{
					//请求接口订阅
					userbuybook();
				}
				else{
					//充值
					helper.HandleOp(new BookShelfTopRecom("topay", "payscene=chapterbuy&bookid="+bookid));
				}
			}
		});
	}
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	
	private void userbuybook(){
		
		// The request runs on the AsyncTask worker with the book id, the chapter's id and the
		// BuyType chosen at click time; the result is handled on the main thread.
		new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {

			@Override
			protected void onPostExecute(ObjectParsing<BaseParsing> result) {
			
				super.onPostExecute(result);
				// Code 0 is success: the user center is flagged for refresh, the server message is
				// shown and the screen closes. Code 888 shows the message and runs the returned
				// operation through the helper; code 1 only shows the message; other codes do
				// nothing.
				if(result.getCode() == 0)
				{
					//设置用户中心刷新
					application.setUsercenterneedrefresh(true);
					CustomToAst.ShowToast(ChapterBuyActivity.this, result.getMessage());
					finish();
					handler.sendEmptyMessage(40000021);
				}
				else if(result.getCode() == 888)
				{
					CustomToAst.ShowToast(ChapterBuyActivity.this, result.getMessage());
					helper.HandleOp(result.getRecomop());
				}
				else if(result.getCode() == 1)
				{
					CustomToAst.ShowToast(ChapterBuyActivity.this, result.getMessage());
				}
			}

			@Override
			protected ObjectParsing<BaseParsing> doInBackground(Object... params) {
				ObjectParsing<BaseParsing> obj = BookDataService.UserBuyBook(ChapterBuyActivity.this, bookid, buychapter.getChapterID(), BuyType);
				return obj;
			}
		}.execute();
	}
	
	protected CustumApplication application = null;

}
