// Stand-in for the EaseMob chat SDK, written from the app's calls: a command body (an action name, never shown).
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
