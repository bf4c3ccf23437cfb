package com.aldelix.fellow.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.compat.PullListView;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.CommunityActivity;
import com.aldelix.fellow.activity.HomeActivity;
import com.aldelix.fellow.activity.MediaListActivity;
import com.aldelix.fellow.activity.WebActivity;
import com.aldelix.fellow.adapter.HomeEntListAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.network.bean.CmsMainBean;
import com.aldelix.fellow.network.bean.meta.Banner;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.view.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeEntertainmentFragment extends BaseFragment implements IFragment {
	private ViewPager mBannerPager;
	private TextView mDialectTopic;
	private TextView mNewsTv;
	private RelativeLayout headerView;
	private List<ImageView> mBannerViews;
	private int mTid;
	private PullListView mListView;
	private BannerPagerAdapter mBannerAdapter;
	private HomeEntListAdapter mAdapter;

	private int mGetNewsTid;
	private int mTipCount = FellowPrefHelper.getLastCommentedMeCount();

	private final int mGetNewsInterval = 5 * 60;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FellowService.getInstance().addListener(mCallback);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_entertainment, container, false);
		mDialectTopic = (TextView) view.findViewById(R.id.dialect_topic);
		mDialectTopic.setOnClickListener(mOnClick);
		mNewsTv = (TextView) view.findViewById(R.id.unread_count);
		init(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int bornProvinceId = AccountManager.getInstance().getCurrentAccount().mBornProId;
		mTid = FellowService.getInstance().doGetCmsMain(bornProvinceId);
		setNewsCount(mTipCount);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
	}

	private FellowCallBack mCallback = new FellowCallBack() {

		@Override
		public void onGetCmsMain(int transactionId, CmsMainBean bean) {
			if (mTid == transactionId) {
				mAdapter.setDataList((ArrayList) bean.main.localTopicArray, (ArrayList) bean.main.globalTopicArray);
				initHeader(bean.main.bannerArray);
			}
		}

		@Override
		public void onGetCmsMainError(int transactionId, String errCode) {
			if (mTid == transactionId) {
			}
		}

		@Override
		public void onLoopBack(int transactionId, LoopBack loopBack) {
			if (loopBack.mType == FellowConstants.LoopBack_Type.Changed_personal_info) {
				int bornProvinceId = AccountManager.getInstance().getCurrentAccount().mBornProId;
				mTid = FellowService.getInstance().doGetCmsMain(bornProvinceId);

			} else if (loopBack.mType == FellowConstants.LoopBack_Type.Clear_News) {
				mTipCount = 0;
				setNewsCount(mTipCount);
			}
		}
		
		@Override
		public void onGetNews(int transactionId, Map<String, Integer> dataMap) {
			if (mGetNewsTid == transactionId) {
				FellowPrefHelper.putLastGetCommentedMeTime(System.currentTimeMillis());
				int commentedCount = dataMap.get("COMMENTED");
				if (mTipCount > 0) {
					mTipCount += commentedCount;
				} else {
					mTipCount = commentedCount;
				}
				FellowPrefHelper.putLastCommentedMeCount(mTipCount);
				setNewsCount(mTipCount);
			}
		}

		@Override
		public void onGetNewsError(int transactionId, String errCode) {
			if (mGetNewsTid == transactionId) {
			}
		}
	};

	private void init(View view) {
		mListView = (PullListView) view.findViewById(R.id.home_entertainment_listview);
		mListView.getRefreshableView().setDivider(null);
		mListView.disablePullToRefresh();
		mListView.disableLoadingMore();
		mListView.setShowIndicator(false);

		mAdapter = new HomeEntListAdapter(getActivity(), mOnItemTitleClick);
		mListView.setAdapter(mAdapter);
	}

	private void initHeader(List<Banner> bannerArray) {
		if (mListView != null && headerView != null) {
			mListView.getRefreshableView().removeHeaderView(headerView);
		}

		if (bannerArray != null && bannerArray.size() > 0) {
			int height = PlatformUtils.dip2px(getActivity(), 150);
			headerView = new RelativeLayout(getActivity());
			headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			
			mBannerPager = new ViewPager(getActivity());
			mBannerPager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			mBannerViews = new ArrayList<ImageView>();
			for (int i = 0; i < bannerArray.size(); i++) {
				final Banner banner = bannerArray.get(i);
				ImageView iv = new ImageView(getActivity());
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
				iv.setLayoutParams(lp);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setTag(new ImageAsyncCallback(iv, banner.imageUri));
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (banner.targetType.equalsIgnoreCase("LINK_RESOURCE")) {
							WebActivity.startActivity(getActivity(), banner.target.uri, WebActivity.TYPE_NORMAL, true);
						} 
					}
				});
				mBannerViews.add(iv);
			}	
			headerView.addView(mBannerPager);
			mBannerAdapter = new BannerPagerAdapter();
			mBannerPager.setAdapter(mBannerAdapter);
		

			if (bannerArray.size() > 1) {
				CirclePageIndicator mBannerVpIndicator = new CirclePageIndicator(getActivity());
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				int pagerIndicatorPadding = PlatformUtils.dip2px(getActivity(), 15);
				int pagerIndicatorMargin = PlatformUtils.dip2px(getActivity(), 5);
				mBannerVpIndicator.setPadding(pagerIndicatorPadding, pagerIndicatorMargin, 0, 0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp.setMargins(0, 0, 0, PlatformUtils.dip2px(getActivity(), 5));
				mBannerVpIndicator.setLayoutParams(lp);
				mBannerVpIndicator.setViewPager(mBannerPager);
				mBannerVpIndicator.setSnap(true);
				mBannerVpIndicator.setRadius(4f * getResources().getDisplayMetrics().density);
				mBannerVpIndicator.setPageColor(getResources().getColor(R.color.pager_indicator_fill_color));
				mBannerVpIndicator.setFillColor(getResources().getColor(R.color.orange));
				mBannerVpIndicator.setStrokeWidth(0);
				headerView.addView(mBannerVpIndicator);
			}
			mListView.getRefreshableView().addHeaderView(headerView, null, false);
		}
	}

	private void doGetNews() {
		long lastGetNewsTime = FellowPrefHelper.getLastGetCommentedMeTime();
		long now = System.currentTimeMillis();
		int mIntervalTime = (int) ((now - lastGetNewsTime) / 1000);
		if (mIntervalTime >= mGetNewsInterval) {
			mGetNewsTid = FellowService.getInstance().doGetNews();
		}
	}

	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.dialect_topic) {
				CommunityActivity.startActivity(getActivity(), mTipCount);
			} 
		}
	};

	private View.OnClickListener mOnItemTitleClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			if (tag.equals("local_dialect")) {
				int bornProvinceId = AccountManager.getInstance().getCurrentAccount().mBornProId;
				MediaListActivity.startActivity(getActivity(), FellowConstants.Media_List_Type.Local, bornProvinceId);
			} else if (tag.equals("global_dialect")) {
				MediaListActivity.startActivity(getActivity(), FellowConstants.Media_List_Type.Global, 0);
			}
		}
	};

	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mBannerViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			((ViewPager) view).removeView(mBannerViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			((ViewPager) view).addView(mBannerViews.get(position));
			return mBannerViews.get(position);
		}

	}

	private void setNewsCount(int count) {
		if (count > 0) {
			mNewsTv.setVisibility(View.VISIBLE);
			mNewsTv.setText(count + "");
		} else {
			mNewsTv.setVisibility(View.GONE);
		}

		HomeActivity mActivity = (HomeActivity) getActivity();
		mActivity.setNaviBarNewsCount(count);
	}

	@Override
	public void onPageSelected() {
		if (mBannerPager != null && mBannerViews != null && mBannerViews.size() > 0) {
			final int i = mBannerPager.getCurrentItem();
			final int nextIndex = ((i + 1) % mBannerViews.size());
			mBannerPager.postDelayed(new Runnable() {

				@Override
				public void run() {
					mBannerPager.setCurrentItem(nextIndex, true);
				}
			}, 1500);
		}
		doGetNews();
	}

	@Override
	public void onPageReselected() {
	}

	@Override
	public void onTabDoubleTap() {
	}

	
}
