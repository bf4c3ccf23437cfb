// Stand-in for the Umeng update SDK, written from the app's calls: there is no update server, so a
// check finds no newer version. The result comes later on the main thread, to the listener set by then.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	/** Hears of a download of a newer version; never called, as there is none. */
	public interface DownloadListener {
	}

	/** Hears which button of the update dialog was pressed; never called, as no dialog shows. */
	public interface DialogListener {
	}

	private static UmengUpdateListener sUpdateListener;

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (sUpdateListener != null) {
					sUpdateListener.onUpdateReturned(UpdateStatus.No, null);
				}
			}
		});
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void setDownloadListener(DownloadListener listener) {
	}

	public static void setDialogListener(DialogListener listener) {
	}
}
