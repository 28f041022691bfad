/*
 * Lists a book's chapters. Each row shows the title, plus a text marker for a free chapter or an
 * icon for a VIP chapter. The current chapter's title is drawn in orange. The caller sets the
 * chapter list and the current chapter id. The optional typeface is applied to titles when rows
 * are first inflated.
 */
package com.ralbezo.core.booklib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.ChapterListItem;
import com.ralbezo.core.booklib.utility.StringUtils;

import java.util.List;

public class ChapterListAdapter extends BaseAdapter {
	private List<ChapterListItem> datalist=null;
	private LayoutInflater inflater=null;
	private Context ctx=null;
	private Handler handler=null;
	/**
	 * Id of the chapter to highlight; "0" also highlights the first row.
	 */
	private String selectedchapterid;
    private Typeface typeface=null;

    public ChapterListAdapter(Context context,Handler handler,Typeface typeface){
		ctx=context;
		this.handler=handler;
        this.typeface=typeface;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	
	public List<ChapterListItem> GetDataList(){
		return this.datalist;
	}
	
	public void SetDataList(List<ChapterListItem> datalist){
		this.datalist=datalist;
	}
	
	public String getSelectedchapterid() {
		return selectedchapterid;
	}

	public void setSelectedchapterid(String selectedchapterid) {
		this.selectedchapterid = selectedchapterid;
	}

	@Override
	public int getCount() {
		if (this.datalist==null) return 0;
		return this.datalist.size();
	}

	@Override
	public Object getItem(int position) {
		if (this.datalist==null) return null;
		
		try {
			// An out-of-range position ends in the catch and yields null.
			return this.datalist.get(position);
		} catch (Exception ex) {
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		
		if (convertView==null){
			convertView=inflater.inflate(R.layout.listitem_chapterlist, null);
			holder=new ViewHolder();
			holder.chaptertitle=(TextView)convertView.findViewById(R.id.chaptertitle);
            holder.rightinfo_text=(TextView)convertView.findViewById(R.id.rightinfo_text);
            holder.rightinfo_img=(ImageView)convertView.findViewById(R.id.rightinfo_img);

            // Applied only at inflation, because a recycled row keeps the typeface it was already
            // given.
            if (this.typeface!=null){
                holder.chaptertitle.setTypeface(this.typeface);
            }

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		ChapterListItem chapterlistitem=this.datalist.get(position);
		// A null entry leaves the row as it was last bound.
		if(chapterlistitem==null)return convertView;

		holder.chaptertitle.setText(chapterlistitem.getChapterTitle());

        // 判断当前章节是否收费
        if (!chapterlistitem.isVip()){
            // Exactly one marker is visible: the text for free chapters, the icon for VIP
            // chapters.
            holder.rightinfo_img.setVisibility(View.GONE);
            holder.rightinfo_text.setVisibility(View.VISIBLE);
        }else{
            holder.rightinfo_img.setVisibility(View.VISIBLE);
            holder.rightinfo_text.setVisibility(View.GONE);
        }

		holder.chapter=chapterlistitem;
		
		// The colour is set on every bind, so a recycled row loses an old highlight. Ids match
		// ignoring case. When the selected id is "0" and no chapter id matches, position 0 is
		// marked.
		if (StringUtils.isNotNull(this.selectedchapterid)){
			// 设置当前章节
			if (chapterlistitem.getChapterID().equalsIgnoreCase(selectedchapterid))
				holder.chaptertitle.setTextColor(Color.parseColor("#fd6600"));
			else if (this.selectedchapterid.equalsIgnoreCase("0")&&position==0)
				holder.chaptertitle.setTextColor(Color.parseColor("#fd6600"));
			else 
				holder.chaptertitle.setTextColor(Color.parseColor("#333333"));
		}else{
			holder.chaptertitle.setTextColor(Color.parseColor("#333333"));
		}

		
		return convertView;
	}
	
	
	private class ViewHolder{
		TextView chaptertitle;
		ChapterListItem chapter;
        TextView rightinfo_text;
        ImageView rightinfo_img;
	}
}
