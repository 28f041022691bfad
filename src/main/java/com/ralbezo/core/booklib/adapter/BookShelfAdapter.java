/*
 * Binds bookshelf entries to grid cells, each showing a cover, a title and one status flag. Taps
 * and long presses on the cover go to the handler as Messages carrying the book. Before a cell is
 * bound, ChangeDownState checks the book's cache folder and marks the download as failed when the
 * folder is missing. While a NoScrollGridView is measuring, cells come back unbound, so only real
 * layout passes pay for listeners and image loads. The caller owns the list and replaces it
 * through SetBookList.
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
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.LogUtils;
import com.ralbezo.core.booklib.utility.file.FileUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookShelfAdapter extends BaseAdapter implements IBookListAdapter{
	private Context ctx=null;
	private Handler handler=null;
	private List<TagBooksInfo> booklist=null;
	private LayoutInflater inflater=null;
	private CustumApplication application=null;
	
	
	public BookShelfAdapter(Context context,Handler handler){
		ctx=context;
		this.handler=handler;
		application=(CustumApplication)ctx.getApplicationContext();
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	
	@Override
    public void SetBookList(List<TagBooksInfo> booklist) {
	    this.booklist=booklist;
    }

	@Override
    public List<TagBooksInfo> GetBookList() {
	    
	    // Before any list is set, callers get a fresh empty list instead of null. Adding to that
	    // list does not reach the adapter.
	    if (this.booklist==null)return new ArrayList<TagBooksInfo>();
	    
	    return this.booklist;
    }
	
	@Override
	public int getCount() {
		
		if (this.booklist==null)return 0;
		
		return this.booklist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the book; callers look the book up in GetBookList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		GridBookShelf holder=null;
		
		if (view==null){
			view = inflater.inflate(R.layout.listitem_bookshelf,null);
			holder = new GridBookShelf();
			holder.bookimg=(ImageView)view.findViewById(R.id.booklistitem_img);
			holder.flag=(ImageView)view.findViewById(R.id.booklistitem_flag);
			holder.updateimg=(Button)view.findViewById(R.id.booklistitem_updateimg);
			holder.text=(TextView)view.findViewById(R.id.booklistitem_text);
			holder.pos=pos;
			// The update button starts hidden, and nothing in this adapter shows it.
			holder.updateimg.setVisibility(View.GONE);
			view.setTag(holder);
		}else{
			holder=(GridBookShelf) view.getTag();
		}
		
		// measure状态下直接返回
		if ((parent instanceof NoScrollGridView) &&((NoScrollGridView)parent).isonmeasure){
			// The parent flags a measure pass. Binding then would only load images and attach
			// listeners for a throwaway layout.
			LogUtils.e("measure","正在measure,所以直接返回");
			return view;
		}
		
		// Clears the recycled cell's cover first so a previous book's image does not linger while
		// the new one loads.
		holder.bookimg.setImageBitmap(null);
        holder.bookimg.setBackgroundResource(0);
		
		LogUtils.e("listitem",String.valueOf(pos));
		
		// Listeners are replaced on every bind and capture this call's pos, so a recycled cell
		// always reports the book it now shows.
		holder.bookimg.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View clickedView) {
				// 防止多次点击
				if (FastClickUtil.isFastDoubleClick())return;
				
				// The list may have shrunk since the cell was bound; a stale pos then does
				// nothing.
				if (pos>=booklist.size())return;
				
				TagBooksInfo tagbook=booklist.get(pos);
				// 设置最后的读取时间
				booklist.get(pos).setLastReadDate(new Date());
				
				Message msg=new Message();
				// The handler tells a tap (Msg_BookShelf_SelectLocalDBBook) from a long press (Msg_BookShelf_ShelfBookLongClick) by what.
				msg.what=Constant.Msg_BookShelf_SelectLocalDBBook; 
				msg.obj=tagbook;
				handler.sendMessage(msg);
			}
		});
		
		// Returning true consumes the long press, so the tap listener does not also fire. The same
		// stale-position guard applies.
		holder.bookimg.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View clickedView) {
				if (pos>=booklist.size())return true;
				
				TagBooksInfo tagbook=booklist.get(pos);
				
				// 长按后通知handler
				Message msg=new Message();
				msg.what=Constant.Msg_BookShelf_ShelfBookLongClick; 
				msg.obj=tagbook;
				handler.sendMessage(msg);
				
				return true;
			}
		});
		
		// The download state is checked before the flag is chosen.
		TagBooksInfo dsev_book_item=booklist.get(pos);
		
		// 设置书的下载状态
		this.ChangeDownState(dsev_book_item.getBookID());
		
		holder.text.setText(dsev_book_item.getBookTitle());
		// The flag is cleared first so a recycled cell never keeps the previous book's flag.
		// Precedence is: an update wins, then a downloaded book of type 2, then any type of 2000
		// or more. For example, type 2005 with no update shows the dsf flag, and type 2 not
		// downloaded shows none.
		holder.flag.setBackgroundResource(0);
		
		
		// 如果小说有内容更新的话以内容更新的图标显示
		if (dsev_book_item.getIsUpdate()==1){
		    holder.flag.setBackgroundResource(R.mipmap.updated);
		}else if (dsev_book_item.getDownstatus()==1&&dsev_book_item.getBookType()==2){
			holder.flag.setBackgroundResource(R.mipmap.bookshelf_downbook);
		}else{
            // 如果不是具有更新的话显示其他
            if (dsev_book_item.getBookType() >= 2000) {
                holder.flag.setBackgroundResource(R.mipmap.book_flag_dsf);
            } else {
                holder.flag.setBackgroundResource(0);
            }
        }
		
		// Type 1 books show a fixed local-text drawable. Every other type loads its cover through
		// a new ImageLoader.
		if(dsev_book_item.getBookType()==1){
	        holder.bookimg.setImageBitmap(null);
	        holder.bookimg.setBackgroundResource(R.drawable.bookshelf_localtxt_selector);
        }else {
            ImageLoader imageLoader = new ImageLoader(this.ctx, true);
            imageLoader.loadImage(dsev_book_item.getBookImg(),holder.bookimg);
        }
		view.setTag(holder);
		
		return view;
	}
	
	private void ChangeDownState(String bookid){
		// The path is the app folder plus cache/book/<bookid>/; for book id 42 it ends in
		// cache/book/42/.
		String bookpath=FileUtils.GetAppFold(this.ctx)+"cache/"+"book/"+bookid+"/";
		File file=new File(bookpath);
		// An existing folder counts as downloaded and leaves the stored state alone.
		if (file.exists())return;
		
		try{
			TagBooksInfo.SetBookDownFail(this.ctx, bookid);
		}catch(Exception ex){
			// A failure to record the state is only printed, so drawing the cell goes on.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Per-cell view cache stored as the cell's tag; pos records the position at inflation only.
	 */
	private class GridBookShelf{
		ImageView bookimg;
		ImageView flag;
		Button updateimg;
		TextView text;
		Integer pos;
	}

}
