/*
 * Builds the home discovery page from a DiscoveryBean fetched through the shared FellowService: a
 * paged image banner, a two-item subject grid, a subject list, a two-item topic grid and a
 * four-item game grid. onActivityCreated and onPageSelected call doGetDiscovery, which stores the
 * request's transaction id in mTid. mCallback passes a result to setContent only when its id
 * matches mTid, so replies to earlier requests are dropped. setContent records the screen width
 * first, because the grid methods size their items from it. Each section method then clears its
 * container and inflates fresh item views whose clicks open other activities.
 */
package com.aldelix.fellow.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.MediaListActivity;
import com.aldelix.fellow.activity.SubjectContentListActivity;
import com.aldelix.fellow.activity.SubjectListActivity;
import com.aldelix.fellow.activity.TopicDetailActivity;
import com.aldelix.fellow.activity.WebActivity;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.network.bean.DiscoveryBean;
import com.aldelix.fellow.network.bean.meta.Banner;
import com.aldelix.fellow.network.bean.meta.GameRec;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.bean.meta.SubjectRec;
import com.aldelix.fellow.network.bean.meta.TopicRec;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.view.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页 - 发现
 * Discovery 
 */
public class HomeDiscoveryFragment extends BaseFragment implements IFragment {
	
	/**
	 * Created anew on each banner load; it reads its pages from mBannerViews.
	 */
	private BannerPagerAdapter mBannerAdapter;
	
	private RelativeLayout		mBannerLayout;
	private ViewPager	    	mBannerPager;
	/**
	 * One ImageView per banner, in list order. The adapter indexes into it by position, so it must
	 * be filled before the adapter is attached.
	 */
	private List<ImageView> 	mBannerViews;
	
	private RelativeLayout 		mSubjectTitle;
	private LinearLayout       	mSubGridLayout;
	private LinearLayout       	mSubListLayout;
	
	private RelativeLayout 		mHometownTitle;
	private LinearLayout       	mHometownGridLayout;
	
	private RelativeLayout	 	mGameCenterTitle;
	private LinearLayout       	mGameGridLayout;

	/**
	 * Id of the most recent discovery request. Only callbacks carrying this id update the page or
	 * show an error.
	 */
	private int					mTid;
	
	/**
	 * Width in pixels, written by setContent before any section is built. The grid methods derive
	 * item sizes from it, so they depend on that order.
	 */
	int screenWidth;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registration here is paired with removal in onDestroy, so the listener spans the
		// fragment's whole lifetime rather than only its view's.
		FellowService.getInstance().addListener(mCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discovery, container, false);
		init(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		// The first fetch starts only after onCreateView has run init, so the containers that
		// setContent fills are already bound.
		doGetDiscovery();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
	}
	
	/**
	 * The three title views share mOnClick, which tells them apart by view id.
	 */
	private void init(View view) {
		
		mBannerLayout = (RelativeLayout) view.findViewById(R.id.banner_layout);
		mSubjectTitle = (RelativeLayout) view.findViewById(R.id.subject_rec_title);
		mSubjectTitle.setOnClickListener(mOnClick);
		mSubGridLayout = (LinearLayout) view.findViewById(R.id.subject_grid_layout);
		mSubListLayout = (LinearLayout) view.findViewById(R.id.subject_list_layout);

		mHometownTitle = (RelativeLayout) view.findViewById(R.id.hometown_rec_title);
		mHometownTitle.setOnClickListener(mOnClick);
		mHometownGridLayout = (LinearLayout) view.findViewById(R.id.hometown_grid_layout);

		mGameCenterTitle = (RelativeLayout) view.findViewById(R.id.game_center_rec_title);
		mGameCenterTitle.setOnClickListener(mOnClick);
		mGameGridLayout = (LinearLayout) view.findViewById(R.id.game_center_grid_layout);
	}
	
	private void setContent(DiscoveryBean data) {
		
		// Measured on every load, so grid sizes follow the current display width.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		// Both subject methods receive the same list: the grid uses indexes 0 and 1, and the list
		// uses indexes 2 to 4.
		setBannerContent(data.main.bannerArray);
		setSubGridContent(data.main.subjectRecArray);
		setSubListContent(data.main.subjectRecArray);
		setHometownGridContent(data.main.topicRecArray);
		setGameCenterGridContent(data.main.gameRecArray);
	}
	
	private void setBannerContent(List<Banner> list){
		
		// A null or empty list leaves the banner area unchanged, including any views from an
		// earlier load.
		if(list != null && list.size() > 0){
			
			// 150dp converted to pixels; the layout, the pager and every image use this same
			// height.
			int height = PlatformUtils.dip2px(getActivity(), 150);
			
			// Layout; a reload replaces the pager and indicator of the last load
			mBannerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
			mBannerLayout.removeAllViews();
			
			// ViewPager
			mBannerPager = new ViewPager(getActivity());
			mBannerPager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));

			mBannerViews = new ArrayList<ImageView>();
			
			for(int i=0; i<list.size(); i++){
				
				final Banner banner = list.get(i);

				ImageView iv = new ImageView(getActivity());
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
				iv.setLayoutParams(lp);
				iv.setScaleType(ScaleType.FIT_XY);
				// The image URI is stored in an ImageAsyncCallback held as the view's tag.
				iv.setTag(new ImageAsyncCallback(iv, banner.imageUri));
				iv.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						// targetType is compared ignoring case, and only LINK_RESOURCE starts an
						// activity here, opening the banner target's uri in WebActivity. TOPIC,
						// SUBJECT and any other type start nothing.
						if(banner.targetType.equalsIgnoreCase("LINK_RESOURCE")) {
							
							WebActivity.startActivity(getActivity(), banner.target.uri, WebActivity.TYPE_NORMAL, true);
						
						} else if(banner.targetType.equalsIgnoreCase("TOPIC")) {
							
						} else if(banner.targetType.equalsIgnoreCase("SUBJECT")) {
							
						}
					}
				});
				mBannerViews.add(iv);
			}
			// The pager is added before the indicator, so the indicator, added later, is drawn on
			// top of the images.
			mBannerLayout.addView(mBannerPager);
			
			// Created only after mBannerViews is complete, since getCount reads its size.
			mBannerAdapter = new BannerPagerAdapter();
			mBannerPager.setAdapter(mBannerAdapter);
			
			// A single banner gets no indicator.
			if(list.size() > 1){
				
				// ViewPaper Indicator
				CirclePageIndicator mBannerVpIndicator = new CirclePageIndicator(getActivity());
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Horizontal padding grows by 5dp per banner on each side: with 3 banners it is
				// 15dp left and right, with a fixed 5dp on top.
				mBannerVpIndicator.setPadding(PlatformUtils.dip2px(getActivity(), list.size()*5), PlatformUtils.dip2px(getActivity(), 5), PlatformUtils.dip2px(getActivity(), list.size()*5), 0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				lp.setMargins(0, 0, 0, PlatformUtils.dip2px(getActivity(), 5));
				mBannerVpIndicator.setLayoutParams(lp);
				mBannerVpIndicator.setViewPager(mBannerPager);
				mBannerVpIndicator.setSnap(true);
				// The radius is 4dp converted with the display density: at density 2.0 it is 8
				// pixels.
				mBannerVpIndicator.setRadius(4 * getResources().getDisplayMetrics().density);
				mBannerVpIndicator.setPageColor(getResources().getColor(R.color.pager_indicator_fill_color));
				mBannerVpIndicator.setFillColor(getResources().getColor(R.color.orange));
				mBannerVpIndicator.setStrokeWidth(0f);
				mBannerLayout.addView(mBannerVpIndicator);
			}
		}
	}

	private void setSubGridContent(List<SubjectRec> list){
		
		mSubGridLayout.removeAllViews();
		
		// Two columns from the screen width less 6 pixels, using integer division. For a 1080
		// pixel screen: (1080-6)/2 = 537 wide, and (int)(537*0.86) = 461 high.
		int itemWidth = (screenWidth-6)/2;
		int itemHeight = (int)(itemWidth*0.86);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		
		// The try wraps the whole loop. If the list is null or has fewer than two entries, the
		// exception ends the loop, and any item already added stays shown.
		try {
			
			for(int i=0; i<2; i++){
				
				final SubjectRec subjectRec = list.get(i);
				
				// Inflated with no parent, so the item's size comes only from the params set
				// below.
				View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_view_home_discovery_grid, null);
				ImageView   coverIv = (ImageView) itemView.findViewById(R.id.grid_item_cover);
				RelativeLayout.LayoutParams coverLp = (RelativeLayout.LayoutParams) coverIv.getLayoutParams();
				coverLp.setMargins(PlatformUtils.dip2px(getActivity(), 3), 0, PlatformUtils.dip2px(getActivity(), 3 ), 0);
				coverIv.setLayoutParams(coverLp);
				TextView    titleTv = (TextView) itemView.findViewById(R.id.grid_item_title);
				titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				titleTv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
				titleTv.setText(subjectRec.target.getTitle());
				coverIv.setTag(new ImageAsyncCallback(coverIv, subjectRec.coverUri, 4));
				itemView.setLayoutParams(lp);
				// The click handler reads the item back from the view's tag instead of using the
				// captured local.
				itemView.setTag(subjectRec);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						SubjectRec subjectRec = (SubjectRec)v.getTag();
						SubjectContentListActivity.startActivity(getActivity(), subjectRec.target);
					}
				});
				mSubGridLayout.addView(itemView);
			}

		} catch (Exception e){
		}
	}
	
	private void setSubListContent(List<SubjectRec> list){
		
		mSubListLayout.removeAllViews();
		
		LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		try {
			
			// Fixed indexes 2, 3 and 4 give at most three rows. Building stops at the first index
			// the list lacks, because the try surrounds the loop.
			for(int i=2; i<5; i++){
				
				final SubjectRec subjectRec = list.get(i);

				View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_view_home_discovery_subject_list, null);
				ImageView   iconIv = (ImageView) itemView.findViewById(R.id.subject_icon);
				TextView    titleTv = (TextView) itemView.findViewById(R.id.subject_title);
				TextView    contentTv = (TextView) itemView.findViewById(R.id.subject_content);
				TextView    tweetCntTv = (TextView) itemView.findViewById(R.id.tweet_count);
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconIv.getLayoutParams();
				// The icon is forced to 36dp square, whatever size the inflated layout gives it.
				lp.width = PlatformUtils.dip2px(getActivity(), 36);
				lp.height = PlatformUtils.dip2px(getActivity(), 36);
				iconIv.setLayoutParams(lp);
				iconIv.setTag(new ImageAsyncCallback(iconIv, subjectRec.target.getIconUri()));
				titleTv.setText(subjectRec.target.getTitle());
				contentTv.setText(subjectRec.target.getContent());
				tweetCntTv.setText(""+subjectRec.target.getTweetCnt());
				itemView.setLayoutParams(rootLp);
				itemView.setTag(subjectRec);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						SubjectRec subjectRec = (SubjectRec)v.getTag();
						SubjectContentListActivity.startActivity(getActivity(), subjectRec.target);
					}
				});
				mSubListLayout.addView(itemView);
			}

		} catch (Exception e){
		}
	}

	private void setHometownGridContent(List<TopicRec> list){
		
		mHometownGridLayout.removeAllViews();
		
		// Two topic tiles from the screen width less 26 pixels. For 1080 pixels: (1080-26)/2 = 527
		// wide, and (int)(527*0.7) = 368 high.
		int itemWidth = (screenWidth-26)/2;
		int itemHeight = (int)(itemWidth*0.7);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		
		for(int i=0; i<2; i++){
			
			// Here the try sits inside the loop, so a failure at one index drops only that tile
			// and the loop goes on to the next one.
			try {
				
				final TopicRec topicRec = list.get(i);
				
				View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_view_home_discovery_grid, null);
				ImageView   coverIv = (ImageView) itemView.findViewById(R.id.grid_item_cover);
				RelativeLayout.LayoutParams coverLp = (RelativeLayout.LayoutParams) coverIv.getLayoutParams();
				coverLp.setMargins(PlatformUtils.dip2px(getActivity(), 3), 0, PlatformUtils.dip2px(getActivity(), 3 ), 0);
				coverIv.setLayoutParams(coverLp);
				TextView    titleTv = (TextView) itemView.findViewById(R.id.grid_item_title);
				titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				titleTv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
				titleTv.setText(topicRec.target.title);
				coverIv.setTag(new ImageAsyncCallback(coverIv, topicRec.coverUri, 4));
				itemView.setLayoutParams(lp);
				itemView.setTag(topicRec);
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						TopicRec subjectRec = (TopicRec)v.getTag();
						// The topic target's tid is the only value handed to the detail screen.
						TopicDetailActivity.startActivity(getActivity(), subjectRec.target.tid);
					}
				});
				mHometownGridLayout.addView(itemView);
			
			} catch (Exception e){
			}
		}
	}

	private void setGameCenterGridContent(List<GameRec> list){
		
		mGameGridLayout.removeAllViews();
		
		// Four game tiles from the screen width less 30 pixels. For 1080 pixels: 1050/4 = 262
		// wide, and (int)(262*1.1) = 288 high.
		int itemWidth = (screenWidth-30)/4;
		int itemHeight = (int)(itemWidth*1.1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		
		for(int i=0; i<4; i++){
			
			try {
				
				final GameRec gemeRec = list.get(i);

				View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_view_home_discovery_grid, null);
				ImageView   coverIv = (ImageView) itemView.findViewById(R.id.grid_item_cover);
				RelativeLayout.LayoutParams coverLp = (RelativeLayout.LayoutParams) coverIv.getLayoutParams();
				// Wider 7dp side margins than the 3dp of the two-column grids leave smaller covers
				// in the narrow tiles.
				coverLp.setMargins(PlatformUtils.dip2px(getActivity(), 7), 0, PlatformUtils.dip2px(getActivity(), 7 ), 0);
				coverIv.setLayoutParams(coverLp);
				TextView    titleTv = (TextView) itemView.findViewById(R.id.grid_item_title);
				titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				titleTv.setGravity(Gravity.CENTER);
				// The title is read from the target's desc map under the key "title" and cast to
				// String.
				titleTv.setText((String)gemeRec.target.desc.get("title"));
				coverIv.setTag(new ImageAsyncCallback(coverIv, gemeRec.coverUri, 20));
				itemView.setLayoutParams(lp);
				itemView.setTag(gemeRec);
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						GameRec gameRec = (GameRec)v.getTag();
						WebActivity.startActivity(getActivity(), gameRec.target.uri, WebActivity.TYPE_EXTGAME, false);
					}
				});
				mGameGridLayout.addView(itemView);

			} catch (Exception e){
			}
		}
	}

	/**
	 * All three handlers run whenever FellowService notifies its listeners; the first two act only
	 * on replies to the current request.
	 */
	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onGetDiscovery(int transactionId, DiscoveryBean data) {
			// A reply to an earlier request leaves the page as it is.
			if(mTid == transactionId)
				setContent(data);
		}

		@Override
		public void onGetDiscoveryError(int transactionId, String errCode) {
			
			// The error code is shown as a toast only for the current request.
			if(mTid == transactionId)
				showToast(errCode);
		}

		@Override
		public void onLoopBack(int transactionId, LoopBack loopBack) {
			// A Changed_personal_info loop-back triggers a fresh fetch. Every other type is ignored.
			if(loopBack.mType == FellowConstants.LoopBack_Type.Changed_personal_info)
				doGetDiscovery();
		}
	};
	
	/**
	 * Each call replaces mTid, so mCallback ignores any reply still pending from an earlier
	 * request.
	 */
	private void doGetDiscovery(){
		mTid = FellowService.getInstance().doGetDiscovery();
	}
	
	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.subject_rec_title:
				SubjectListActivity.startActivity(getActivity());
				
				break;
				
			case R.id.hometown_rec_title:
				// The current account's birth province id goes to MediaListActivity together with
				// the Local list type.
				int bornProvinceId = AccountManager.getInstance().getCurrentAccount().mBornProId;  
				MediaListActivity.startActivity(getActivity(), FellowConstants.Media_List_Type.Local, bornProvinceId);
				
				break;
				
			case R.id.game_center_rec_title:
				// The game center title opens a fixed web address in WebActivity with the
				// TYPE_EXTGAME type.
				WebActivity.startActivity(getActivity(), "http://h5.quizapp.example/h5/everydayQ", WebActivity.TYPE_EXTGAME, false);				
			
				break;
			}
		}
	};
	
	/**
	 * Serves the prebuilt views in mBannerViews. instantiateItem adds the view at a position to
	 * the pager and returns that same view as the page key, which is why isViewFromObject compares
	 * by identity.
	 */
	private class BannerPagerAdapter extends PagerAdapter{
		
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
			((ViewPager)view).removeView(mBannerViews.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			((ViewPager)view).addView(mBannerViews.get(position));
			return mBannerViews.get(position);
		}
	}

	@Override
	public void onPageSelected() {
		// Every selection of this page starts a new fetch, which replaces mTid and rebuilds all
		// sections.
		doGetDiscovery();
	}

	@Override
	public void onPageReselected() {
	}

	@Override
	public void onTabDoubleTap() {
		// Ignore	
	}
}
