/*
 * Holds one subject, its list of tweets, and the page descriptor for them.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Page;
import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.bean.meta.Tweet;

import java.util.List;

public class GetSubjectAndTweetsBean {
	public Page page;
	public Subject subject;
	public List<Tweet> tweetArray;
}
