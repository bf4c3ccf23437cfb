// Stand-in for the iFlytek speech SDK, written from the app's calls: a result, as JSON.
package com.iflytek.cloud;

public class RecognizerResult {
	private final String mResultString;

	public RecognizerResult(String resultString) {
		mResultString = resultString;
	}

	public String getResultString() {
		return mResultString;
	}
}
