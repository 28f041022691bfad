/*
 * Builds its children in code: a ViewPager that fills the frame and a row of dot views along the
 * bottom edge. show rebuilds both from a list of links, clearing the old pages, dots and pending
 * page turn, then sets a fresh adapter over the shared pages list. A page-change listener keeps
 * the dots in step with the pager. The turnPage runnable reposts itself, and the attach and detach
 * callbacks start and stop it.
 */
package com.ralbezo.core.booklib.widget.imageflash;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.TagLinksInfo;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of the links' images, one page each, with a row of dots at the bottom marking the
 * shown one. Tapping an image hands its link op to a CommandHelper on the given context.
 * startPlay also turns to the next image every four seconds; startshow leaves turning to the
 * user's swipes.
 */
public class SlideShowView extends FrameLayout {

    private static final long INTERVAL = 4000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<ImageView> pages = new ArrayList<ImageView>();
    private boolean autoPlay = false;

    /**
     * The modulo wraps the last page back to the first: with 3 pages, page 2 goes to 0. With fewer
     * than two pages it skips the turn but still reposts itself, so the loop runs until
     * removeCallbacks stops it.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        int padding = dp(6);
        dots.setPadding(padding, padding, padding, padding);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Recolours the dots whenever the pager settles on a page, whether by a swipe or by
        // turnPage.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /** Shows the links' images and turns to the next one every four seconds. */
    public void startPlay(Context context, List<TagLinksInfo> links) {
        show(context, links, true);
    }

    /** Shows the links' images, turned by swiping. */
    public void startshow(Context context, List<TagLinksInfo> links) {
        show(context, links, false);
    }

    private void show(Context context, List<TagLinksInfo> links, boolean play) {
        // Cancels any queued turn first, so a second call to startPlay does not leave two loops
        // running.
        removeCallbacks(turnPage);
        pages.clear();
        dots.removeAllViews();
        ImageLoader loader = new ImageLoader(context, true);
        // A single helper serves every page's click listener, and each listener captures its own
        // link.
        final CommandHelper helper = new CommandHelper(context, null);
        for (final TagLinksInfo link : links) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            loader.loadImage(link.getLinkImage(), image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.HandleOp(link.getLinkop());
                }
            });
            pages.add(image);

            View dot = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            dots.addView(dot, lp);
        }
        // The dot row is hidden when there are fewer than two images, the same case in which
        // turnPage does nothing.
        dots.setVisibility(pages.size() > 1 ? VISIBLE : GONE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The prebuilt ImageView is itself the adapter's item object. instantiateItem
                // attaches it and destroyItem detaches it, so the same view can be added again
                // later.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Marks the first dot to match the page that a new adapter opens on.
        selectDot(0);
        autoPlay = play;
        // When the view is not yet attached, onAttachedToWindow starts the loop instead, because
        // it checks autoPlay.
        if (autoPlay && isAttachedToWindow()) {
            postDelayed(turnPage, INTERVAL);
        }
    }

    /**
     * Builds a new oval for each dot on every call. The shown page's dot is drawn at full alpha
     * and the others at half alpha.
     */
    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            dots.getChildAt(i).setBackgroundDrawable(shape);
        }
    }

    /**
     * Converts dp to pixels by the display density, truncating the result: 6dp at density 2.75 is
     * 16.5, which gives 16 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            // Clears any queued turn before posting, so repeated attaches do not stack loops.
            removeCallbacks(turnPage);
            postDelayed(turnPage, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so it does not keep posting on a detached view. autoPlay is kept, so
        // attaching again restarts it.
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
