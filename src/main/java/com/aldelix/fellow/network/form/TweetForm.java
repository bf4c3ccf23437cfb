/*
 * Nests a subid, text, one image uri and an audio Resource under tweet; the outer constructor
 * passes its arguments to Tweet unchanged.
 */
package com.aldelix.fellow.network.form;

public class TweetForm {
	public Tweet tweet;
	
	class Tweet{
		long subid;
		String content;//内容
		String imgUri;//图片的uri
		Resource audio;//语言
		
		public Tweet(long subid, String content, String imgUri, Resource audio) {
			this.subid = subid;
			this.content = content;
			this.imgUri = imgUri ;
			this.audio = audio;
		}
	}
	
	public  TweetForm(long subid, String content, String imgUri, Resource audio){
		tweet = new Tweet(subid, content, imgUri, audio);
	}
	
}
