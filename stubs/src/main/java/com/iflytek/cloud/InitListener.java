// Stand-in for the iFlytek speech SDK, written from the app's calls: hears that the recognizer is ready (code 0).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
