/*
 * Shows the settings screen as a list built from a string array resource, with a footer view. Row
 * 0 holds a message-notification switch that writes to the chat SDK options and to the chat
 * helper's model. Other rows are chosen by position, matched against FellowConstants.Settings_Type
 * values. The version row shows either the app version or a new-version label, based on
 * hasNewVersion. UmengUpdateAgent checks for updates when the activity is created, and
 * checkVersion repeats the check on demand. The exit row confirms before logging out and returning
 * to the welcome screen.
 */
package com.aldelix.fellow.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.FeedbackActivity;
import com.aldelix.fellow.activity.PersonModuleActivity;
import com.aldelix.fellow.activity.SettingsActivity;
import com.aldelix.fellow.activity.WebActivity;
import com.aldelix.fellow.activity.WelcomeActivity;
import com.aldelix.fellow.app.FellowApp;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.chat.FellowHXSDKHelper;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.widget.SlideSwitch;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.util.Arrays;
import java.util.List;

@SuppressLint("InflateParams")
public class SettingsFragment extends BaseFragment {

	/**
	 * Row height in dp, converted to pixels for each new row through dip2px.
	 */
	private final int HEIGHT = 45;

	private ListView mListView;

	private SettingsListViewAdapter mAdapter;

	private List<String> mList;

	private AlertDialog mAlertDialog;

	private View footerView;

	/**
	 * Set by a Yes result from the update check and cleared only by a No result in checkVersion;
	 * getView reads it for the version row's label.
	 */
	private boolean hasNewVersion = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is the ListView itself, and it is returned as the fragment's view.
		mListView = (ListView) inflater.inflate(R.layout.fragment_settings,
				container, false);
		// Inflated with the list as parent only for layout params and not attached; init adds it
		// as a footer.
		footerView = inflater.inflate(R.layout.fragment_settings_footer,
				mListView, false);
		init();
		return mListView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((PersonModuleActivity) getActivity()).getCustomActionBar()
				.setMiddleTitle(R.string.setting);

		// Automatic check on entering the screen: only over Wi-Fi, with the library's own popup
		// and a full rather than delta package. Its listener only marks hasNewVersion and shows no
		// toasts.
		UmengUpdateAgent.update(getActivity());
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case UpdateStatus.Yes:
					hasNewVersion = true;
					// Redraws the rows so the version row switches to the new-version label.
					mAdapter.notifyDataSetChanged();
					break;
				case UpdateStatus.NoneWifi:
					break;
				case UpdateStatus.Timeout:
					break;
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		// Added before setAdapter at the end of init, because on older platform versions ListView
		// accepts footers only before an adapter is set.
		mListView.addFooterView(footerView);
		mList = Arrays.asList(getResources().getStringArray(R.array.settings));
		mAdapter = new SettingsListViewAdapter();
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the notification toggle, handled by its switch, so tapping the row
				// itself does nothing.
				switch (position) {
				case 0:
					break;
				case FellowConstants.Settings_Type.SETTINGS_CHANGE_PASSWORD:
					SettingsActivity.startActivity(getActivity(), FellowConstants.Settings_Type.SETTINGS_CHANGE_PASSWORD);
					break;
				case FellowConstants.Settings_Type.SETTINGS_BLACK_LIST:
					SettingsActivity.startActivity(getActivity(), FellowConstants.Settings_Type.SETTINGS_BLACK_LIST);
					break;
				case FellowConstants.Settings_Type.SETTINGS_NEW_VERSION:
					checkVersion();
					break;
				case FellowConstants.Settings_Type.SETTINGS_FEEDBACK:
					FeedbackActivity.startActivity(getActivity());
					break;
				case FellowConstants.Settings_Type.SETTINGS_HELP:
					WebActivity.startActivity(getActivity(),
							"file:///android_asset/help.html",
							WebActivity.TYPE_NORMAL, false);
					break;
				case FellowConstants.Settings_Type.SETTINGS_OFFICIAL_SITE:
					WebActivity.startActivity(getActivity(),
							"http://www.app-home.example", WebActivity.TYPE_NORMAL, false);
					break;
				case FellowConstants.Settings_Type.SETTINGS_EIXT:
					showExitDialog();
					break;
				default:
					break;
				}
			}
		});
		mListView.setAdapter(mAdapter);
	}

	private class SettingsListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads labels straight from mList, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row gets its height, its cached ViewHolder in the tag and its switch listener
			// once; recycled rows reuse all three.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.fragment_settings_item, null);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						PlatformUtils.dip2px(getActivity(), HEIGHT));
				convertView.setLayoutParams(layoutParams);

				viewHolder = new ViewHolder();
				viewHolder.mIv = (ImageView) convertView
						.findViewById(R.id.fragment_setting_item_iv);
				viewHolder.mTv = (TextView) convertView
						.findViewById(R.id.fragment_setting_item_tv);

				viewHolder.mSv = (SlideSwitch) convertView
						.findViewById(R.id.fragment_settings_item_sw);
				viewHolder.mSv
						.setOnChangedListener(new SlideSwitch.OnChangedListener() {
							// A toggle takes effect in the chat SDK options at once and is stored
							// in the helper model, which getView reads back for row 0.
							@Override
							public void OnChanged(View v, boolean checkState) {
								Log.e("SlideSwitch", checkState + "");
								EMChatOptions chatOptions = EMChatManager
										.getInstance().getChatOptions();
								chatOptions.setNotificationEnable(checkState);
								FellowHXSDKHelper.getInstance().getModel()
										.setSettingMsgNotification(checkState);
							}
						});

				viewHolder.mVersionTv = (TextView) convertView
						.findViewById(R.id.version);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.mTv.setText(mList.get(position));
			viewHolder.mIv.setImageResource(R.drawable.icon_right_arrow);
			// Views are recycled across positions, so both branches set visibility every time: a
			// view first used for row 0 and reused for row 3 must hide the switch again.
			if (position == 0) {

				viewHolder.mSv.setVisibility(View.VISIBLE);
				boolean isChecked = FellowHXSDKHelper.getInstance().getModel()
						.getSettingMsgNotification();
				viewHolder.mSv.setCheck(isChecked);

				viewHolder.mIv.setVisibility(View.GONE);
			} else {
				viewHolder.mSv.setVisibility(View.GONE);
				viewHolder.mIv.setVisibility(View.VISIBLE);
			}

			// A Yes result from the update check shows the new-version label; otherwise the
			// current app version is shown.
			if (position == FellowConstants.Settings_Type.SETTINGS_NEW_VERSION) {
				viewHolder.mVersionTv.setVisibility(View.VISIBLE);
				if (hasNewVersion) {
					viewHolder.mVersionTv.setText(R.string.new_version);
				} else {
					viewHolder.mVersionTv.setText(PlatformUtils
							.getAppVersion());
				}
			} else {
				viewHolder.mVersionTv.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	private class ViewHolder {

		ImageView mIv;
		TextView mTv, mVersionTv;
		SlideSwitch mSv;

	}

	/**
	 * Manual check from the version row, with the same settings as the automatic one plus a
	 * cleared dialog listener. A No result resets the label and toasts that this is the newest
	 * version, and a timeout toasts; on Yes the library's popup handles it.
	 */
	private void checkVersion() {
		UmengUpdateAgent.update(getActivity());
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.setDialogListener(null);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case UpdateStatus.Yes: // has update
					break;
				case UpdateStatus.No: // has no update
					hasNewVersion = false;
					mAdapter.notifyDataSetChanged();
					showToast(R.string.newest_version);
					break;
				case UpdateStatus.NoneWifi: // none wifi
					break;
				case UpdateStatus.Timeout: // time out
					showToast(R.string.connection_timeout);
					break;
				}
			}
		});
	}

	/**
	 * Confirms logout: the positive button logs out, opens the welcome screen and finishes this
	 * activity; any other button only closes the dialog.
	 */
	protected void showExitDialog() {
		mAlertDialog = FellowDialogUtils.createEgmBtnDialog(getActivity(),
				getResources().getString(R.string.exit_current_account),
				getResources().getString(R.string.exit_message),
				getResources().getString(R.string.no),
				getResources().getString(R.string.yes), new OnClickListener() {

					@Override
					public void onClick(View v) {
						int which = (Integer) v.getTag();
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							FellowApp.getAppInstance().doLogout();
							WelcomeActivity.startActivity(getActivity());
							getActivity().finish();
							break;
						default:
							break;
						}
						// Dismissed after any choice and the field cleared.
						if (mAlertDialog != null && mAlertDialog.isShowing()) {
							mAlertDialog.dismiss();
							mAlertDialog = null;
						}
					}
				});
		mAlertDialog.show();
	}
}
