/*
 * Renders a received feed message as a list card. The first feed item is a large 16:9 headline,
 * and each further item is a compact line, with one-pixel dividers between compact lines. fitData
 * rebuilds the child views on every bind, and renderView inflates, fills and appends each item
 * with a tap action from setClickEvent.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.network.bean.meta.TabloidFeed;
import com.aldelix.fellow.utils.PlatformUtils;

import java.util.Date;
import java.util.List;

public class TypeTabloidFeedListReceiveRender extends TypeTabloidFeedBaseRender {
	private TextView mTimeTv;
	private LinearLayout mRootLayout;
	/**
	 * Headline size is computed once in the constructor and shared by every headline view this
	 * render creates. It is the screen width minus 110 wide and 0.5625 of that width high.
	 */
	private LinearLayout.LayoutParams lp;
	
	public TypeTabloidFeedListReceiveRender(Context context, NewMessageAdapter adapter) {
		super(context, adapter, R.layout.row_received_tabloid_feed_list);
		mTimeTv = (TextView) mConvertView.findViewById(R.id.timestamp);
		mRootLayout = (LinearLayout) mConvertView.findViewById(R.id.root_ll);
		
		int screenWidth = PlatformUtils.getDisplayMetrics(mContext)[0];

		double headLineImgWidth = screenWidth - 110;
		double headLineImgHeight = headLineImgWidth * 0.5625;// 16:9

		lp = new LinearLayout.LayoutParams((int) headLineImgWidth,(int) headLineImgHeight);
	}

	@Override
	public void fitEvents() {
	}

	@Override
	public void fitData(int position) {
		// The recycled row still holds the previous message's item views, so they are removed
		// before rebuilding.
		mRootLayout.removeAllViews();
		EMMessage message = mAdapter.getItem(position);
		List<TabloidFeed> feeds = mAdapter.getTabloidFeedList(message);

		mTimeTv.setText(DateUtils
				.getTimestampString(new Date(message.getMsgTime())));
		
		if(feeds != null && feeds.size() > 0){
			renderView(feeds.get(0), true);
		}
		
		// A divider follows every compact line except the last, and none follows the headline. For
		// example, four feeds give headline, line, divider, line, divider, line.
		for(int i= 1; feeds != null && i < feeds.size(); i++){
			renderView(feeds.get(i), false);
			if(i != feeds.size() - 1){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				View divider = new View(mContext);
				divider.setBackgroundColor(mContext.getResources().getColor(
						R.color.C_E5E5E5));
				divider.setLayoutParams(lp);
				mRootLayout.addView(divider);
			}
		}


	}
	
	@SuppressLint("InflateParams")
	private void renderView(TabloidFeed tabloidFeed, boolean isHeader){
		View view;
		if(isHeader){
			// The view is inflated without a parent, so the headline's size comes only from the
			// shared layout params set next.
			view = LayoutInflater.from(mContext).inflate(R.layout.view_tabloid_list_head_line, null);
			view.setLayoutParams(lp);
		}else{
			view = LayoutInflater.from(mContext).inflate(R.layout.view_tabloid_list_other_line, null);
		}
		
		ImageView imageIv = (ImageView) view.findViewById(R.id.image);
		TextView titleTv = (TextView) view.findViewById(R.id.title);
		
		// A null feed item still adds an unfilled view to the list.
		if(tabloidFeed != null){
			imageIv.setTag(new ImageAsyncCallback(imageIv, tabloidFeed
					.getIconUri()));
			
			titleTv.setText(tabloidFeed.getTitle());
			
			// 点击事件
			String runtuUrl = tabloidFeed.getRuntuUrl();
			setClickEvent(view, runtuUrl);
		}
		
		mRootLayout.addView(view);
	}

}
