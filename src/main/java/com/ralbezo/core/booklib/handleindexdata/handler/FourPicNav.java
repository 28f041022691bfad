/*
 * Builds a four-slot image navigation strip from a LinksInfo item, filling slots one to four in
 * order from the first four tag links. Each filled slot shows the link title, loads the link image
 * when it is non-empty, and on tap passes that link's operation to the CommandHelper. Slots
 * without a matching link keep their layout defaults and get no click listener. Links after the
 * fourth are ignored. An item with no tag links still returns the inflated view, but hidden.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.entity.sc.TagLinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

public class FourPicNav implements IHandleIndexData {

    @Override
    public View HandleIndexData(Context context,final CommandHelper helper,LayoutInflater layoutInflater, IIndexDataItem itemObj,final Handler indexEngineHandler) {

        final LinksInfo item = (LinksInfo)itemObj;

        // One loader serves all four slots.
        ImageLoader imageLoader2 = new ImageLoader(context, true);
        System.currentTimeMillis();
        View outerView = layoutInflater.inflate(R.layout.part_sc_part_topnav, null);
        System.currentTimeMillis();

        // A non-null item is expected to carry a non-null tag link list. An empty list goes to the
        // else branch, which hides the whole view.
        if(item!=null && item.getTagLinks().size()>0) {

            LinearLayout layout1 = (LinearLayout)outerView.findViewById(R.id.topnav_1);
            ImageView img1 = (ImageView)outerView.findViewById(R.id.topnav_1_img);
            TextView txt1 = (TextView)outerView.findViewById(R.id.topnav_1_text);

            LinearLayout layout2 = (LinearLayout)outerView.findViewById(R.id.topnav_2);
            ImageView img2 = (ImageView)outerView.findViewById(R.id.topnav_2_img);
            TextView txt2 = (TextView)outerView.findViewById(R.id.topnav_2_text);

            LinearLayout layout3 = (LinearLayout)outerView.findViewById(R.id.topnav_3);
            ImageView img3 = (ImageView)outerView.findViewById(R.id.topnav_3_img);
            TextView txt3 = (TextView)outerView.findViewById(R.id.topnav_3_text);

            LinearLayout layout4 = (LinearLayout)outerView.findViewById(R.id.topnav_4);
            ImageView img4 = (ImageView)outerView.findViewById(R.id.topnav_4_img);
            TextView txt4 = (TextView)outerView.findViewById(R.id.topnav_4_text);

            // The size checks build on each other. With two links only the first two blocks run,
            // and slots three and four stay unfilled.
            if(item.getTagLinks().size()>=1)
            {
                txt1.setText(item.getTagLinks().get(0).getLinkTitle());
                if(!item.getTagLinks().get(0).getLinkImage().equalsIgnoreCase("")) {
                    imageLoader2.loadImage(item.getTagLinks().get(0).getLinkImage(), img1);
                }
                // The listener reads item.getTagLinks() again at click time instead of holding the
                // link, so it acts on whatever the list holds when the slot is tapped.
                layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.HandleOp(item.getTagLinks().get(0).getLinkop());
                    }
                });
            }

            if(item.getTagLinks().size()>=2)
            {
                txt2.setText(item.getTagLinks().get(1).getLinkTitle());
                if(!item.getTagLinks().get(1).getLinkImage().equalsIgnoreCase(""))
                {
                    imageLoader2.loadImage(item.getTagLinks().get(1).getLinkImage(),img2);
                }
                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.HandleOp(item.getTagLinks().get(1).getLinkop());
                    }
                });
            }

            if(item.getTagLinks().size()>=3)
            {
                txt3.setText(item.getTagLinks().get(2).getLinkTitle());
                if(!item.getTagLinks().get(2).getLinkImage().equalsIgnoreCase(""))
                {
                    imageLoader2.loadImage(item.getTagLinks().get(2).getLinkImage(),img3);
                }
                layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.HandleOp(item.getTagLinks().get(2).getLinkop());
                    }
                });
            }

            // The fourth slot is the last one filled. The method never reads past index 3.
            if(item.getTagLinks().size()>=4)
            {
                txt4.setText(item.getTagLinks().get(3).getLinkTitle());
                if(!item.getTagLinks().get(3).getLinkImage().equalsIgnoreCase(""))
                {
                    imageLoader2.loadImage(item.getTagLinks().get(3).getLinkImage(),img4);
                }
                layout4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.HandleOp(item.getTagLinks().get(3).getLinkop());

                    }
                });
            }


        }
        else
        {
            // Hiding the view rather than returning null means the caller still receives a view
            // for an empty item, unlike the book-list handlers, which return null.
            outerView.setVisibility(View.GONE);
        }

        return outerView;
    }

    @Override
    public String HandlerName() {
        return "v4.picnav";
    }

}
