/*
 * Plain data holder for one laid-out page: the setters store the offsets and the line list as
 * given, and the getters return those same references without copying them.
 */
package com.ralbezo.core.booklib.read;

import java.util.List;

/**
 * 排好版的一页：在章节显示文本中的起止位置（两端都在本页内）和本页的各行文字
 */
public class TRPage {

	private long begin;
	private long end;
	private List<String> lines;

	public long getBegin() {
		return begin;
	}

	public void setBegin(long begin) {
		this.begin = begin;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public List<String> getLines() {
		return lines;
	}

	public void setLines(List<String> lines) {
		this.lines = lines;
	}
}
