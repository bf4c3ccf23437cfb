/*
 * An IOException subtype, so a cancellation travels along ordinary I/O failure paths.
 */
package com.aldelix.fellow.network.http;

import java.io.IOException;

public class CancelException extends IOException {
	private static final long serialVersionUID = 1L;
}
