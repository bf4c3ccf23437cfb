// Stand-in for the EaseMob chat SDK, written from the app's calls: receives the engine's events.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
