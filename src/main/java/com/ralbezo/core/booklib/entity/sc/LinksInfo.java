/*
 * Serializable index section that, like BooksInfo, carries tag header values, two optional
 * BookShelfTopRecom actions and layout hints, but holds TagLinksInfo entries instead of books.
 * Unlike BooksInfo, its header strings default to empty text and its color to #000000, so they
 * read as non-null unless a setter passes null. The accessors store and return values directly.
 */
package com.ralbezo.core.booklib.entity.sc;

import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;

import java.io.Serializable;
import java.util.List;

public class LinksInfo implements Serializable,IIndexDataItem {

	/**
	 * Same number as BooksInfo's, but each class is versioned under its own name, so changing this
	 * breaks deserialization of stored LinksInfo data only.
	 */
	private static final long serialVersionUID = -6710664874968751632L;
	private String TagName="";
    private String TagImage="";
    private String TagColor="#000000";
    private String TagIntro="";
    /**
     * TagLinks, MoreOP and FootOP start null and must be checked before use.
     */
    private List<TagLinksInfo> TagLinks=null;
    private BookShelfTopRecom MoreOP=null;
    private BookShelfTopRecom FootOP=null;
    private String DisplayModule="";
    /**
     * This is a boxed Integer starting at 0. The setter allows null, so unboxing getDisplayOrder
     * can throw NullPointerException.
     */
    private Integer DisplayOrder=0;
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

    public List<TagLinksInfo> getTagLinks() {
        return TagLinks;
    }

    public void setTagLinks(List<TagLinksInfo> tagLinks) {
        TagLinks = tagLinks;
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

    public Integer getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        DisplayOrder = displayOrder;
    }

    public String getTagPlusData() {
        return TagPlusData;
    }

    public void setTagPlusData(String tagPlusData) {
        TagPlusData = tagPlusData;
    }
}
