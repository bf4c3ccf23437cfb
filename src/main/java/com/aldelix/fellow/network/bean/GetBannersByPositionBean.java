/*
 * Holds only a list of banners, exposed as one public field.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Banner;

import java.util.List;

public class GetBannersByPositionBean {
	public List<Banner> bannerArray;
}
