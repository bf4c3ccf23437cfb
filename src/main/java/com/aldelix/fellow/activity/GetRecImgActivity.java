/*
 * Shows a pull-to-refresh grid of recommended images from FellowService and returns the URI of the
 * tapped image to the caller. Pages of 100 are requested from mOffset, which advances after each
 * matching reply. The pull mode then allows loading from the end only while the server reports
 * more. Tapping an item records its uri and calls the overridden finish. finish always sets
 * RESULT_OK with the "extra_rec_img_uri" extra.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.aldelix.fellow.R;
import com.aldelix.fellow.adapter.RecImgAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.network.bean.GetRecImgsBean;
import com.aldelix.fellow.network.bean.meta.Resource;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;

public class GetRecImgActivity extends FellowBaseActivity {
	/**
	 * mOffset is the start index of the next page requested, and mLimit is the page size. mPadding
	 * is applied in pixels to all four sides of the grid.
	 */
	private int mItemWidth, mPadding = 4, mOffset = 0, mLimit = 100;

	private static final int COLUM_NUM = 3;

	private GridView mGridView;
	private PullToRefreshGridView mPullGv;
	private RecImgAdapter mAdapter;

	private int mTid;
	private String mSelectedUri;

	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, GetRecImgActivity.class);
		// REQUEST_REC_IMG is the request code the caller receives in onActivityResult.
		context.startActivityForResult(intent,
				FellowConstants.REQUEST_REC_IMG);
		context.overridePendingTransition(R.anim.slide_in_from_bottom,
				R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCustomActionBar();
		super.setActivityFinishAnim(R.anim.slide_out_to_bottom);
		FellowService.getInstance().addListener(mCallback);
		setContentView(R.layout.activity_get_rec_imgs);

		getCustomActionBar().setMiddleTitle(R.string.picture_from_network);

		mPullGv = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullGv.getRefreshableView();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mAdapter != null) {
					Resource res = mAdapter.getItem(position);
					mSelectedUri = res.uri;
					GetRecImgActivity.this.finish();
				}
			}
		});
		mGridView.setNumColumns(COLUM_NUM);
		mGridView.setPadding(mPadding, mPadding, mPadding, mPadding);
		// Each cell takes a third of the screen width. For example, a 1080 px wide screen gives
		// 360 px items.
		mItemWidth = (getResources().getDisplayMetrics().widthPixels / COLUM_NUM);
		mAdapter = new RecImgAdapter(GetRecImgActivity.this, mItemWidth);
		mGridView.setAdapter(mAdapter);
		mPullGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				doGetRecImgs();
			}
		});

		doGetRecImgs();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
	}

	private FellowCallBack mCallback = new FellowCallBack() {

		@Override
		public void onGetRecImgs(int transactionId, GetRecImgsBean bean) {
			if (mTid == transactionId) {

				// The adapter is cleared only before the first page. Later pages pass their array
				// to setDataList without a clear.
				if (mOffset == 0) {
					mAdapter.clearDataList();
				}

				mPullGv.onRefreshComplete();
				// The offset moves forward for the next pull. After two successful pages, mOffset
				// is 200.
				mOffset += mLimit;
				mAdapter.setDataList(bean.resourceArray);

				// When page.more is false, pulling is turned off. Otherwise only pulling from the
				// end of the grid is allowed, and it loads the next page.
				if (!bean.page.more) {
					mPullGv.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					mPullGv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			}
		}

		@Override
		public void onGetRecImgsError(int transactionId, String errCode) {
			if (mTid == transactionId) {
				// The offset is not advanced on error, so the next pull asks for the same page
				// again.
				mPullGv.onRefreshComplete();
				showToast(errCode);
			}
		}
	};

	private void doGetRecImgs() {
		mTid = FellowService.getInstance().doGetRecImgs(mOffset, mLimit);
	}

	@Override
	public void finish() {
		// Overriding finish means every exit, including back, reports RESULT_OK. mSelectedUri is
		// null when no item was tapped.
		Intent intent = getIntent();
		intent.putExtra("extra_rec_img_uri", mSelectedUri);
		setResult(RESULT_OK, intent);
		super.finish();
	}
}
