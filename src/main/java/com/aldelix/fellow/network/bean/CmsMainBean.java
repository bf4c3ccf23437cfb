/*
 * Groups banners with global and local topic lists under a single main object.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Banner;
import com.aldelix.fellow.network.bean.meta.Topic;

import java.util.List;

public class CmsMainBean {
	public Main main;
	
	/**
	 * Non-static inner class, so creating one needs an enclosing CmsMainBean.
	 */
	public class Main {
		public List<Banner> bannerArray;
		public List<Topic> globalTopicArray;
		public List<Topic> localTopicArray;
	}
}
