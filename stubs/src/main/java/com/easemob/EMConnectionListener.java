// Stand-in for the EaseMob chat SDK, written from the app's calls: hears of the engine's connection.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	/** error is EMError.CONNECTION_CONFLICT, EMError.USER_REMOVED or another reason. */
	void onDisconnected(int error);
}
