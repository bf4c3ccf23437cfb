/*
 * Plain data linking a chat username to a uid, rtid, nickname and avatar.
 */
package com.aldelix.fellow.network.bean.meta;

public class ChatUser {
	public String chatUsername;
	
	public String avatorUri;
	
	public String nickname;
	
	public long uid;
	
	public long rtid;
}
