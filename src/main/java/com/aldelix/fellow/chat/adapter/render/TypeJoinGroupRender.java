/*
 * Renders a received card message whose "Link" attribute holds a URL-encoded link, which the
 * adapter splits into a module name and key/value attributes. Only the "user.profile" module is
 * drawn: title, nickname, gender-styled age, distance from the current account, profession and
 * avatar. Tapping the card opens that user's profile. Fields are filled in separate try blocks, so
 * a missing or malformed attribute blanks only part of the card.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.UserInfoBrowseActivity;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.utils.FellowLocationUtils;
import com.aldelix.fellow.view.AvatorView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class TypeJoinGroupRender extends BaseRender{
    private TextView mTitleTv;
    private AvatorView mAvator;
    private TextView mAgeTv;
    private TextView mNickTv;
    private TextView mDistanceTv;
    private TextView mProfessionTv;
    
	public TypeJoinGroupRender(Context context, NewMessageAdapter adapter) {
		super(context, adapter, R.layout.row_received_join_group_card);
		mTitleTv = (TextView) mConvertView.findViewById(R.id.title);
		mAvator = (AvatorView) mConvertView.findViewById(R.id.avator);
		mAgeTv = (TextView) mConvertView.findViewById(R.id.age);
		mNickTv = (TextView) mConvertView.findViewById(R.id.nickname);
		mDistanceTv = (TextView) mConvertView.findViewById(R.id.distance);
	    mProfessionTv = (TextView) mConvertView.findViewById(R.id.profression);
	}

	@Override
	public void fitEvents() {
	}

	@Override
	public void fitData(int position) {
		EMMessage message = mAdapter.getItem(position);
		String link = "";
		// If the attribute lookup throws, link stays empty. If decoding throws, link keeps its
		// undecoded value. Either way it still goes to the adapter.
		try {
			link = message.getStringAttribute("Link");
			
			link = URLDecoder.decode(link, "UTF-8");
		} catch (EaseMobException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String module = mAdapter.getModule(link);
		final Map<String, String> attrs = mAdapter.getAttrs(link);
		if (module.equals("user.profile")) {
			// The old listener is cleared first, so when uid is missing or not a number the
			// recycled row has no tap action.
			mConvertView.setOnClickListener(null);
			try {
				final long uid = Long.valueOf(attrs.get("uid"));
				mConvertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (uid > 0) {
							UserInfoBrowseActivity
									.startActivity((Activity) mContext, uid, false);
						}
					}
				});
			} catch (Exception e) {
			}
			// Age, gender icon and distance are blanked before the try below, because an exception
			// part-way through would otherwise leave values from an earlier message.
			mAgeTv.setText("");
			mAgeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			mDistanceTv.setText("");
			try {
				mTitleTv.setText(attrs.get("cardTitle"));
				
				mNickTv.setText(attrs.get("nickname"));
				String gender = attrs.get("gender");
				// Only a gender of MALE, in any letter case, gets the male colour and icon; any
				// other value gets the female ones. A missing gender throws here, so age and
				// distance stay blank.
				if (gender.equalsIgnoreCase("MALE")) {
				  mAgeTv.setTextColor(mContext.getResources().getColor(R.color.C_0087E5));
				  mAgeTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
							.getDrawable(R.drawable.icon_select_sex_male_normal),
							null, null, null);
				} else {
				  mAgeTv.setTextColor(mContext.getResources().getColor(R.color.C_F30000));
				  mAgeTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
							.getDrawable(R.drawable.icon_select_sex_female_normal),
							null, null, null);
				}
		        mAgeTv.setText(attrs.get("age"));
				double latitude = Double.valueOf(attrs.get("latitude"));
				double longitude = Double.valueOf(attrs.get("longitude"));
				// Distance is measured from the signed-in account's stored coordinates to the
				// card's coordinates and shown with a " km" suffix.
				double mLatitude = AccountManager.getInstance().getCurrentAccount().mLatitude;
				double mLongitude = AccountManager.getInstance().getCurrentAccount().mLongitude;
				String dis = FellowLocationUtils.getDistance(mLatitude, mLongitude, 
						latitude, longitude);
				mDistanceTv.setText(dis + " km");
			} catch (Exception e) {
			}
			
			String[] jobs = mContext.getResources().getStringArray(R.array.jobs);
			String profession = "";
			try {
				// professionId counts from 1, so id 3 selects jobs[2]. A missing, non-numeric or
				// out-of-range id leaves the profession empty.
				int proId = Integer.valueOf(attrs.get("professionId")) - 1;
				profession = jobs[proId];
			} catch (Exception e) {
			}
			mProfessionTv.setText(profession);
			
			try {
				mAvator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_110, attrs
						.get("cardIconUrl"));
			} catch (Exception e) {
			}
		}
	}
}
