/*
 * Shows books as list rows with cover, title, author and category, end status, an intro with its
 * spaces stripped, and a flag for books of type 2000 or above. One click listener is attached when
 * a row is inflated. On a click it reads the row's current position from the holder in its tag and
 * sends that book to the handler. While a NoScrollListView is measuring, rows are returned without
 * data.
 */
package com.ralbezo.core.booklib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.LogUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollListView;

import java.util.List;

public class CommonBookListAdapter extends BaseAdapter  {
	private Context ctx=null;
	private Handler handler=null;
	private List<TagBooksInfo> booklist=null;
	private LayoutInflater inflater=null;
	
	public CommonBookListAdapter(Context context,Handler handler){
		this.ctx=context;
		this.handler=handler;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	
	public void SetBookList(List<TagBooksInfo> booklist){
		this.booklist=booklist;
	}
	
	public List<TagBooksInfo> GetBookList(){
		return this.booklist;
	}
	
	@Override
	public int getCount() {
		if (this.booklist==null)return 0;
		return this.booklist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the book.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		ViewHolder holder=null;
		
		if (view==null){
			view = inflater.inflate(R.layout.listitem_booklist_style1,null);
			holder = new ViewHolder();
			holder.img=(ImageView)view.findViewById(R.id.booklist_img);
			holder.bookname=(TextView)view.findViewById(R.id.booklist_bookname);
			holder.flag=(ImageView)view.findViewById(R.id.booklist_flag);
			holder.bookwriter=(TextView)view.findViewById(R.id.booklist_bookwriter);
			holder.bookview=(TextView)view.findViewById(R.id.booklist_bookview);
			holder.bookintro=(TextView)view.findViewById(R.id.booklist_bookintro);
			
			// Attached once per inflated row. The position is read from the tag at click time, so
			// it follows the row through recycling.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clickedView) {
					Message msg=new Message();
					// The handler receives the tapped book with what Msg_CommonBookList_BookClick.
					msg.what=Constant.Msg_CommonBookList_BookClick;
					msg.obj=booklist.get(((ViewHolder)clickedView.getTag()).pos);
					handler.sendMessage(msg);
				}
			});
			
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		// Set before the measure check so the click listener sees the latest position even for
		// rows returned early.
		holder.pos=pos;
		
        // measure状态下直接返回
		if ((parent instanceof NoScrollListView) &&((NoScrollListView)parent).isonmeasure){
			LogUtils.e("measure","正在measure,所以直接返回");
			return view;
		}
		
		
		TagBooksInfo book=this.booklist.get(pos);
		if (book==null)return view;
		
		// A new ImageLoader is made for each bind.
		ImageLoader imageLoader=new ImageLoader(this.ctx,true);
		imageLoader.loadImage(book.getBookImg(), holder.img);

		holder.bookname.setText(book.getBookTitle());
		// Shows the author and category joined by " | ", for example "Writer | Fantasy".
		holder.bookwriter.setText(book.getBookWriter()+" | "+book.getClassName());
		
		holder.bookview.setText(book.getEndStatus());
		holder.bookintro.setText(book.getBookIntro().replaceAll("[ 　]{1,}",""));
		
		// Types below 2000 hide the flag; all others show the dsf flag.
		if (book.getBookType()<2000){
			holder.flag.setVisibility(View.GONE);
		}else{
			holder.flag.setVisibility(View.VISIBLE);
			holder.flag.setBackgroundResource(R.mipmap.book_flag_dsf);
		}
		
		return view;
	}
	
	private class ViewHolder{
		public ImageView img;
		public TextView bookname;
		public ImageView flag;
		public TextView bookwriter;
		public TextView bookview;
		public TextView bookintro;
		public int pos;
	}

}
