/*
 * Serializable index-page section that groups a tag's header values (name, image, color, intro)
 * with its list of TagBooksInfo entries, two optional BookShelfTopRecom actions and layout hints.
 * As an IIndexDataItem it can be handled alongside LinksInfo, and IndexData keeps these sections
 * in its Books list. The accessors store and return values directly, with no copying or checks.
 */
package com.ralbezo.core.booklib.entity.sc;

import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.TagBooksInfo;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;

import java.io.Serializable;
import java.util.List;

public class BooksInfo implements Serializable,IIndexDataItem {

	/**
	 * Fixed stream version; changing it makes previously serialized BooksInfo data fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -6710664874968751632L;
	private String TagName;
    private String TagImage;
    private String TagColor;
    private String TagIntro;
    /**
     * TagBooks, MoreOP and FootOP start null, so a section without books or actions must be
     * null-checked before it is iterated or opened.
     */
    private List<TagBooksInfo> TagBooks=null;
    private BookShelfTopRecom MoreOP=null;
    private BookShelfTopRecom FootOP=null;
    /**
     * DisplayModule and TagPlusData default to empty strings, unlike the four header strings
     * above, which start null.
     */
    private String DisplayModule="";
    /**
     * This is a primitive int, so an unset order reads as 0; LinksInfo uses a boxed Integer for
     * the same value.
     */
    private int DisplayOrder;
    /**
     * Defaults to false, so the big blank is shown only when a setter turns it on.
     */
    private boolean ShowBigBlank=false;
    private String TagPlusData="";

    public String getTagName() {
        return TagName;
    }

    public void setTagName(String tagName) {
        TagName = tagName;
    }

    public String getTagImage() {
        return TagImage;
    }

    public void setTagImage(String tagImage) {
        TagImage = tagImage;
    }

    public String getTagColor() {
        return TagColor;
    }

    public void setTagColor(String tagColor) {
        TagColor = tagColor;
    }

    public String getTagIntro() {
        return TagIntro;
    }

    public void setTagIntro(String tagIntro) {
        TagIntro = tagIntro;
    }

    public List<TagBooksInfo> getTagBooks() {
        return TagBooks;
    }

    public void setTagBooks(List<TagBooksInfo> tagBooks) {
        TagBooks = tagBooks;
    }

    public BookShelfTopRecom getMoreOP() {
        return MoreOP;
    }

    public void setMoreOP(BookShelfTopRecom moreOP) {
        MoreOP = moreOP;
    }

    public BookShelfTopRecom getFootOP() {
        return FootOP;
    }

    public void setFootOP(BookShelfTopRecom footOP) {
        FootOP = footOP;
    }

    public String getDisplayModule() {
        return DisplayModule;
    }

    public void setDisplayModule(String displayModule) {
        DisplayModule = displayModule;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        DisplayOrder = displayOrder;
    }

    public boolean isShowBigBlank() {
        return ShowBigBlank;
    }

    public void setShowBigBlank(boolean showBigBlank) {
        ShowBigBlank = showBigBlank;
    }

    public String getTagPlusData() {
        return TagPlusData;
    }

    public void setTagPlusData(String tagPlusData) {
        TagPlusData = tagPlusData;
    }
}
