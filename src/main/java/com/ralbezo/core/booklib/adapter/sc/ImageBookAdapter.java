/*
 * Shows a list of TagBooksInfo as cells with a cover image, a title and a flag for books whose
 * type is 2000 or more. Tapping the cover sends Msg_CommonBookList_BookClick, with the book as
 * obj, to the handler given to the constructor. getView returns the cell without binding it while
 * a NoScrollGridView parent is measuring. Covers load through a new ImageLoader on each bind.
 */
package com.ralbezo.core.booklib.adapter.sc;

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
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.interfaces.IBookListAdapter;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.LogUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.widget.noscroll.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ImageBookAdapter extends BaseAdapter implements IBookListAdapter {
	private List<TagBooksInfo> booklist = null;
	private Context ctx = null;
	private Handler handler = null;
	private LayoutInflater inflater = null;

	public ImageBookAdapter(Context c, Handler h) {
		ctx = c;
		handler = h;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Stores the list as given, and null is allowed: getCount then reports 0 and GetBookList
	 * returns a fresh empty list.
	 */
	public void SetBookList(List<TagBooksInfo> books) {
		booklist = books;
	}

	public List<TagBooksInfo> GetBookList() {
		if (booklist == null) {
			return new ArrayList<TagBooksInfo>();
		} else {
			return booklist;
		}
	}

	@Override
	public int getCount() {
		// Only the null test changes the outcome. For an empty list, size() already returns 0.
		if (booklist == null || booklist.size() == 0)
			return 0;
		return booklist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the book. Callers needing the book index
		// GetBookList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		GridBookShelf bookview = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_bookshelf, null);
			bookview = new GridBookShelf();

			bookview.bookimg = (ImageView) convertView.findViewById(R.id.booklistitem_img);
			bookview.flag = (ImageView) convertView.findViewById(R.id.booklistitem_flag);
			bookview.updateimg = (Button) convertView.findViewById(R.id.booklistitem_updateimg);
			bookview.text = (TextView) convertView.findViewById(R.id.booklistitem_text);
			bookview.pos = pos;

			convertView.setTag(bookview);
		} else {
			bookview = (GridBookShelf) convertView.getTag();
		}
		// A NoScrollGridView that is measuring calls getView only to size cells. Returning here
		// skips image loading and listener setup for those passes. The log text says it is
		// measuring and so returns directly.
		if (parent instanceof NoScrollGridView) {
			if (((NoScrollGridView) parent).isonmeasure) {
				LogUtils.e("measure", "正在measure,所以直接返回");
				return convertView;
			}
		}

		// Clears the cover so that a recycled cell does not show the previous book's image until
		// the loader fills in the new one.
		bookview.bookimg.setImageBitmap(null);
		bookview.bookimg.setBackgroundResource(0);
		// pos is captured when bound, and booklist is read when tapped. If the list is replaced in
		// between, the book now at that index is sent.
		bookview.bookimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 小说详细信息
				TagBooksInfo book = booklist.get(pos);
				Message m = new Message();
				// The handler receives code Msg_CommonBookList_BookClick with the TagBooksInfo in obj.
				// ImageButtonBookAdapter sends the same code for the same action.
				m.what = Constant.Msg_CommonBookList_BookClick;
				m.obj = book;
				handler.sendMessage(m);
			}
		});

		TagBooksInfo book = booklist.get(pos);

		bookview.text.setText(book.getBookTitle());
		// The flag and update button are blanked on every bind, so a recycled cell shows the flag
		// only when its current book qualifies.
		bookview.flag.setBackgroundResource(0);
		bookview.updateimg.setText("");
		bookview.updateimg.setBackgroundResource(0);
		ImageLoader imgloader = new ImageLoader(ctx,true);
		imgloader.loadImage(book.getBookImg(), bookview.bookimg);

		// For example, type 2000 gets the book_flag_dsf mark, while type 1999 keeps the empty
		// background set above.
		if (book.getBookType() >= 2000) {
			bookview.flag.setBackgroundResource(R.mipmap.book_flag_dsf);
		}

		return convertView;
	}

	private class GridBookShelf {
		public ImageView bookimg;
		public TextView text;
		public ImageView flag;
		public Button updateimg;
		public Integer pos;
	}
}
