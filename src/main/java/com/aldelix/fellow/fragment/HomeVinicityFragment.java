package com.aldelix.fellow.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.JobSelectionActivity;
import com.aldelix.fellow.activity.ScreenActivity;
import com.aldelix.fellow.adapter.VicinityPagerAdapter;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.view.indicator.CirclePageIndicator;

public class HomeVinicityFragment extends BaseFragment implements IFragment, View.OnClickListener {

	public final static int PAGE_FELLOW_INDEX = 0;
	public final static int PAGE_RECOMMEND_INDEX = 1;
	private TextView mTitle;
	private TextView mScreen;
	private CirclePageIndicator mVpIndicator;
	private ViewPager mViewPager;
	private VicinityPagerAdapter mPagerAdapter;
	private AlertDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vicinity, container, false);
		mTitle = (TextView) view.findViewById(R.id.vicinity_title);
		mScreen = (TextView) view.findViewById(R.id.vicinity_search);
		mVpIndicator = (CirclePageIndicator) view.findViewById(R.id.vicinity_pager_indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.vicinity_pager);
		mScreen.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPagerAdapter = new VicinityPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);

		mVpIndicator.setViewPager(mViewPager);
		mVpIndicator.setSnap(true);
		mVpIndicator.setRadius(4f * getResources().getDisplayMetrics().density);
		mVpIndicator.setPageColor(getResources().getColor(R.color.pager_indicator_fill_color));
		mVpIndicator.setFillColor(getResources().getColor(R.color.orange));
		mVpIndicator.setStrokeWidth(0);
		mVpIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int instance, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case PAGE_FELLOW_INDEX:
					mTitle.setText(R.string.fellow);
					break;

				case PAGE_RECOMMEND_INDEX:
					mTitle.setText(R.string.recommend);
					int professionId = AccountManager.getInstance().getCurrentAccount().mProfessionId;
					if (professionId <= 0) {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								showChooseJobDialog();
							}
						}, 100);
					}

					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void showChooseJobDialog() {
		mDialog = FellowDialogUtils.createEgmBtnDialog(getActivity(), null, getResources().getString(R.string.choose_job_prompt), getResources().getString(R.string.cancel), getResources().getString(R.string.confirm), new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int which = (Integer) view.getTag();
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					JobSelectionActivity.startActivityForResult(HomeVinicityFragment.this, -1);
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					mViewPager.setCurrentItem(0);
					break;
				}
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		});
		mDialog.show();
	}

	@Override
	public void onPageSelected() {
	}

	@Override
	public void onPageReselected() {
	}

	@Override
	public void onTabDoubleTap() {
	}

	public void onJobSelected(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			final int jobId = bundle.getInt("extra_job_id");
			if (jobId < 0) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mViewPager.setCurrentItem(0);
					}
				}, 100);
			} else {
				mPagerAdapter.getVicinityRecommendFragment().setOnUpdateProErrorListener(new VicinityRecommendFragment.IOnUpdateProfessionErrorListener() {

					@Override
					public void onUpdateProError() {
						mViewPager.setCurrentItem(0);
					}
				});
				mPagerAdapter.getVicinityRecommendFragment().doUpdateProfession(jobId + 1);
			}
		}
	}

	public ViewPager getHomeVicinityFragmentVP() {
		return mViewPager;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.vicinity_search) {
			ScreenActivity.startActivity(getActivity());
		}

	}
}
