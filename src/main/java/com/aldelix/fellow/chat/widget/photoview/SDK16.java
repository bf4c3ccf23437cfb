/*
 * Wraps View.postOnAnimation, which is available from API level 16; the TargetApi annotation tells
 * lint that callers must check the level first.
 */
package com.aldelix.fellow.chat.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
