/*
 * Lists the current user's own tweets in pages fetched from FellowService, with the same offset
 * and request-id scheme as the subject list. Refresh resets the offset to 0, so the next result
 * clears the adapter, while the initial load and load-more continue from the running offset and
 * each result advances it by one page. Tapping a tweet opens the content list of the subject it
 * belongs to. onCreate binds the media player service and registers the callback, and onDestroy
 * undoes both.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.handmark.pulltorefresh.compat.PullListView;
import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap;
import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap.OnLoadingListener;
import com.aldelix.fellow.R;
import com.aldelix.fellow.adapter.SubjectContentAdapter;
import com.aldelix.fellow.adapter.SubjectContentAdapter.OnBtnClcker;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.media.MediaPlayerWrapper;
import com.aldelix.fellow.network.bean.GetTweetsBean;
import com.aldelix.fellow.network.bean.meta.Tweet;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;

/**
 * @ClassName: SubjectMyContentActivity
 * @Description: 我的内容
 * 
 */
public class SubjectMyContentActivity extends FellowBaseActivity {
    private PullListView lv;
    /**
     * Offset of the next page; 0 makes the next result replace the adapter's contents.
     */
    private int mOffset = 0;
    private int mLimit = FellowConstants.DATA_COUNT_PER_PAGE;
    /**
     * Id of the latest tweets request; results for other ids are ignored, and it is not cleared
     * after a result is handled.
     */
    private int tid;
    private SubjectContentAdapter adapter;

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, SubjectMyContentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setCustomActionBar();

        this.getCustomActionBar().setMiddleTitle(
                getResources().getString(R.string.subject_mine));
        setContentView(R.layout.activity_subject_list);

        lv = (PullListView) findViewById(R.id.subject_list_list);
        lv.setShowIndicator(false);
        lv.getRefreshableView().setDivider(null);
        lv.setOnLoadingListener(mLoadingListener);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // 减去header距离数据源的position偏移1位
                int pos = position - 1;
                // Here positions run one ahead of the adapter, so position 1 is the first tweet
                // and a negative result is a header row.
                if (pos < 0) {
                    return;
                }

                // Any exception from the lookup or launch is swallowed, so the tap does nothing.
                try {
                    Tweet tweet = adapter.getItem(pos);
                    SubjectContentListActivity.startActivity(
                            SubjectMyContentActivity.this,
                            tweet.getTargetSubject());
                } catch (Exception e) {
                }
            }
        });
        lv.load();

        // 1: 我的内容模式
        adapter = new SubjectContentAdapter(this, mBtnClick, SubjectContentAdapter.MINE);
        // The adapter runs in MINE mode and is set on the pull list view itself, not its inner
        // list.
        lv.setAdapter(adapter);

        // Bound here and unbound in onDestroy, so the binding lasts exactly the activity's
        // lifetime.
        MediaPlayerWrapper.getInstance().doBindService(this);
        FellowService.getInstance().addListener(mCallBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FellowService.getInstance().removeListener(mCallBack);
        MediaPlayerWrapper.getInstance().doUnbindService(this);
    }

    private void doGetTweetsOfMine() {
        tid = FellowService.getInstance().doGetTweetsOfMine(mOffset, mLimit);
    }

    private LoadingAdapterViewBaseWrap.OnLoadingListener mLoadingListener = new OnLoadingListener() {
        @Override
        public void onRefreshing() {
            // Starting from 0 makes the result callback clear the old list first.
            mOffset = 0;
            doGetTweetsOfMine();
        }

        @Override
        public void onLoading() {
            // Initial load and load-more both request from the current offset unchanged.
            doGetTweetsOfMine();
        }

        @Override
        public void onLoadingMore() {
            doGetTweetsOfMine();
        }
    };

    private OnBtnClcker mBtnClick = new OnBtnClcker() {
        @Override
        public void onLikeClick(View v, int position) {
        }

        @Override
        public void onCommentClick(View v, int position) {
        }

        @Override
        public void onShareClick(View v, int position) {
        }

        @Override
        public void onDelete(long twid) {
        }

        @Override
        public void onReport(Tweet tweet) { 
        }
    };

    private FellowCallBack mCallBack = new FellowCallBack() {
        @Override
        public void onGetTweetsOfMine(int transactionId, GetTweetsBean tweetPage) { 
            if (tid == transactionId) {
                // Offset 0 means a refresh or first load, so the old tweets are dropped before the
                // new page is added.
                if (mOffset == 0) {
                    adapter.clearDataList();
                }

                // Advances by a full page whatever the count returned: with a page size of 20,
                // after the second page it is 40.
                mOffset += mLimit;
                adapter.setData(tweetPage.tweetArray);
                if (adapter.getCount() <= 0) {
                    lv.onNoContent();
                }
                // page.more decides whether load-more stays available.
                if (!tweetPage.page.more) {
                    lv.onLoadingComplete(false);
                } else {
                    lv.onLoadingComplete(true);
                }

                lv.onRefreshComplete();
            }
        }

        @Override
        public void onGetTweetsOfMineError(int transactionId, String errCode) {
            // An error shows the message and ends the refresh but leaves the load-more state
            // unchanged.
            if (tid == transactionId) {
                showToast(errCode);
                lv.onRefreshComplete();
            }
        }
    };
}
