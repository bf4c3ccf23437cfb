package com.aldelix.fellow.fragment;

/**
 * A fragment that gets the back key first: when it starts it registers itself as the selected
 * fragment of its host, which must implement BackHandleInterface.
 */
public abstract class BackHandleFragment extends BaseFragment {

	/**
	 * @return true when the fragment consumed the back key
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() instanceof BackHandleInterface) {
			((BackHandleInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
