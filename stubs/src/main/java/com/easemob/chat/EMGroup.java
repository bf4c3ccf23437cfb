// Stand-in for the EaseMob chat SDK, written from the app's calls: a chat group (the app reads nothing from it).
package com.easemob.chat;

public class EMGroup {
	EMGroup() {
	}
}
