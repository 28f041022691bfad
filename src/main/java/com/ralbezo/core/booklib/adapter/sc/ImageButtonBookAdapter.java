/*
 * Binds TagBooksInfo to rows showing a cover, title, writer and a button. Tapping the row or the
 * button sends Msg_CommonBookList_BookClick, with the book as obj, to the constructor's handler.
 * The list may be null, and getCount then reports 0. As in the other book adapter, getView returns
 * the row without binding it while a NoScrollGridView parent is measuring. Recycled rows keep
 * their child views in a holder stored as the tag.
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
import android.widget.LinearLayout;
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

public class ImageButtonBookAdapter extends BaseAdapter implements IBookListAdapter {
	private List<TagBooksInfo> booklist = null;
	private Context ctx = null;
	private Handler handler = null;
	private LayoutInflater inflater = null;

	public ImageButtonBookAdapter(Context c, Handler h) {
		ctx = c;
		handler = h;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Stores the list reference as given, null included. GetBookList and getCount both handle
	 * null.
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
		// Only the null check matters here; an empty list already yields 0 from size().
		if (booklist == null || booklist.size() == 0)
			return 0;
		return booklist.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem yields the position, not the TagBooksInfo. The book has to be read from
		// GetBookList.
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
			convertView = inflater.inflate(R.layout.listitem_sc_imagebuttonbook, null);
			bookview = new GridBookShelf();

			// The inflated view has no parent yet, so getRootView returns the view itself. The
			// cast therefore requires the layout's root element to be a LinearLayout.
			bookview.bookview = (LinearLayout) convertView.getRootView();
			bookview.bookimg = (ImageView) convertView.findViewById(R.id.booklistitem_img);
			bookview.bookname = (TextView) convertView.findViewById(R.id.booklistitem_name);
			bookview.bookwriter = (TextView) convertView.findViewById(R.id.booklistitem_writer);
			bookview.bookbtn = (Button) convertView.findViewById(R.id.booklistitem_btn);

			convertView.setTag(bookview);
		} else {
			bookview = (GridBookShelf) convertView.getTag();
		}
		// While a NoScrollGridView measures, rows are only sized. Binding, listeners and image
		// loads are skipped for those calls.
		if (parent instanceof NoScrollGridView) {
			if (((NoScrollGridView) parent).isonmeasure) {
				LogUtils.e("measure", "正在measure,所以直接返回");
				return convertView;
			}
		}

		// Clears the old cover so a reused row does not briefly show another book's image.
		bookview.bookimg.setImageBitmap(null);
		bookview.bookimg.setBackgroundResource(0);
		// The listener sits on the whole row root, so a tap anywhere outside the button reaches
		// it.
		bookview.bookview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 小说详细信息
				TagBooksInfo book = booklist.get(pos);
				Message m = new Message();
				m.what = Constant.Msg_CommonBookList_BookClick;
				m.obj = book;
				handler.sendMessage(m);
			}
		});
		// Both the row and the button send code Msg_CommonBookList_BookClick with the book in obj. If one of them
		// changes, keep them in step.
		bookview.bookbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 小说详细信息
				TagBooksInfo book = booklist.get(pos);
				Message m = new Message();
				m.what = Constant.Msg_CommonBookList_BookClick;
				m.obj = book;
				handler.sendMessage(m);
			}
		});
		// The book is read by pos at bind time for display, while the listeners read it again when
		// tapped.
		TagBooksInfo book = booklist.get(pos);

		bookview.bookname.setText(book.getBookTitle());
		bookview.bookwriter.setText(book.getBookWriter());
		// A new loader is created per bind and fills bookimg from the book's image address.
		ImageLoader imgloader = new ImageLoader(ctx,true);
		imgloader.loadImage(book.getBookImg(), bookview.bookimg);

		return convertView;
	}

	private class GridBookShelf {
		public LinearLayout bookview;
		public ImageView bookimg;
		public TextView bookname;
		public TextView bookwriter;
		public Button bookbtn;
	}
}
