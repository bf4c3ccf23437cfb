// Stand-in for the Umeng feedback SDK, written from the app's calls: a box to write feedback in,
// a button to send it, and what was sent before. Sent feedback is kept on the device.
package com.umeng.fb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.Conversation;

/**
 * No developer reply ever shows and nothing is synced, unlike the SDK's fragment, which fetches
 * the conversation from the feedback server; the views here are plain ones built in code, not the
 * SDK's layout.
 */
public class FeedbackFragment extends Fragment {
	private static final String ARG_CONVERSATION_ID = "conversation_id";

	private Conversation mConversation;
	private LinearLayout mReplies;

	public static FeedbackFragment newInstance(String conversationId) {
		FeedbackFragment fragment = new FeedbackFragment();
		Bundle args = new Bundle();
		args.putString(ARG_CONVERSATION_ID, conversationId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mConversation = new Conversation(getActivity(), getArguments().getString(ARG_CONVERSATION_ID));
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		mReplies = new LinearLayout(getActivity());
		mReplies.setOrientation(LinearLayout.VERTICAL);
		root.addView(mReplies);
		for (String reply : mConversation.getReplies()) {
			showReply(reply);
		}
		final EditText input = new EditText(getActivity());
		root.addView(input);
		Button send = new Button(getActivity());
		send.setText(android.R.string.ok);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					mConversation.addUserReply(text);
					showReply(text);
					input.setText("");
				}
			}
		});
		root.addView(send);
		return root;
	}

	private void showReply(String text) {
		TextView view = new TextView(getActivity());
		view.setText(text);
		mReplies.addView(view);
	}
}
