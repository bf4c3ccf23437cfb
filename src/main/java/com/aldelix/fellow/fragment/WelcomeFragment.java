package com.aldelix.fellow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One welcome page: the drawable passed in the "imageId" argument, filling the page.
 */
public class WelcomeFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		Bundle args = getArguments();
		if (args != null && args.getInt("imageId") != 0) {
			imageView.setImageResource(args.getInt("imageId"));
		}
		return imageView;
	}
}
