/*
 * Compact user record with two long ids and three strings: chatUsername, nickname and avatorUri.
 */
package com.aldelix.fellow.network.bean.meta;

public class UserMini {
	public long uid;
	public long rtid;
	public String chatUsername;
	public String nickname;
	public String avatorUri;
}
