/*
 * Binds recommended books to a grid cell by cell: a cover loaded through ImageLoader, the title,
 * and a flag badge for books whose type is 2000 or more. Cells reuse a GridBookShelf holder kept
 * in the view's tag. SetBookList replaces the whole list.
 */
package com.ralbezo.core.booklib.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.List;

public class ShelfRecomAdapter extends BaseAdapter {

	private Context ctx = null;
	private Handler handler = null;
	private LayoutInflater inflater;
	
	private List<TagBooksInfo> booklist = null;
	
	public ShelfRecomAdapter(Context ctx,Handler handler){
		this.ctx = ctx;
		this.handler = handler;
		
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}
	
	/**
	 * Keeps the caller's list reference; a null list makes getCount report zero cells.
	 */
	public void SetBookList(List<TagBooksInfo> List){
		booklist = List;
	}
	
	@Override
	public int getCount() {
		if(booklist==null)return 0;
		return booklist.size();
	}

	@Override
	public Object getItem(int position) {
		// Needs a non-null list set through SetBookList that contains this position.
		return booklist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		GridBookShelf viewHolder = null;
		
		if(convertView==null){
			convertView = inflater.inflate(R.layout.listitem_bookshelf_recom, null);
			
			viewHolder = new GridBookShelf();
			viewHolder.bookimg = (ImageView)convertView.findViewById(R.id.booklistitem_img);
			viewHolder.flag = (ImageView)convertView.findViewById(R.id.booklistitem_flag);
			viewHolder.text = (TextView)convertView.findViewById(R.id.booklistitem_text);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (GridBookShelf)convertView.getTag();
		}
		
		// Hidden on every bind so a recycled cell shows the badge only for the current book. For
		// example, type 2001 shows it and type 1 does not.
		viewHolder.flag.setVisibility(View.GONE);
		
		TagBooksInfo bookitem = booklist.get(pos);
		if(bookitem!=null){
			// A new ImageLoader is created for every cell that is bound.
			ImageLoader loader = new ImageLoader(ctx,true);
			loader.loadImage(bookitem.getBookImg(), viewHolder.bookimg);
			viewHolder.text.setText(bookitem.getBookTitle());
			if(bookitem.getBookType()>=2000){
				viewHolder.flag.setVisibility(View.VISIBLE);
				viewHolder.flag.setBackgroundResource(R.mipmap.book_flag_dsf);
			}
		}
		
		
		return convertView;
	}
	
	
	/**
	 * Per-cell view cache kept in the cell's tag.
	 */
	private class GridBookShelf{
		ImageView bookimg,flag;
		TextView text;
	}

}
