/*
 * Builds a section with a header (image, title, optional "more" text) and a block of four links.
 * The link block is filled only when the item carries exactly four links: one featured link with
 * image and intro, plus three title-only links. Each link's click hands its op to the shared
 * CommandHelper. With any other link count the link views stay as inflated and get no listeners.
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
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

public class PPZQHandler implements IHandleIndexData {
    public View HandleIndexData(final Context activity, final CommandHelper helper,
                                LayoutInflater inflater, IIndexDataItem item, Handler callback) {
        final LinksInfo localLinkEntity = (LinksInfo) item;
        ImageLoader localImageLoader = new ImageLoader(activity, true);
        long curtime = System.currentTimeMillis();
        View localView = inflater.inflate(R.layout.part_sc_part_ppzq, null);
        long curtime1 = System.currentTimeMillis();
        ImageView ppzqtopimg = (ImageView) localView.findViewById(R.id.sc_topimg);
        TextView ppzqtoptext = (TextView) localView.findViewById(R.id.sc_toptext);
        TextView ppzqtopmore = (TextView) localView.findViewById(R.id.sc_topmore);
        // getTagImage must not be null here, since equalsIgnoreCase is called on it; an empty
        // string skips loading and keeps the layout's image.
        if (!localLinkEntity.getTagImage().equalsIgnoreCase("")) {
            localImageLoader.loadImage(localLinkEntity.getTagImage(), ppzqtopimg);
        }
        ppzqtoptext.setText(localLinkEntity.getTagName());
        // Only the recom text of the more op is shown; the text view gets no click listener in
        // this method.
        if (localLinkEntity.getMoreOP() != null) {
            ppzqtopmore.setText(localLinkEntity.getMoreOP().getRecomText());
        } else {
            ppzqtopmore.setVisibility(View.GONE);
        }

        // The count must be exactly four: a list of three or five links skips this whole block.
        if (localLinkEntity.getTagLinks().size() == 4) {
            LinearLayout linklayout1 = (LinearLayout) localView.findViewById(R.id.ppzq_1);
            ImageView picimg1 = (ImageView) localView.findViewById(R.id.ppzq_link_img);
            TextView title1 = (TextView) localView.findViewById(R.id.ppzq_link_text1);
            TextView intro1 = (TextView) localView.findViewById(R.id.ppzq_link_text1_intro);
            TextView title2 = (TextView) localView.findViewById(R.id.ppzq_link_text2);
            TextView title3 = (TextView) localView.findViewById(R.id.ppzq_link_text3);
            TextView title4 = (TextView) localView.findViewById(R.id.ppzq_link_text4);
            // Only the first link shows an image and intro; an empty link image skips loading, and
            // a null one would throw here.
            if (!localLinkEntity.getTagLinks().get(0).getLinkImage().equalsIgnoreCase("")) {
                localImageLoader.loadImage(localLinkEntity.getTagLinks().get(0).getLinkImage(), picimg1);
            }
            title1.setText(localLinkEntity.getTagLinks().get(0).getLinkTitle());
            intro1.setText(localLinkEntity.getTagLinks().get(0).getLinkIntro());
            title2.setText(localLinkEntity.getTagLinks().get(1).getLinkTitle());
            title3.setText(localLinkEntity.getTagLinks().get(2).getLinkTitle());
            title4.setText(localLinkEntity.getTagLinks().get(3).getLinkTitle());

            // The whole first-link layout is clickable, while the other three links respond only
            // on their title text.
            linklayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is resolved against the item's link list at click time, not when
                    // the view is built.
                    helper.HandleOp(localLinkEntity.getTagLinks().get(0).getLinkop());
                }
            });

            title2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    helper.HandleOp(localLinkEntity.getTagLinks().get(1).getLinkop());
                }
            });

            title3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    helper.HandleOp(localLinkEntity.getTagLinks().get(2).getLinkop());
                }
            });
            title4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    helper.HandleOp(localLinkEntity.getTagLinks().get(3).getLinkop());
                }
            });
        }
        return localView;

    }

    public String HandlerName() {
        return "v4.ppzq";
    }
}
