/*
 * Wraps a TweetComment built elsewhere, stored by reference in the public field.
 */
package com.aldelix.fellow.network.form;

import com.aldelix.fellow.network.bean.meta.TweetComment;

public class TweetCommentForm {
	public TweetComment tweetComment;
	
	public TweetCommentForm(TweetComment tweetComment){
		this.tweetComment = tweetComment;
	}
}
