/*
 * Single callback receiving a vertical offset, text height and label text.
 */
package com.beltabex.dingding.community.listviewfilter;

public interface IIndexBarFilter {
	
	public void filterList(float yChanged, int textHeight, String textGo);

}
