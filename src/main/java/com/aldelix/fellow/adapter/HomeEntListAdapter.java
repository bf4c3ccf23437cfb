/*
 * Supplies a list with exactly two rows, each a titled grid of topics: row 0 shows the local topic
 * list and row 1 the global one. setDataList stores both lists and triggers a rebind. getView
 * reuses a holder per row view and hands it to inflateLocal or inflateGlobal, which hide the row
 * when its list is null or empty and otherwise attach a fresh grid adapter over it. Title taps go
 * to the listener passed in, told apart by the tag on the title view, while grid taps open the
 * tapped topic's detail screen.
 */
package com.aldelix.fellow.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.TopicDetailActivity;
import com.aldelix.fellow.network.bean.meta.Topic;
import com.aldelix.fellow.view.CustomGridView;

import java.util.ArrayList;

public class HomeEntListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Topic> localTopicList;
	private ArrayList<Topic> globalTopicList;
	private int itemWidth = 0;
	/**
	 * Shared by both title views; the tag set on the title view, one of the two constants below,
	 * tells it which section was tapped.
	 */
	private View.OnClickListener mOnTitleClick;
	public static final String TAG_LOCAL_DIALECT = "local_dialect";
	public static final String TAG_GLOBAL_DIALECT = "global_dialect";

	public HomeEntListAdapter(Context context, View.OnClickListener l) {
		this.context = context;
		this.mOnTitleClick = l;
		// Half the screen width after reserving 44 pixels, used as each grid cell's width; on a
		// 1080-pixel-wide screen this is (1080 - 44) / 2 = 518.
		itemWidth = (context.getResources().getDisplayMetrics().widthPixels - 44) / 2;
	}
	
	public void setDataList(ArrayList<Topic> local, ArrayList<Topic> global){
		// The first call adopts the given list object, while later calls copy the new local
		// entries into the list already held.
		if(localTopicList == null){
			localTopicList = local;
		}else{
			localTopicList.clear();
			localTopicList.addAll(local);
		}
		
		if(globalTopicList == null){
			globalTopicList = global;
		}else{
			globalTopicList.clear();
			globalTopicList = global;
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return 2;//固定两个Gridview，放在scrollview
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_home_entertainment, null);
			holder.titleView = (RelativeLayout) convertView.findViewById(R.id.title_view);
			holder.title = (TextView) holder.titleView.findViewById(R.id.title);
			holder.mediaGridView = (CustomGridView)convertView.findViewById(R.id.custom_gridview);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set visibility on every bind, so a recycled row never keeps the hidden or
		// shown state left by the other section.
		if (position == 0) {// 同乡话题
			inflateLocal(holder);
		} else if (position == 1) {// 全球话题
			inflateGlobal(holder);
		}
		

		return convertView;
	}

	private void inflateLocal(ViewHolder holder){
		if(localTopicList == null || localTopicList.size() == 0){
			holder.titleView.setVisibility(View.GONE);
			holder.mediaGridView.setVisibility(View.GONE);
			return;
		}
		
		holder.titleView.setVisibility(View.VISIBLE);
		holder.mediaGridView.setVisibility(View.VISIBLE);
		// Both grids share mOnItemClick, which reads the topic id back from whichever grid adapter
		// is attached.
		holder.mediaGridView.setOnItemClickListener(mOnItemClick);
		holder.titleView.setTag(TAG_LOCAL_DIALECT);
		holder.titleView.setOnClickListener(mOnTitleClick);
		holder.title.setText(context.getResources().getString(R.string.hometown));
		// A new grid adapter is built on every bind, sized with the cached itemWidth.
		holder.mediaGridView.setAdapter(new HomeEntGridAdapter(context, localTopicList, itemWidth));
		
	}
	
	
	private void inflateGlobal(ViewHolder holder){
		if(globalTopicList == null || globalTopicList.size() == 0){
			holder.titleView.setVisibility(View.GONE);
			holder.mediaGridView.setVisibility(View.GONE);
			return;
		}
		
		holder.titleView.setVisibility(View.VISIBLE);
		holder.mediaGridView.setVisibility(View.VISIBLE);
		holder.mediaGridView.setOnItemClickListener(mOnItemClick);
		holder.titleView.setTag(TAG_GLOBAL_DIALECT);
		holder.titleView.setOnClickListener(mOnTitleClick);
		holder.title.setText(context.getResources().getString(R.string.hot));
		holder.mediaGridView.setAdapter(new HomeEntGridAdapter(context, globalTopicList, itemWidth));
		
	}
	
	class ViewHolder{
		RelativeLayout titleView;
		TextView title;
		CustomGridView mediaGridView;
	}
	
	
	
	/**
	 * Casts context to Activity, so the adapter must be built with an Activity context for a grid
	 * tap to open TopicDetailActivity.
	 */
	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            //通过适配器拿id
            HomeEntGridAdapter mAdapter = (HomeEntGridAdapter)arg0.getAdapter();
            long tid = mAdapter.getTid(position);
            TopicDetailActivity.startActivity((Activity)context,tid);
            
        }
    };
}
