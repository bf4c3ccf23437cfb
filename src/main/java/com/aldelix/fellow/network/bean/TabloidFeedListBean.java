/*
 * Holds a list of tabloid feeds, reached only through its getter and setter.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.TabloidFeed;

import java.util.List;

/**
 * 在小报页面，获取关注用户信息 Bean
 */
public class TabloidFeedListBean {
	/**
	 * Private, unlike the other beans' fields; it stays null until the setter assigns it.
	 */
	private List<TabloidFeed> tabloidFeedArray;

	public List<TabloidFeed> getTabloidFeedArray() {
		return tabloidFeedArray;
	}

	public void setTabloidFeedArray(List<TabloidFeed> tabloidFeedArray) {
		this.tabloidFeedArray = tabloidFeedArray;
	}

}
