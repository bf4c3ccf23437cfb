/*
 * Shows the message notification list. launch starts it with no extras and a slide-in animation.
 * onCreate sets the title, builds a full-screen LinearLayout container in code, and adds a
 * MsgNotificationListFragment to it only on a fresh start.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.MsgNotificationListFragment;

public class MsgNotificationListActivity extends BaseToolbarActivity {
	private final int containerId = R.id.activity_msg_notification_list_containder_id;
	
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, MsgNotificationListActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableActionBar();	// 激活 actionbar
		getTitleBar().setTitle(R.string.runtu_assistant);
		
		setFinishAnimation(R.anim.push_right_out);
		
        //add contain root layout of the whole
        LinearLayout linearLayout = new LinearLayout(this);
        // The id is set before setContentView so that findViewById and the transaction below can
        // find this view.
        linearLayout.setId(containerId);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(linearLayout);

		// After recreation the fragment manager restores the existing fragment, so adding one here
		// would duplicate it.
		if(findViewById(containerId) != null && savedInstanceState == null){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(containerId, new MsgNotificationListFragment());
			transaction.commit();
		}
	}

}
