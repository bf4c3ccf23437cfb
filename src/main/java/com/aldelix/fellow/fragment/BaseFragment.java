package com.aldelix.fellow.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of the app's fragments: toasts and a loading dialog, like FellowBaseActivity's.
 */
public class BaseFragment extends Fragment {

	private ProgressDialog mWaittingProgress;

	/**
	 * 显示Toast信息
	 * @param resid 字符串的资源id
	 */
	public void showToast(int resid) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), resid, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示Toast信息
	 * @param msg 信息
	 */
	public void showToast(String msg) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示loading dialog
	 * @param msg 提示消息
	 */
	public void showWaitting(String msg) {
		showWaitting(null, msg, true);
	}

	/**
	 * 显示loading dialog
	 * @param title 标题，可为null
	 * @param msg 提示消息
	 * @param cancel 是否允许取消窗口显示
	 */
	public void showWaitting(String title, String msg, boolean cancel) {
		stopWaitting();
		if (getActivity() == null) {
			return;
		}
		mWaittingProgress = ProgressDialog.show(getActivity(), title, msg, true, cancel);
	}

	/**
	 * 取消loading dialog
	 */
	public void stopWaitting() {
		if (mWaittingProgress != null) {
			mWaittingProgress.dismiss();
			mWaittingProgress = null;
		}
	}

	@Override
	public void onDestroyView() {
		stopWaitting();
		super.onDestroyView();
	}
}
