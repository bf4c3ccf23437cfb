/*
 * Bundles banners and game, subject and topic recommendations under a single main object, as
 * public fields.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Banner;
import com.aldelix.fellow.network.bean.meta.GameRec;
import com.aldelix.fellow.network.bean.meta.SubjectRec;
import com.aldelix.fellow.network.bean.meta.TopicRec;

import java.util.List;

public class DiscoveryBean {
	public Main main;

	/**
	 * Non-static inner class, so each instance is tied to an enclosing DiscoveryBean.
	 */
	public class Main {
		public List<Banner> bannerArray;
		public List<GameRec> gameRecArray;
		public List<SubjectRec> subjectRecArray;
		public List<TopicRec> topicRecArray;
	}
}
