// Stand-in for the Umeng share and sign-in SDK, written from the app's calls: a failed sign-in.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	private static final long serialVersionUID = 1L;

	public SocializeException(String message) {
		super(message);
	}
}
