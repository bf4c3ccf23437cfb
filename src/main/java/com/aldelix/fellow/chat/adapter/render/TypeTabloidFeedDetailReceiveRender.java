/*
 * Renders a received feed message as a single detail card with a timestamp, title, publish date,
 * 16:9 image, content summary and tap action. The adapter supplies the feed list for the message,
 * and only its first item is shown. The tap action is bound on the card root through the base
 * class's setClickEvent.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.content.Context;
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
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.utils.FormatTime;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.utils.TimeUtil;

import java.util.Date;
import java.util.List;

public class TypeTabloidFeedDetailReceiveRender extends TypeTabloidFeedBaseRender {
	private TextView mTimeTv;
	private View mRoot;
	private TextView mTitleTv;
	private TextView mDateTv;
	private ImageView mImageIv;
	private TextView mContentTv;

	public TypeTabloidFeedDetailReceiveRender(Context context, NewMessageAdapter adapter) {
		super(context, adapter, R.layout.row_received_tabloid_feed_detail);
		mTimeTv = (TextView) mConvertView.findViewById(R.id.timestamp);
		mRoot = mConvertView.findViewById(R.id.root_ll);
		mTitleTv = (TextView) mRoot.findViewById(R.id.title);
		mDateTv = (TextView) mRoot.findViewById(R.id.date);
		mImageIv = (ImageView) mRoot.findViewById(R.id.image);
		mContentTv = (TextView) mRoot.findViewById(R.id.content);

		// The image is as wide as the screen minus 110, and its height is 0.5625 of that width.
		// For example, a 1080-wide screen gives 970 by 545 after truncation to int.
		int screenWidth = PlatformUtils.getDisplayMetrics(mContext)[0];
		double ImgWidth = screenWidth - 110;
		double ImgHeight = ImgWidth * 0.5625;// 16:9
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mImageIv
				.getLayoutParams();
		lp.width = (int) ImgWidth;
		lp.height = (int) ImgHeight;
		mImageIv.setLayoutParams(lp);
	}

	@Override
	public void fitEvents() {
	}

	@Override
	public void fitData(int position) {
		EMMessage message = mAdapter.getItem(position);
		List<TabloidFeed> feeds = mAdapter.getTabloidFeedList(message);

		// The timestamp is shown on every row without any comparison to the previous message.
		mTimeTv.setText(DateUtils
				.getTimestampString(new Date(message.getMsgTime())));

		if (feeds != null && feeds.size() > 0) {
			TabloidFeed tabloidFeed = feeds.get(0);

			mTitleTv.setText(tabloidFeed.getTitle());
			mDateTv.setText(TimeUtil.covert2DisplayTime(
					tabloidFeed.getPublishTime().longValue(), FormatTime.RULE_B));

			// The image is not loaded here. The view is tagged with an ImageAsyncCallback that
			// carries the icon uri.
			mImageIv.setTag(new ImageAsyncCallback(mImageIv, tabloidFeed
					.getIconUri()));

			// The content is shortened by getSummaryString with a limit of 140.
			mContentTv.setText(FellowTextUtils.getSummaryString(tabloidFeed.getContent(), 140));

			// 点击事件
			String runtuUrl = tabloidFeed.getRuntuUrl();
			setClickEvent(mRoot, runtuUrl);
		}

	}

}
