/*
 * Backs a selectable list of job tags read from string-array resources, with a description under
 * each tag and a parallel list of booleans marking which rows are selected. The constructor picks
 * the tag array by the search flag, fills the selection list with false for each tag, then marks
 * the row given by proId. getView draws the tag, its description and its selected state.
 */
package com.aldelix.fellow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JobListAdapter extends BaseAdapter {
    private Context context;
    private List<String> mJobs; // 工作标签
    private List<String> mJobsDes; // 工作描述
    /**
     * Holds one entry per job tag, in the same order; getView reads it by position.
     */
    private List<Boolean> mCheckStatus;

    public JobListAdapter(Context context, int proId, boolean isSearch) {
        this.context = context;

        if (isSearch) {
            mJobs = Arrays.asList(context.getResources().getStringArray(R.array.jobs_for_search));
        } else {
            mJobs = Arrays.asList(context.getResources().getStringArray(R.array.jobs));
        }

        mJobsDes = Arrays.asList(context.getResources().getStringArray(R.array.job_description));
        mCheckStatus = new ArrayList<Boolean>();
        initCheckStatus();
        // A negative proId leaves every row unselected.
        if (proId >= 0 && mCheckStatus.size() > 0) {
            mCheckStatus.set(proId, true);
        }

    }

    /**
     * Appends one false per tag, so the result matches the length of mJobs only when the selection
     * list starts empty.
     */
    public void initCheckStatus() {
        for (int i = 0; i < mJobs.size(); i++) {
            mCheckStatus.add(i, false);
        }
    }

    /**
     * Only sets a row to selected; nothing in this class clears a selection once set.
     */
    public void setItemSelected(int position) {
        mCheckStatus.set(position, true);
    }

    public int getJobListSize() {
        int size = 0;
        if (mJobs != null) {
            size = mJobs.size();

        }
        return size;
    }

    @Override
    public int getCount() {
        return mJobs.size();
    }

    @Override
    public Object getItem(int position) {
        return mJobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_select_job, null);
            holder = new ViewHolder();
            holder.mRoot = (LinearLayout) convertView.findViewById(R.id.job_item);
            holder.mTag = (TextView) convertView.findViewById(R.id.job_tag);
            holder.mDesc = (TextView) convertView.findViewById(R.id.job_description);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTag.setText(mJobs.get(position));

        // Descriptions are shifted by one: row p shows description p - 1, so row 0 and rows past
        // the description count get empty text; with 3 descriptions, row 3 shows the third one and
        // row 4 shows none.
        if (position > 0 && position <= mJobsDes.size()) {
            try {
                holder.mDesc.setText(mJobsDes.get(position - 1));
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        } else {
            holder.mDesc.setText("");// 防止复用  ListView
        }

        // The tag view's selected state drives its look and is set both ways, so a recycled row
        // does not keep another row's selection.
        if (mCheckStatus.get(position)) {
            holder.mTag.setSelected(true);
        } else {
            holder.mTag.setSelected(false);
        }


        return convertView;
    }

    class ViewHolder {
        LinearLayout mRoot;
        TextView mTag;
        TextView mDesc;

    }
}
