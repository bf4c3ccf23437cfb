/*
 * Binds users to rows that show an avatar, name, job tag, birthplace, a gender-coloured age, and
 * distance with last-active time. In blacklist mode each row also gets a remove button. The
 * current account's coordinates are read once at construction and used for every row's distance.
 * setDataList appends successive lists into the first one given, and clearDataList resets so that
 * the next call starts fresh.
 */
package com.aldelix.fellow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.utils.FellowLocationUtils;
import com.aldelix.fellow.utils.FormatTime;
import com.aldelix.fellow.utils.TimeUtil;
import com.aldelix.fellow.view.AvatorView;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<User> users;
	private boolean isBlacklist;
	private View.OnClickListener listener;
	private double myLatitude;
	private double myLongitude;
	public ArrayList<User> getList() {
		return users;
	}
	
	public UserListAdapter(Context context) {
		this.context = context;
		// The coordinates are copied here, so a later change to the account's location does not
		// reach these rows until a new adapter is built.
		AccountManager.Account acc = AccountManager.getInstance().getCurrentAccount();
		myLatitude = acc.mLatitude;
		myLongitude = acc.mLongitude;
	}
	
	/**
	 * Passing true shows the remove button on every row and routes its clicks to the given
	 * listener.
	 */
	public UserListAdapter(Context context, boolean isBlacklist, View.OnClickListener listener) {
		this(context);
		this.isBlacklist = isBlacklist;
		this.listener = listener;
	}
	
	public void setDataList(ArrayList<User> list) {
		if (users == null) {
			this.users = list;
		} else {
			users.addAll(list);
		}
		
		notifyDataSetChanged();
	}
	
	public void clearDataList() {
		if (users != null) {
			users.clear();
			users = null;
		}
	}
	
	public long getUid(int position) {
		if (users == null)
			return -1;
		// The position is shifted down by one, so position 1 returns the first user's uid.
		return users.get(position-1).uid;
	}
	@Override
	public int getCount() {
		int ret = 0;
		if (users != null) {
			ret = users.size();
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_view_user_list, null);
			holder.avator = (AvatorView) convertView.findViewById(R.id.avator);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.age = (TextView) convertView.findViewById(R.id.age);
			holder.job = (TextView) convertView.findViewById(R.id.job_tag);
			holder.bornArea = (TextView) convertView.findViewById(R.id.born_area);
			holder.remove = (TextView) convertView.findViewById(R.id.remove);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		User user = users.get(position);
		setConvertView(holder, user, position);
		
		return convertView;
	}
	
	private void setConvertView(ViewHolder holder, User user, int position) {
		holder.avator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_110, user.avatorUri);
		holder.nickname.setText(user.nickname);
		// An empty or null profession name hides the job tag with GONE, so it takes no space in
		// the row.
		if(!TextUtils.isEmpty(user.pro.proName)) {
			holder.job.setVisibility(View.VISIBLE);
			holder.job.setText(user.pro.proName);
		} else {
			holder.job.setVisibility(View.GONE);
		}
		// set born area
		String provinceSname = user.bornArea.provinceSname;
		String citySname = user.bornArea.citySname;
		String districtSname = user.bornArea.districtSname;
		// Birthplace parts are joined with the dot string, chosen by name. The three listed
		// provinces show the province alone. The three listed cities show province and city. The
		// three listed city names in the next branch show province and district. Anything else
		// shows all three parts, so P, C, D gives P·C·D.
		if (provinceSname.equals("香港") || provinceSname.equals("澳门") || provinceSname.equals("台湾")) {
			holder.bornArea.setText(provinceSname);
		} else {
			if (citySname.equals("东莞") || citySname.equals("中山") || citySname.equals("嘉峪关")) {
				holder.bornArea.setText(provinceSname + context.getResources().getString(R.string.dot) +citySname);
			} else {
				if (citySname.equals("县") || citySname.equals("省直辖") || citySname.equals("市辖区")) {
					holder.bornArea.setText(provinceSname + context.getResources().getString(R.string.dot) +
								districtSname);
				} else {
					holder.bornArea.setText(provinceSname + context.getResources().getString(R.string.dot) +
											citySname + context.getResources().getString(R.string.dot) + districtSname);
				}
			}
		}
		
		// remove button
		if (isBlacklist) {
			holder.remove.setVisibility(View.VISIBLE);
			// The resource ids serve only as tag keys here, letting the shared listener read both
			// values from the clicked view.
			holder.remove.setTag(R.string.blacklist_uid, user.uid);
			holder.remove.setTag(R.string.blacklist_position, position);
			holder.remove.setOnClickListener(listener);
		} else {
			holder.remove.setVisibility(View.GONE);
		}
		
		// The following are for male and female
		if (user.gender.equalsIgnoreCase("MALE")) {
			holder.age.setTextColor(context.getResources().getColor(R.color.C_0087E5));
			holder.age.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_select_sex_male_normal), null, null, null);
		} else {
			holder.age.setTextColor(context.getResources().getColor(R.color.C_F30000));
			holder.age.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_select_sex_female_normal), null, null, null);
		}
		// A zero or negative age leaves the text empty, but the gender icon still shows.
		if (user.age > 0)
			holder.age.setText(user.age + "");
		else
			holder.age.setText("");
		
		// get user's location info and last active time
		double opLatitude = user.session.location.latitude;
		double opLongitude = user.session.location.longitude;
		String dis = FellowLocationUtils.getDistance(myLatitude, myLongitude, opLatitude, opLongitude);
		String lastResumeTime = TimeUtil.covert2DisplayTime(user.session.lastResumeTime, FormatTime.RULE_A);
		// The location_and_time format is filled with the distance string and then the formatted
		// last-resume time.
		holder.location.setText(String.format(context.getResources().getString(R.string.location_and_time), dis, lastResumeTime));
	}

	class ViewHolder {
		AvatorView avator;
		TextView nickname;
		TextView location;
		TextView age;
		TextView job;
		TextView bornArea;
		TextView remove;
	}
}
