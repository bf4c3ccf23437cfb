/*
 * Holds a page descriptor and the tweets on that page.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Page;
import com.aldelix.fellow.network.bean.meta.Tweet;

import java.util.List;

public class GetTweetsBean {
	public Page page;
	public List<Tweet> tweetArray;
}
