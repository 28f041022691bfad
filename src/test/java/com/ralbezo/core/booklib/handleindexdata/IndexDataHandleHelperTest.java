/*
 * Checks how IndexDataHandleHelper.HandleView lays out a store page's sections. Each test builds
 * an IndexData of link and book sections and renders it into a new LinearLayout inside a bare
 * Robolectric activity. It then reads the child views back. The tests cover ordering by display
 * order across books and links, book lists without a module, tag plus data lacking its colour
 * keys, and the picture shown for an empty reply.
 */
package com.ralbezo.core.booklib.handleindexdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.sc.BooksInfo;
import com.ralbezo.core.booklib.entity.sc.IndexData;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.entity.sc.TagLinksInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules a store page's sections rest on, as the server's IndexData is rendered. */
@RunWith(AppTestRunner.class)
public class IndexDataHandleHelperTest {

    /**
     * HandleView gets a null second argument and a main-looper handler, and adds each rendered
     * section as a child of the layout that is returned.
     */
    private LinearLayout render(IndexData data) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(a);
        new IndexDataHandleHelper().HandleView(a, null, layout, data, new Handler(Looper.getMainLooper()));
        return layout;
    }

    /** A reply of these link sections and no book lists. */
    private LinearLayout render(LinksInfo... links) {
        IndexData data = new IndexData();
        data.setLinks(Arrays.asList(links));
        // Books is set to an empty list so that the reply holds the given links only.
        data.setBooks(new ArrayList<>());
        return render(data);
    }

    /**
     * A v4.titleandtext section, whose tag name shows in announce_title.
     */
    private static LinksInfo text(int order, String name) {
        LinksInfo l = new LinksInfo();
        l.setDisplayModule("v4.titleandtext");
        l.setDisplayOrder(order);
        l.setTagName(name);
        return l;
    }

    @Test
    public void sectionsFollowDisplayOrderAcrossBooksAndLinks_andBooksWithoutModuleShowAsImageBook() {
        BooksInfo books = new BooksInfo();
        // Order 2 must place the book list between the links ordered 1 and 3. The links are given
        // as 3 then 1, so sorting has to span both lists.
        books.setDisplayOrder(2);
        books.setTagName("无模块书单");
        books.setTagImage("");
        books.setTagBooks(new ArrayList<>());
        IndexData data = new IndexData();
        data.setLinks(Arrays.asList(text(3, "第三"), text(1, "第一")));
        data.setBooks(Arrays.asList(books));

        LinearLayout layout = render(data);

        assertEquals(3, layout.getChildCount());
        assertEquals("第一", ((TextView) layout.getChildAt(0).findViewById(R.id.announce_title)).getText().toString());
        // The book list has no display module, yet it renders with the image-book layout, whose
        // top text holds the tag name.
        assertEquals("无模块书单", ((TextView) layout.getChildAt(1).findViewById(R.id.imagebook_toptext)).getText().toString());
        assertEquals("第三", ((TextView) layout.getChildAt(2).findViewById(R.id.announce_title)).getText().toString());
    }

    @Test
    public void aBoxWhosePlusDataLacksTheBackgroundColourKeepsTheLayoutsAndShowsItsLinks() {
        TagLinksInfo record = new TagLinksInfo();
        record.setLinkTitle("充值记录");
        record.setLinkIntro("128");
        LinksInfo box = new LinksInfo();
        box.setDisplayModule("v4.verticalbox");
        // The plus data holds only splitcolor; the background colour key is absent, and the box
        // must still render its links.
        box.setTagPlusData("splitcolor=#e8e8e8");
        box.setTagLinks(Arrays.asList(record));
        LinearLayout layout = render(box);

        assertEquals(1, layout.getChildCount());
        GridView grid = layout.getChildAt(0).findViewById(R.id.gridview);
        // The grid's adapter builds row 0 directly; the link title lands in the account intro
        // field.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("充值记录", ((TextView) row.findViewById(R.id.payrecordslist_account_intro)).getText().toString());
    }

    @Test
    public void colourTabsWithoutTheirColoursKeepTheLayoutsAndSwitchPages() {
        LinksInfo tabs = new LinksInfo();
        tabs.setDisplayModule("v4.tablist");
        // Two tabs and two data keys in colortab style, with no colour keys given.
        tabs.setTagPlusData("tabstr=男生,女生&datastr=boy,girl&tabstyle=colortab");
        LinearLayout layout = render(tabs);

        assertEquals(1, layout.getChildCount());
        RadioGroup group = layout.getChildAt(0).findViewById(R.id.booktablist_rg);
        assertEquals(2, group.getChildCount());
        ((RadioButton) group.getChildAt(1)).setChecked(true);
        assertEquals(1, ((ViewPager) layout.getChildAt(0).findViewById(R.id.tablist_guidePages)).getCurrentItem());
    }

    @Test
    public void anEmptyReplyShowsTheNoContentPicture() {
        IndexData data = new IndexData();
        data.setLinks(new ArrayList<>());
        data.setBooks(new ArrayList<>());

        LinearLayout layout = render(data);

        assertEquals(1, layout.getChildCount());
        // With no sections at all, the only child is an ImageView.
        assertTrue(layout.getChildAt(0) instanceof ImageView);
    }
}
