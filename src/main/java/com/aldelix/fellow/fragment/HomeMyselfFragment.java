package com.aldelix.fellow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.PersonModuleActivity;
import com.aldelix.fellow.chat.FellowHXSDKHelper;
import com.aldelix.fellow.view.MyselfTabBar;

/**
 * The "me" tab: a tab bar with message, contacts and settings. The message tab shows the chat
 * list in place; contacts and settings open PersonModuleActivity with type 1 or 2.
 */
public class HomeMyselfFragment extends BaseFragment implements IFragment {

	private static final int TAB_MESSAGE = 0;
	private static final int TAB_CONTACTS = 1;
	private static final int TAB_SETTING = 2;

	private MyselfTabBar mTabBar;
	private MessageListFragment mMessageListFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_myself, container, false);
		mTabBar = (MyselfTabBar) view.findViewById(R.id.myself_tab_bar);
		mTabBar.setCurrentTab(TAB_MESSAGE, false);
		mTabBar.setIMyselfTabSelectedListener(mTabSelectedListener);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The chat list lives in this tab; on recreation the child manager restores it.
		mMessageListFragment = (MessageListFragment) getChildFragmentManager().findFragmentById(R.id.myself_container);
		if (mMessageListFragment == null) {
			mMessageListFragment = new MessageListFragment();
			getChildFragmentManager().beginTransaction().add(R.id.myself_container, mMessageListFragment).commit();
		}
	}

	private MyselfTabBar.IMyselfTabSelectedListener mTabSelectedListener = new MyselfTabBar.IMyselfTabSelectedListener() {

		@Override
		public void onTadSelected(int index) {
			switch (index) {
			case TAB_CONTACTS:
				PersonModuleActivity.startActivity(getActivity(), PersonModuleActivity.CONTACTS_LIST);
				break;
			case TAB_SETTING:
				PersonModuleActivity.startActivity(getActivity(), PersonModuleActivity.SETTING);
				break;
			default:
				return;
			}
			// Contacts and settings are separate screens, so the bar goes back to the message tab.
			mTabBar.setCurrentTab(TAB_MESSAGE, false);
		}
	};

	/**
	 * The chat list is built only once the chat login is done, which may come after this page was
	 * created, so selecting the tab reloads it.
	 */
	@Override
	public void onPageSelected() {
		if (mMessageListFragment != null && mMessageListFragment.isAdded()
				&& FellowHXSDKHelper.getInstance().isLogined()) {
			mMessageListFragment.refresh();
		}
	}

	@Override
	public void onPageReselected() {
	}

	@Override
	public void onTabDoubleTap() {
	}
}
