package com.ralbezo.core.booklib.parser;

import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

/**
 * The plain server reply {code, message}; code 888 carries a recommendation op instead of data.
 * Code starts at -1, so a reply that could not be read never counts as success (0).
 */
public class BaseParsing {
	private int code = -1;
	private String message;
	private BookShelfTopRecom recomop;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public BookShelfTopRecom getRecomop() {
		return recomop;
	}

	public void setRecomop(BookShelfTopRecom recomop) {
		this.recomop = recomop;
	}
}
