/*
 * Shows a grid of books from a recovered list, and as each row is bound, writes that book into the
 * local book store with book type 2. Rows reuse a ViewHolder kept in the view's tag. While a
 * NoScrollGridView parent is measuring, rows are returned without being bound. Tapping a cover
 * sets the book's last-read date to the current time and posts the book in a Message to the
 * handler given to the constructor.
 */
package com.ralbezo.core.booklib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.interfaces.IBookListAdapter;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.LogUtils;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecoverBooksAdapter extends BaseAdapter implements IBookListAdapter {
	private Context ctx = null;
	private LayoutInflater inflater;
	
	private CustumApplication application = null;
	private Handler handler = null;
	/**
	 * Stays null until SetBookList is called; getCount and GetBookList treat null as empty, but
	 * getView reads the list directly.
	 */
	private List<TagBooksInfo> booklist = null;
	
	public RecoverBooksAdapter(Context ctx,Handler handler){
		this.ctx = ctx;
		this.handler = handler;
		application = (CustumApplication) this.ctx.getApplicationContext();
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}
	
	@Override
	public void SetBookList(List<TagBooksInfo> books){
		this.booklist = books;
	}
	
	@Override
	public List<TagBooksInfo> GetBookList(){
		// A new empty list is returned each time and is not stored, so anything added to it is not
		// kept by the adapter.
		if(booklist==null)return new ArrayList<TagBooksInfo>();
		return booklist;
	}
	
	@Override
	public int getCount() {
		if(booklist==null)return 0;
		return booklist.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		
		if(convertView==null){
			convertView = inflater.inflate(R.layout.listitem_bookshelf, null);
			
			viewHolder = new ViewHolder();
			viewHolder.bookimg = (ImageView)convertView.findViewById(R.id.booklistitem_img);
			viewHolder.flag = (ImageView)convertView.findViewById(R.id.booklistitem_flag);
			viewHolder.updateimg = (Button)convertView.findViewById(R.id.booklistitem_updateimg);
			viewHolder.text = (TextView)convertView.findViewById(R.id.booklistitem_text);
			// Set only when the row is first inflated; a recycled row keeps the position it was
			// created for.
			viewHolder.pos = pos;
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// While the grid is measuring, the row is returned unbound, so measure passes load no
		// images and write nothing to the database.
		if(arg2 instanceof NoScrollGridView){
			NoScrollGridView v = (NoScrollGridView)arg2;
			if(v.isonmeasure){
				LogUtils.e("measure","正在measure,所以直接返回");
				return convertView;
			}
			
		}
		
		//不显示自增图标
		viewHolder.flag.setVisibility(View.GONE);
		//弃更不显示更新图标
		viewHolder.updateimg.setVisibility(View.GONE);
		
		final TagBooksInfo bookitem = booklist.get(pos);
		// The cover is loaded only when a URL is present, and a new ImageLoader is created for
		// each such bind.
		if(StringUtils.isNotNull(bookitem.getBookImg())){
			ImageLoader loader = new ImageLoader(ctx,true);
			loader.loadImage(bookitem.getBookImg(), viewHolder.bookimg);
		}
		
		if(StringUtils.isNotNull(bookitem.getBookTitle())){
			viewHolder.text.setText(bookitem.getBookTitle());
		}
		
		// Runs on every bind with book type 2 and position "0". A missing book is inserted; an
		// existing one is only updated when the chapter id is set and not "0", and its position
		// only when the chapter changes.
		RecoverToBookShelf(2,bookitem.getBookID(),bookitem.getBookTitle(),bookitem.getBookImg(),bookitem.getLastReadChapterID(),"0");
		
		// The listener reads booklist at click time, so it gets whatever entry sits at pos then.
		// Taps that FastClickUtil reports as a fast double click are ignored.
		viewHolder.bookimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!FastClickUtil.isFastDoubleClick()){//防止误操作
					TagBooksInfo info = booklist.get(pos);
					booklist.get(pos).setLastReadDate(new Date());//设置最新的打开时间
					Message msg = new Message();
					// Message code the handler is expected to match; the clicked TagBooksInfo is
					// carried in obj.
					msg.what = 10000016;
					msg.obj = info;
					handler.sendMessage(msg);
				}
			}
		});
		
		convertView.setTag(viewHolder);
		
		return convertView;
	}
	
	/**
	 * 弃更列表中移出,加入书架
	 * @param bookType
	 * @param bookid
	 * @param bookname
	 * @param bookimg
	 * @param lastreadchapterid
	 * @param lastreadchapterpos
	 */
	private void RecoverToBookShelf(int bookType,String bookid,String bookname,String bookimg,String lastreadchapterid,String lastreadchapterpos){
		// Looks the book up by id. A new book is saved and then read back, and if that read still
		// finds nothing, a toast reports the failure and the method returns. bookType, title and
		// cover are written only on insert. Example for a stored book at chapter "12": passing
		// "15" with position "0" sets chapter 15 and position "0"; passing "12" again keeps the
		// stored position but still calls UpdateElement.
		TagBooksInfo bookindb = TagBooksInfo.GetBookInfoByBookID(ctx, bookid);
		
		if(bookindb==null){
			bookindb = new TagBooksInfo();
			bookindb.setBookID(bookid);
			bookindb.setBookImg(bookimg);
			bookindb.setBookTitle(bookname);
			// On insert any non-empty chapter id is kept, "0" included, whereas the update branch
			// skips "0".
			if(StringUtils.isNotNull(lastreadchapterid)){
				bookindb.setLastReadChapterID(lastreadchapterid);
			}
			bookindb.setBookType(bookType);
			bookindb.SaveToDB(ctx);
			bookindb = TagBooksInfo.GetBookInfoByBookID(ctx, bookid);//再次确认下是否插入数据库成功
			if(bookindb==null){
				CustomToAst.ShowToast(ctx, "保存书籍数据出错，无法继续操作，请稍后重试");
				return;
			}
		}else{
			if(StringUtils.isNotNull(lastreadchapterid) && !lastreadchapterid.equalsIgnoreCase("0")){
				boolean newchapter = !lastreadchapterid.equals(bookindb.getLastReadChapterID());
				bookindb.setLastReadChapterID(lastreadchapterid);
				if(newchapter && StringUtils.isNotNull(lastreadchapterpos)){
					bookindb.setLastReadPostion(lastreadchapterpos);
				}
				bookindb.UpdateElement(ctx);
			}
		}
	}
	
	/**
	 * Per-row view cache kept in the row's tag.
	 */
	private class ViewHolder{
		ImageView bookimg,flag; 
		Button updateimg;
		TextView text;
		
		Integer pos;
	}
	

}
