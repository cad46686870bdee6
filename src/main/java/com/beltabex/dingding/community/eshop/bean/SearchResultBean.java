/*
 * Serializable search response: an int status plus the list of GoodsDetailBean results; the list
 * is null until setList is called.
 */
package com.beltabex.dingding.community.eshop.bean;

import com.beltabex.dingding.community.bean.GoodsDetailBean;
import java.io.Serializable;
import java.util.List;

public class SearchResultBean implements Serializable {
	private int status;
	private List<GoodsDetailBean> list;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<GoodsDetailBean> getList() {
		return list;
	}

	public void setList(List<GoodsDetailBean> list) {
		this.list = list;
	}
}
