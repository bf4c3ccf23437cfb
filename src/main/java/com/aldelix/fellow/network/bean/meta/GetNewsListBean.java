/*
 * Response holder for one page of news items plus paging data.
 */
package com.aldelix.fellow.network.bean.meta;

import java.util.List;

public class GetNewsListBean {
	public Page page;
	public List<FwNews> fwNewsArray;
}
