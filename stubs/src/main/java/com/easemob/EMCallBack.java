// Stand-in for the EaseMob chat SDK, written from the app's calls: the result of a send, login, logout or download.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
