/*
 * Shows a paged list of subjects under an image header, fetched through FellowService and filled
 * in by callbacks from a listener registered for the activity's lifetime. Pull-to-refresh resets
 * the offset to 0 and reloads, while the initial load and load-more continue from the running
 * offset, and each result advances it by one page. A long press opens a one-entry dialog that pins
 * or unpins the subject, and a successful pin or unpin reloads the list from the start. The single
 * field tid holds the id of the latest request, and every callback acts only when its id matches.
 * The title bar's right button opens a popup menu leading to subject creation or the user's own
 * content.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.compat.PullListView;
import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap.OnLoadingListener;
import com.aldelix.fellow.R;
import com.aldelix.fellow.adapter.SubjectListAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.network.bean.GetSubjectsWithRelationBean;
import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.utils.FellowDialogUtils;

/**
 * 频道列表页
 * 
 */
public class SubjectListActivity extends FellowBaseActivity {
    private ImageView mHeader;
    private PullListView mLv;
    /**
     * Offset of the next page to request; 0 means the next result replaces the adapter's contents
     * instead of being appended.
     */
    private int mOffset = 0;
    private int mLimit = FellowConstants.DATA_COUNT_PER_PAGE;
    private SubjectListAdapter mAdapter;
    /**
     * Id of the most recent FellowService request, list or pin alike; callbacks carrying any other
     * id are ignored.
     */
    private int tid;
    private Context mContext;
    /**
     * The pin dialog currently shown, or null; its click handler checks this to ignore taps once
     * the dialog is gone.
     */
    private AlertDialog mAlertDialog;

    private PopupWindow mMenu;

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, SubjectListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before the list is built and loaded so no callback for the first request is
        // missed; onDestroy removes it again.
        FellowService.getInstance().addListener(mCallBack);
        super.onCreate(savedInstanceState);
        super.setCustomActionBar();
        this.getCustomActionBar().setMiddleTitle(
                getResources().getString(R.string.subject));
        this.getCustomActionBar().setRightAction(R.drawable.subject_list_btn,
                "");
        this.getCustomActionBar().setRightClickListener(mOnClick);

        mContext = this;
        setContentView(R.layout.activity_subject_list);
        initHeader();
        mLv = (PullListView) findViewById(R.id.subject_list_list);
        mLv.setShowIndicator(false);
        mLv.getRefreshableView().setDivider(null);
        // The image header goes on the inner list before the adapter is set.
        mLv.getRefreshableView().addHeaderView(mHeader);
        mAdapter = new SubjectListAdapter(this);
        mLv.getRefreshableView().setAdapter(mAdapter);
        mLv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // 减去header距离数据源的position偏移2位
                int pos = position - 2;
                // The list's positions run two ahead of the adapter, so position 2 is the first
                // subject and a tap on position 3 opens adapter item 1; negative results are
                // header rows and do nothing.
                if (pos < 0) {
                    return;
                }

                // Any exception from the lookup, the cast or the launch is swallowed, so a bad tap
                // has no effect.
                try {
                    Subject s = (Subject) mAdapter.getItem(pos);
                    SubjectContentListActivity.startActivity(
                            (Activity) mContext, s);
                } catch (Exception e) {
                }
            }
        });
        mLv.getRefreshableView().setOnItemLongClickListener(
                new OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        // Header rows return false so the long press is not consumed; data rows
                        // show the dialog and return true, which stops a normal click from
                        // following.
                        boolean ret = false;
                        // 减去header距离数据源的position偏移2位
                        int pos = position - 2;
                        if (pos < 0) {
                            ret = false;
                        } else {
                            Subject subject = (Subject) mAdapter.getItem(pos);
                            // The prompt matches the current state: a pinned subject is offered
                            // unpin, any other is offered pin.
                            if (subject.isTop()) {
                                showTopSubjectDialog(subject,
                                        getString(R.string.untop_subject));
                            } else {
                                showTopSubjectDialog(subject,
                                        getString(R.string.top_subject));
                            }

                            ret = true;
                        }

                        return ret;
                    }
                });
        mLv.setOnLoadingListener(new OnLoadingListener() {
            @Override
            public void onRefreshing() {
                // Resetting to 0 makes the result callback clear the adapter before adding the new
                // first page.
                mOffset = 0;
                doGetSubjects();
            }

            @Override
            public void onLoading() {
                doGetSubjects();
            }

            @Override
            public void onLoadingMore() {
                doGetSubjects();
            }
        });
        // Called last, once the header, adapter and listeners are all in place.
        mLv.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FellowService.getInstance().removeListener(mCallBack);
    }

    private void initHeader() {
        mHeader = (ImageView) LayoutInflater.from(this).inflate(
                R.layout.view_subject_header, null);
    }

    private void doGetSubjects() {
        // Storing the returned id in tid makes this the only request whose callbacks are honoured.
        tid = FellowService.getInstance().doGetSubjectsWithRelation(mOffset,
                mLimit);
    }

    private void doTopSubject(Subject subject) {
        // TRANSACTION_TOP_SUBJECT: 置顶请求码
        tid = FellowService.getInstance().doTopSubject(FellowBaseTransaction.TRANSACTION_TOP_SUBJECT, subject);
        // The waiting indicator stays up until onTopSubject or onTopSubjectError stops it.
        showWaitting(getString(R.string.common_tip_is_waitting));
    }

    /**
     * Same path as doTopSubject but with the unpin request code; the same callbacks report the
     * outcome.
     */
    private void doUnTopSubject(Subject subject) {
        // TRANSACTION_UNTOP_SUBJECT: 取消置顶请求码
        tid = FellowService.getInstance().doTopSubject(FellowBaseTransaction.TRANSACTION_UNTOP_SUBJECT, subject);
        showWaitting(getString(R.string.common_tip_is_waitting));
    }

    private OnClickListener mOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.title_right:
                showPopupMenu(v);
                break;
            }
        }
    };

    private FellowCallBack mCallBack = new FellowCallBack() {

        @Override
        public void onGetSubjectsWithRelation(int transactionId,
                GetSubjectsWithRelationBean bean) {
            if (tid == transactionId) {
                // Cleared first so a repeated delivery with the same id is ignored.
                tid = -1;
                if (mOffset == 0) {
                    mAdapter.clearDataList();
                }

                // The offset moves by a full page whatever the number of items returned: with a
                // page size of 20, the first result sets it to 20 and the next load-more asks from
                // 20.
                mOffset += mLimit;
                mAdapter.setData(bean.subjectArray);
                // Checked after merging, so the no-content state appears only when the adapter is
                // empty overall.
                if (mAdapter.getCount() <= 0) {
                    mLv.onNoContent();
                }
                // page.more decides whether the list keeps offering load-more.
                if (!bean.page.more) {
                    mLv.onLoadingComplete(false);
                } else {
                    mLv.onLoadingComplete(true);
                }
                mLv.onRefreshComplete();
            }
        }

        @Override
        public void onGetSubjectsWithRelationError(int transactionId,
                String errCode) {
            if (tid == transactionId) {
                showToast(errCode);
                // An error ends both loading and refreshing and turns load-more off.
                mLv.onLoadingComplete(false);
                mLv.onRefreshComplete();
            }
        }

        @Override
        public void onTopSubject(int transactionId) {
            if (tid == transactionId) {
                stopWaitting();
                // A successful pin or unpin reloads from offset 0 so the new order shows; this
                // reload replaces tid.
                mOffset = 0;
                doGetSubjects();
            }
        }

        @Override
        public void onTopSubjectError(int transactionId, String errCode) {
            if (tid == transactionId) {
                stopWaitting();
                showToast(errCode);
            }
        }

    };

    private void showTopSubjectDialog(final Subject s, String prompt) {
        final String[] menu = new String[] { prompt };
        this.mAlertDialog = FellowDialogUtils.createMenuDialog(this, null,
                menu, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores taps that arrive after the dialog was dismissed or cleared.
                        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
                            return;
                        }
                        // The action follows the subject's state at tap time, not the prompt text.
                        if (s.isTop()) {
                            doUnTopSubject(s);
                        } else {
                            doTopSubject(s);
                        }

                        // Dismissed and cleared only after the request is sent.
                        mAlertDialog.dismiss();
                        mAlertDialog = null;
                    }
                });
        mAlertDialog.setCanceledOnTouchOutside(true);
        mAlertDialog.show();
    }

    private OnClickListener mOptionClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the option index set in showPopupMenu, 0 for create and 1 for my content;
            // the popup is dismissed whichever item was tapped.
            switch ((Integer) v.getTag()) {
            case 0:
                CreateSubjectActivity.startActivity(SubjectListActivity.this);
                break;
            case 1:
                SubjectMyContentActivity.startActivity(SubjectListActivity.this);
                break;
            }
            mMenu.dismiss();
        }
    };

    private void showPopupMenu(View anchor) {

        String optionStrings[] = { "创建频道", "我的内容" };

        LinearLayout root = new LinearLayout(anchor.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) anchor.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < optionStrings.length; i++) {
            View item = inflater.inflate(R.layout.view_dialect_topic_item, null);
            item.setOnClickListener(mOptionClick);
            item.setTag(i);
            TextView tv = (TextView) item.findViewById(R.id.dialect_topic_option);
            tv.setText(optionStrings[i]);

            root.addView(item);
            // A divider goes only between items, so two options get one divider.
            if (i != optionStrings.length - 1) {
                ImageView divider = new ImageView(SubjectListActivity.this);
                divider.setBackgroundColor(getResources().getColor(
                        R.color.C_CCCCCC));
                int dividreHeight = (int) getResources().getDimension(
                        R.dimen.dialog_item_divider_height);
                root.addView(divider, LayoutParams.MATCH_PARENT, dividreHeight);
            }
        }

        mMenu = new PopupWindow(root, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A background together with focusable and outside-touchable lets a touch outside the
        // popup, or the back key, dismiss it.
        mMenu.setBackgroundDrawable(new BitmapDrawable());
        mMenu.setFocusable(true);
        mMenu.setOutsideTouchable(true);
        // Placed at the anchor's x and just below it, at its y plus its height.
        mMenu.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) anchor.getX(),
                (int) (anchor.getHeight()+anchor.getY()));
    }
}
