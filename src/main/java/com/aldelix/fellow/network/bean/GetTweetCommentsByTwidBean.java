/*
 * Response holder for one page of tweet comments together with its paging data.
 */
package com.aldelix.fellow.network.bean;

import com.aldelix.fellow.network.bean.meta.Page;
import com.aldelix.fellow.network.bean.meta.TweetComment;

import java.util.List;

public class GetTweetCommentsByTwidBean {
	public Page page;
	public List<TweetComment> tweetCommentArray;
}
