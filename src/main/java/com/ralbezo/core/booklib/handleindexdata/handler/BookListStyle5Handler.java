/*
 * Builds a single book card from the first of a BooksInfo item's tag books, showing cover, title,
 * intro, writer, word count, up to two category labels and a flag icon. The extra fields come from
 * the book's plus-parameter string, which LeDuUtil parses as &-separated pairs to read flagtype,
 * shortname and textnum. Both category labels get a colored outline stroke drawn on their layered
 * backgrounds. Tapping the card asks the CommandHelper to open a book page built from the book's
 * type and ID. When the item has no tag books the method returns null.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.entity.sc.BooksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class BookListStyle5Handler implements IHandleIndexData {

    @Override
    public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater layoutInflater, IIndexDataItem itemObj, final Handler indexEngineHandler) {
        View outerView = layoutInflater.inflate(R.layout.part_sc_booklist_style5, null);
        ImageLoader imageLoader=new ImageLoader(context, true);

        final BooksInfo item = (BooksInfo) itemObj;
        outerView.findViewById(R.id.item_topbar);
        ImageView item_cover = (ImageView) outerView.findViewById(R.id.item_cover);
        ImageView item_lijian = (ImageView) outerView.findViewById(R.id.item_lijian);
        TextView item_name = (TextView) outerView.findViewById(R.id.item_name);
        TextView item_introduce = (TextView) outerView.findViewById(R.id.item_introduce);
        TextView item_write = (TextView) outerView.findViewById(R.id.item_write);
        TextView item_words = (TextView) outerView.findViewById(R.id.item_words);
        TextView item_book_type_01 = (TextView) outerView.findViewById(R.id.item_book_type_01);
        TextView item_book_type_02 = (TextView) outerView.findViewById(R.id.item_book_type_02);

        // Only index 0 is used. Any further tag books in the item are ignored.
        if(item.getTagBooks()!=null && item.getTagBooks().size()>0) {

            final TagBooksInfo books = item.getTagBooks().get(0);

            // StringUtils.isNotNull guards each field, so unset values keep the layout defaults.
            if(StringUtils.isNotNull(books.getBookImg())) {
                imageLoader.loadImage(books.getBookImg(), item_cover);
            }
            if(StringUtils.isNotNull(books.getBookTitle()))
            {
                item_name.setText(books.getBookTitle());
            }
            if(StringUtils.isNotNull(books.getBookIntro())){
                item_introduce.setText(books.getBookIntro());
            }
            if(StringUtils.isNotNull(books.getBookWriter())){
                item_write.setText(books.getBookWriter());
            }

            // The label background must be a LayerDrawable whose first layer is a
            // GradientDrawable, or the casts throw ClassCastException. The stroke is 1 pixel wide
            // and uses the color_c08771 resource.
            LayerDrawable lay1 = (LayerDrawable) item_book_type_01.getBackground();
            if (lay1.getNumberOfLayers() >= 1) {
                GradientDrawable gra = (GradientDrawable)lay1.getDrawable(0);
                gra.setStroke(1,context.getResources().getColor(R.color.color_c08771));
            }

            // The second label gets the same stroke in the color_6c80b8 resource. The stroke is
            // applied even when that label is hidden further down.
            LayerDrawable lay2 = (LayerDrawable) item_book_type_02.getBackground();
            if (lay2.getNumberOfLayers() >= 1) {
                GradientDrawable gra = (GradientDrawable)lay2.getDrawable(0);
                gra.setStroke(1,context.getResources().getColor(R.color.color_6c80b8));
            }



            if(StringUtils.isNotNull(books.getBookPlusPara())){
                HashMap<String,String> paralist = LeDuUtil.GetPara(books.getBookPlusPara(), "&");

                String flagtype = LeDuUtil.GetParaValue(paralist, "flagtype","");
                String shortname = LeDuUtil.GetParaValue(paralist, "shortname","");
                String textnum = LeDuUtil.GetParaValue(paralist, "textnum","");

                // A flagtype of "1" shows the flag icon, and any other non-empty value hides it.
                // An empty flagtype leaves the icon's layout visibility unchanged.
                if(StringUtils.isNotNull(flagtype)) {
                    if(flagtype.equalsIgnoreCase("1"))
                    {
                        //礼券
                        item_lijian.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        item_lijian.setVisibility(View.GONE);
                    }
                }

                // An empty shortname splits into a single empty string. In that case the first
                // label gets empty text and the second label is hidden.
                String[] names = shortname.split(",");

                // Exactly two names fill both labels. For "a,b,c" the split gives three names, so
                // the else branch runs and only "a" is shown.
                if(names.length == 2) {
                    item_book_type_02.setVisibility(View.VISIBLE);
                    item_book_type_01.setText(names[0]);
                    item_book_type_02.setText(names[1]);

                } else{
                    item_book_type_02.setVisibility(View.GONE);
                    item_book_type_01.setText(names[0]);
                }

                // textnum is displayed exactly as received, with no number formatting.
                item_words.setText(textnum);

            }

            outerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The operation is created fresh on each click as a bookpage op. Its
                    // parameters look like booktype=1&bookid=42 and are taken from the book
                    // captured above.
                    helper.HandleOp(new BookShelfTopRecom("bookpage","booktype="+books.getBookType()+"&bookid="+books.getBookID()));
                }
            });

            return outerView;
        }

        return null;
    }

    @Override
    public String HandlerName() {
        return "v4.bookliststyle5";
    }

}
