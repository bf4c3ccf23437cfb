/*
 * Callbacks an image requester implements to start a transaction, check an id and receive a
 * bitmap.
 */
package com.aldelix.fellow.image;

import android.graphics.Bitmap;

public interface ImageAsynListener {
	void startImageTransacion(ImageTransaction transaction);

	boolean isValid(int id);

	boolean onPreUiGetImage(int id, Bitmap bitmap);

	void onUiGetImage(int id, Bitmap bitmap);
}
