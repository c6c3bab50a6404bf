/*
 * Holds one row of the sortable list: the display name and the letter string whose first character
 * picks its group heading.
 */
package com.xz.base.core.ui.sortlist;

/**
 * 排序列表的一项：名称和它的首字母（A-Z，其他为 "#"）
 */
public class SortModel {

	/** 显示的名称 */
	private String name;
	/** 首字母 */
	private String letters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLetters() {
		return letters;
	}

	public void setLetters(String letters) {
		this.letters = letters;
	}
}
