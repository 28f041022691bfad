/*
 * Gives read and replace access to a held list of link entries.
 */
package com.ralbezo.core.booklib.interfaces;

import com.ralbezo.core.booklib.entity.sc.TagLinksInfo;

import java.util.List;

public interface ILinkListAdapter {
	
	public List<TagLinksInfo> GetLinkList();
	
	public void SetLinkList(List<TagLinksInfo> linklist);

}
