/*
 * Binds topics to rows showing a title with emoticons, digest and top badges, the author's
 * nickname with birthplace, the comment count and the comment time. setList appends each new page
 * to the list it already holds, while clearList drops that list so the next setList starts fresh.
 * getTid maps a row position back to its topic id. Each row's badge layout and location text are
 * rebuilt on every bind because recycled rows can still carry the previous topic's state.
 */
package com.aldelix.fellow.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.utils.SmileUtils;
import com.aldelix.fellow.network.bean.meta.Topic;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.utils.FormatTime;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.utils.TimeUtil;

import java.util.ArrayList;

public class AreaTopicListAdapter extends BaseAdapter {
	
	private ArrayList<Topic> topics;
	private Context context;
	
	public AreaTopicListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Call before loading a fresh first page; otherwise the next setList appends to the old
	 * topics.
	 */
	public void clearList() {
		if (topics != null) {
			topics.clear();
			topics = null;
		}
	}
	
	/**
	 * The first call adopts the caller's list object itself, and later calls copy items into it,
	 * so the first list passed keeps growing.
	 */
	public void setList(ArrayList<Topic> list) {
		if (topics== null) {
			topics = list;
		} else {
			topics.addAll(list);
		}
		notifyDataSetChanged(); 
	}
	
	/**
	 * Returns -1 when no list has been set; a position past the end still throws from
	 * ArrayList.get.
	 */
	public long getTid(int position) {
		long ret = -1;
		if (topics != null) {
			ret = topics.get(position).tid;
		}
		return ret;
	}

	@Override
	public int getCount() { 
		int count = 0;
		if (topics != null) {
			count = topics.size();
		}
		return count;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_area_topic, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.topic_title);
			holder.digest = (TextView) convertView.findViewById(R.id.digest);
			holder.top = (TextView) convertView.findViewById(R.id.top);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.commentTime = (TextView) convertView.findViewById(R.id.publish_time);
			holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Spannable span = SmileUtils.getSmiledText(context, topics.get(position).title);
		holder.title.setText(span, TextView.BufferType.SPANNABLE);
		// Badge params are rebuilt in every branch because a recycled row keeps whatever params
		// the last topic set. With both badges, digest takes the right edge and top sits to its
		// left; with only one badge, that badge takes the right edge with an 11 dp left margin.
		if (topics.get(position).digest && topics.get(position).top) {
			holder.digest.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			dlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			dlp.addRule(RelativeLayout.CENTER_VERTICAL);
			dlp.setMargins(PlatformUtils.dip2px(context, 11), 0, 0, 0);
			holder.digest.setLayoutParams(dlp);
			
			holder.top.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tlp.addRule(RelativeLayout.LEFT_OF, R.id.digest);
			tlp.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.top.setLayoutParams(tlp);
		} else if (topics.get(position).digest && !topics.get(position).top) {
			holder.digest.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			dlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			dlp.addRule(RelativeLayout.CENTER_VERTICAL);
			dlp.setMargins(PlatformUtils.dip2px(context, 11), 0, 0, 0);
			holder.digest.setLayoutParams(dlp);
			
			holder.top.setVisibility(View.GONE);
		} else if (!topics.get(position).digest && topics.get(position).top) {
			holder.digest.setVisibility(View.GONE);
			
			holder.top.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tlp.addRule(RelativeLayout.CENTER_VERTICAL);
			tlp.setMargins(PlatformUtils.dip2px(context, 11), 0, 0, 0);
			holder.top.setLayoutParams(tlp);
		} else {
			holder.digest.setVisibility(View.GONE);
			holder.top.setVisibility(View.GONE);
		}
		
		StringBuilder sb = new StringBuilder();
		String provinceSname = topics.get(position).publishUser.bornArea.provinceSname;
		String citySname = topics.get(position).publishUser.bornArea.citySname;
		String districtSname = topics.get(position).publishUser.bornArea.districtSname;
		// Hong Kong, Macau and Taiwan show the province name alone. Three listed cities show
		// province and city only, and city names that stand for counties or directly administered
		// areas show province and district. Everything else shows all three, each pair joined by
		// R.string.dot, e.g. province A, city B, district C gives A, dot, B, dot, C.
		if (provinceSname.equals("香港") || provinceSname.equals("澳门") || provinceSname.equals("台湾")) {
			sb.append(provinceSname);
		} else {
			if (citySname.equals("东莞") || citySname.equals("中山") || citySname.equals("嘉峪关")) {
				sb.append(provinceSname)
					.append(context.getResources().getString(R.string.dot))
					.append(citySname);
			} else {
				if (citySname.equals("县") || citySname.equals("省直辖") || citySname.equals("市辖区")) {
					sb.append(provinceSname)
						.append(context.getResources().getString(R.string.dot))
						.append(districtSname);
				} else {
					sb.append(provinceSname)
						.append(context.getResources().getString(R.string.dot))
						.append(citySname)
						.append(context.getResources().getString(R.string.dot))
						.append(districtSname);
				}
			}
		}
		// The nickname is shortened by FellowTextUtils.getSummaryString with a limit of 10 before
		// being formatted with the location into R.string.nick_location.
		holder.nickname.setText(String.format(context.getResources().getString(R.string.nick_location), 
				FellowTextUtils.getSummaryString(topics.get(position).publishUser.nickname, 10), 
				sb.toString())
		);
		// The count is shown with the Chinese measure word 条 appended, e.g. 5 becomes 5条.
		holder.commentCount.setText(topics.get(position).commentCnt + "条");
		holder.commentTime.setText(TimeUtil.covert2DisplayTime(topics.get(position).commentTime, FormatTime.RULE_B));
		return convertView;
	}
	
	class ViewHolder {
		TextView title;
		TextView digest;
		TextView top;
		TextView nickname;
		TextView commentTime;
		TextView commentCount;
	}
}
