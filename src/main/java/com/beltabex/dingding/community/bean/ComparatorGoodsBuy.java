/*
 * Orders goods by status, then by end time, both ascending.
 */
package com.beltabex.dingding.community.bean;

import java.util.Comparator;

/**
 * 团购排序: 按商品状态(0 进行中, 1, 2), 再按结束时间
 */
public class ComparatorGoodsBuy implements Comparator<GoodsDetailBean> {

	@Override
	public int compare(GoodsDetailBean lhs, GoodsDetailBean rhs) {
		int c = compare(lhs.getGoodsStatus(), rhs.getGoodsStatus());
		return c != 0 ? c : compare(lhs.getEndTime(), rhs.getEndTime());
	}

	/**
	 * Nulls go last: (null, x) gives 1 and (x, null) gives -1. So status 0 comes before status 1,
	 * which comes before a null status.
	 */
	private static <T extends Comparable<T>> int compare(T a, T b) {
		if (a == null) {
			return b == null ? 0 : 1;
		}
		return b == null ? -1 : a.compareTo(b);
	}
}
