/*
 * Feeds a list view with bookmark rows. The caller supplies the list through SetDataList. getView
 * inflates a row or reuses a recycled one, caches its three text views in a ViewHolder kept as the
 * row's tag, and fills in the chapter title, the formatted read time and the bookmark's keyword
 * text.
 */
package com.ralbezo.core.booklib.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.BookMark;
import com.ralbezo.core.booklib.utility.DateUtils;

import java.util.List;

public class BookMarkAdapter extends BaseAdapter {
    private Context ctx=null;
	private Handler handler=null;
	private LayoutInflater inflater=null;
	private List<BookMark> datalist=null;

	public BookMarkAdapter(Context context, Handler handler){
		this.ctx=context;
		this.handler=handler;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void SetDataList(List<BookMark> datalist){
		this.datalist=datalist;
	}
	
	public List<BookMark> GetDataList(){
		return this.datalist;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is drawn before SetDataList is called.
		if (this.datalist==null) return 0;
		return this.datalist.size();
	}

	@Override
	public Object getItem(int position) {
		if (this.datalist==null) return null;
		// An out-of-range position ends in the catch and yields null instead of throwing.
		try {
			return this.datalist.get(position);
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null){
			convertView=inflater.inflate(R.layout.listitem_bookmark, null);
			holder=new ViewHolder();
			holder.chaptertitle=(TextView)convertView.findViewById(R.id.bookmark_chaptertitle);
			holder.readdate=(TextView)convertView.findViewById(R.id.bookmark_readdate);
			holder.bookmarkinfo=(TextView)convertView.findViewById(R.id.bookmark_info);
			
			// The holder rides on the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// Any failure while binding is swallowed; the row is still returned with whatever text it
		// held before.
		try {
			BookMark bookitem=this.datalist.get(position);
			if (bookitem==null)return convertView;
			
			holder.chaptertitle.setText(bookitem.getChapterTitle());
            // The pattern is year first, then a 24-hour time to the minute.
            holder.readdate.setText(DateUtils.getDateString(bookitem.getReadDate(),"yyyy-MM-dd HH:mm"));
            holder.bookmarkinfo.setText(bookitem.getOffset_keywords());
		}catch(Exception ex){
			
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView chaptertitle;
		TextView readdate;
		TextView bookmarkinfo; //书签的关键字信息
	}

}
