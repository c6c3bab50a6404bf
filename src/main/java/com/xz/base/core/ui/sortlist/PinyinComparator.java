package com.xz.base.core.ui.sortlist;

import java.util.Comparator;

/**
 * 按首字母排序：A 到 Z，"#" 排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = "#".equals(o1.getLetters());
		boolean other2 = "#".equals(o2.getLetters());
		// Both sides are checked so that compare(a, b) and compare(b, a) stay opposite, as sorting
		// requires.
		if (other1 || other2) {
			// Both "#" are equal, so the sort keeps their order.
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		// compareTo is case-sensitive, so "a" sorts after "Z".
		return o1.getLetters().compareTo(o2.getLetters());
	}
}
