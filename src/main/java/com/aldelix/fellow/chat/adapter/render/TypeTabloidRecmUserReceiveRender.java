/*
 * Fills a received card row that recommends a user. fitData reads the message's "Link" attribute,
 * URL-decodes it and lets the adapter split it into a module name and a key-value map. The card is
 * filled only for the "user.profile" module. The map supplies the click target, title, nickname,
 * an age badge styled by gender, the distance from the current account's stored position, a
 * profession looked up by a 1-based index, and the avatar.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.UserInfoBrowseActivity;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.image.ImageCacheType;
import com.aldelix.fellow.utils.FellowLocationUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Map;

public class TypeTabloidRecmUserReceiveRender extends BaseRender {

	private TextView mTimeTv;
	private View mRoot;
	private TextView mTitleTv;
	private ImageView mAvator;
	private TextView mNicknameTv;
	private TextView mAgeTv;
	private TextView mProfessionTv;
	private TextView mDistanceTv;

	/**
	 * Looks up every card view once, under the root container, so each fitData call only has to
	 * rebind values.
	 */
	public TypeTabloidRecmUserReceiveRender(Context context,
			NewMessageAdapter adapter) {
		super(context, adapter, R.layout.row_received_tabloid_recm_user_card);
		mTimeTv = (TextView) mConvertView.findViewById(R.id.timestamp);
		mRoot = mConvertView.findViewById(R.id.root);
		mTitleTv = (TextView) mRoot.findViewById(R.id.title);
		mAvator = (ImageView) mRoot.findViewById(R.id.avator);
		mNicknameTv = (TextView) mRoot.findViewById(R.id.nickname);
		mAgeTv = (TextView) mRoot.findViewById(R.id.age);
		mProfessionTv = (TextView) mRoot.findViewById(R.id.job);
		mDistanceTv = (TextView) mRoot.findViewById(R.id.distance);
	}

	/**
	 * Nothing is wired here, because the card's click listener depends on the message and is set
	 * in fitData.
	 */
	@Override
	public void fitEvents() {
	}

	@Override
	public void fitData(int position) {
		EMMessage message = mAdapter.getItem(position);

		// Every card row shows its timestamp, with no check against the previous message's time as
		// the text and voice rows make.
		mTimeTv.setText(DateUtils.getTimestampString(new Date(message
				.getMsgTime())));

		// If reading the attribute throws, link keeps this initial value; if only the decoding
		// throws, the undecoded attribute is kept.
		String link = "";
		try {
			link = message.getStringAttribute("Link");
			link = URLDecoder.decode(link, "UTF-8");
		} catch (EaseMobException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String module = mAdapter.getModule(link);
		Map<String, String> attrs = mAdapter.getAttrs(link);
		// For any other module no view is touched, so the row keeps whatever it showed before.
		if (module.equals("user.profile")) {
			try {
				// A missing or non-numeric uid clears the listener. A uid of zero or below
				// sets it, but a click then opens nothing.
				final long uid = Long.valueOf(attrs.get("uid"));
				mRoot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (uid > 0) {
							UserInfoBrowseActivity.startActivity(
									(Activity) mContext, uid, false);
						}
					}
				});
			} catch (Exception e) {
				mRoot.setOnClickListener(null);
			}

			// All remaining fields share one try block, so the first failure stops the rest: a
			// missing latitude makes Double.valueOf throw, and then the profession and the avatar
			// are not updated.
			try {
				mTitleTv.setText(attrs.get("cardTitle"));
				mNicknameTv.setText(attrs.get("nickname"));

				String gender = attrs.get("gender");
				// The comparison ignores case and is false for null, so any gender other than
				// "MALE", including a missing one, gets the red border, red text and female icon.
				if ("MALE".equalsIgnoreCase(gender)) {
					mAgeTv.setBackgroundResource(R.drawable.shape_round_rect_transparent_with_blue_border);
					mAgeTv.setTextColor(mContext.getResources().getColor(
							R.color.C_3A9FFF));
					mAgeTv.setCompoundDrawablesWithIntrinsicBounds(mContext
							.getResources().getDrawable(
									R.drawable.icon_common_male_16), null,
							null, null);
				} else {
					mAgeTv.setBackgroundResource(R.drawable.shape_round_rect_transparent_with_red_border);
					mAgeTv.setTextColor(mContext.getResources().getColor(
							R.color.C_FF5252));
					mAgeTv.setCompoundDrawablesWithIntrinsicBounds(mContext
							.getResources().getDrawable(
									R.drawable.icon_common_female_16), null,
							null, null);
				}
				mAgeTv.setText(attrs.get("age"));

				// Distance runs from the current account's stored latitude and longitude to the
				// card's coordinates, and the string that getDistance returns is placed into the
				// x_km_within_you format.
				double latitude = Double.valueOf(attrs.get("latitude"));
				double longitude = Double.valueOf(attrs.get("longitude"));
				double mLatitude = AccountManager.getInstance()
						.getCurrentAccount().mLatitude;
				double mLongitude = AccountManager.getInstance()
						.getCurrentAccount().mLongitude;
				String dis = FellowLocationUtils.getDistance(mLatitude,
						mLongitude, latitude, longitude);
				mDistanceTv.setText(String.format(mContext.getResources()
						.getString(R.string.x_km_within_you), dis));

				String[] jobs = mContext.getResources().getStringArray(
						R.array.jobs);
				String profession = "";
				try {
					// professionId is 1-based, so "3" picks jobs[2]. A missing, non-numeric, zero
					// or too large id throws and is swallowed, which leaves profession empty and
					// hides the job view.
					int proId = Integer.valueOf(attrs.get("professionId")) - 1;
					profession = jobs[proId];
				} catch (Exception e2) {
				}
				if (!TextUtils.isEmpty(profession)) {
					mProfessionTv.setText(profession);
					mProfessionTv.setVisibility(View.VISIBLE);
				} else {
					mProfessionTv.setVisibility(View.GONE);
				}

				// The image is not set here; an ImageAsyncCallback holding the view, the
				// cardIconUrl and the circle memory cache type is stored as the view's tag.
				mAvator.setTag(new ImageAsyncCallback(mAvator, attrs
						.get("cardIconUrl"), ImageCacheType.CircleMemCache));
			} catch (Exception e1) {
			}
		}
	}

}
