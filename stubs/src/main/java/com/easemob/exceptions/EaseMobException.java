// Stand-in for the EaseMob chat SDK, written from the app's calls: the engine's checked exception.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
