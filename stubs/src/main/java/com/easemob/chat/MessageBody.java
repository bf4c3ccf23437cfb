// Stand-in for the EaseMob chat SDK, written from the app's calls: the common type of message bodies.
package com.easemob.chat;

public abstract class MessageBody {
}
