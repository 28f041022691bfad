/*
 * Serializable holder for a bookshelf top recommendation's operation, its parameter and its
 * display text. They default to "none" and empty strings, so getters return non-null values unless
 * a setter stores null.
 */
package com.ralbezo.core.booklib.entity;

import java.io.Serializable;

public class BookShelfTopRecom implements Serializable {
	private static final long serialVersionUID = 5384173911911310309L;
	public BookShelfTopRecom()
	{
		
	}
	/**
	 * Text and parameter stay at their empty defaults.
	 */
	public BookShelfTopRecom(String recomop)
	{
		RecomOp = recomop;
	}
	public BookShelfTopRecom(String recomop,String oppara)
	{
		RecomOp = recomop;
		OpPara = oppara;
	}
	public void setRecomOp(String recomop)
	{
		this.RecomOp = recomop;
	}
	public String getRecomOp()
	{
		return RecomOp;
	}
	public void setRecomText(String recomtext)
	{
		this.RecomText = recomtext;
	}
	public String getRecomText()
	{
		return this.RecomText;
	}
	public void setOpPara(String oppara)
	{
		this.OpPara = oppara;
	}
	public String getOpPara()
	{
		return this.OpPara;
	}
	private String RecomText ="";
	private String RecomOp="none";
	private String OpPara="";
}
