/*
 * Lists topics from the inherited topics list, each row showing the title with smiley spans, the
 * publish date, the like count and a line naming the poster and the poster's birthplace. The from
 * value, compared against the Media_List_Type constants, decides once per inflated row whether
 * that poster line is shown.
 */
package com.aldelix.fellow.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.chat.utils.SmileUtils;
import com.aldelix.fellow.network.bean.meta.Topic;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 我的收藏吧/收藏页面
 */
public class MyCollectionListAdapter extends TopicTypeListAdapter{
	private Context context;
	/**
	 * Compared with Media_List_Type.Star and Mine; any other value leaves the poster line at its
	 * layout default.
	 */
	private int from;

	public MyCollectionListAdapter(Context context,int from) {
		this.context = context;
		this.from = from;
	}

	
	@Override
	public ArrayList<Topic> getTopics() {
		return this.topics;
	}
	
	@Override
	public int getCount() {
		int count =0;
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
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_my_collection_list, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.like = (TextView) convertView.findViewById(R.id.like);
			holder.hosterAndAddr = (TextView) convertView.findViewById(R.id.topic_comment_hoster_and_addr);
			// 根据来源显示或隐藏发帖人及地址
			if (from == FellowConstants.Media_List_Type.Star) {
				holder.hosterAndAddr.setVisibility(View.VISIBLE);
			}else if (from ==FellowConstants.Media_List_Type.Mine) {
				holder.hosterAndAddr.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Topic topic = topics.get(position);
		// title
		String strText = String.format(context.getResources().getString(R.string.topic_comment_location), topic.title);
		// SmileUtils turns the formatted title into a Spannable, so it is set with
		// BufferType.SPANNABLE.
		Spannable span = SmileUtils.getSmiledText(context, strText);
		holder.title.setText(span, TextView.BufferType.SPANNABLE);
		// date
		holder.date.setText(TimeUtil.getFormatDate(topic.publishTime));
        // like num
        holder.like.setText(String.valueOf(topic.likeCnt));
        // hoster and addr
        String provinceSname = topic.publishUser.bornArea.provinceSname;
		String citySname = topic.publishUser.bornArea.citySname;
		String districtSname = topic.publishUser.bornArea.districtSname;
		// Builds the birthplace from the province, city and district names joined with the dot
		// string resource. Hong Kong, Macau and Taiwan show only the province; 东莞, 中山 and 嘉峪关 show
		// province and city. A city slot holding a generic label (县, 省直辖, 市辖区) is replaced by the
		// district, and any other place shows province, dot, city, dot, district.
		StringBuilder sb = new StringBuilder();
		if (provinceSname.equals("香港") || provinceSname.equals("澳门") || provinceSname.equals("台湾")) {
			sb.append(provinceSname);
		}else if (citySname.equals("东莞") || citySname.equals("中山") || citySname.equals("嘉峪关")) {
			sb.append(provinceSname).append(context.getResources().getString(R.string.dot)).append(citySname);
		} else if (citySname.equals("县") || citySname.equals("省直辖") || citySname.equals("市辖区")) {
			sb.append(provinceSname).append(context.getResources().getString(R.string.dot)).append(districtSname);
		} else {
			sb.append(provinceSname).append(context.getResources().getString(R.string.dot))
			.append(citySname).append(context.getResources().getString(R.string.dot)).append(districtSname);
		}	
		String strHosterAndAddr = String.format(context.getResources().getString(R.string.topic_hoster_and_addr), 
				FellowTextUtils.getSummaryString(topic.publishUser.nickname, 10),sb.toString());
		holder.hosterAndAddr.setText(strHosterAndAddr);
		return convertView;
	}

	class ViewHolder {
        TextView title;
        TextView date;
        TextView like;
        TextView hosterAndAddr;
    }
}
