/*
 * Full-screen popup that offers the current account's birth province, city and district as
 * tappable rows. It reports the tapped row's name and id to a listener. The ids come from
 * AccountManager's current account and the names from AreaTable; rows with no name are hidden.
 * Every click dismisses the window first, so tapping the background or the cancel row just closes
 * it.
 */
package com.aldelix.fellow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.AreaTable;

/**
 * <p> 身区选择PopupWindow </p>
 *
 *
 */
public class CityChoosePopupWindow extends PopupWindow {
	private IOnCityChoosePopupSetListener listener;
	
	private int mBornProId;
	private int mBornCityId;
	private int mBornDistId;
	
	private String province;
	private String city;
	private String district;
	
	private TextView tvPro;
	private TextView tvCity;
	private TextView tvDist;
	private TextView tvCancle;


	public CityChoosePopupWindow(Context mContext) {
		// Inflates the default layout with no parent and passes it to the constructor below, which
		// does all the setup.
		this(mContext, LayoutInflater.from(mContext).inflate(
				R.layout.view_city_choose, null));
	}

	public CityChoosePopupWindow(Context context, View contentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View rl = contentView.findViewById(R.id.city_popu_bg);
		
		tvPro = (TextView) contentView.findViewById(R.id.popo_pro);
		tvCity = (TextView) contentView.findViewById(R.id.popo_city);
		tvDist = (TextView) contentView.findViewById(R.id.popo_dist);
		tvCancle = (TextView) contentView.findViewById(R.id.popo_cancle);
		
		rl.setOnClickListener(mClicker);
		tvPro.setOnClickListener(mClicker);
		tvCity.setOnClickListener(mClicker);
		tvDist.setOnClickListener(mClicker);
		tvCancle.setOnClickListener(mClicker);
		
		mBornProId = AccountManager.getInstance().getCurrentAccount().mBornProId;
		mBornCityId = AccountManager.getInstance().getCurrentAccount().mBornCityId;
		mBornDistId = AccountManager.getInstance().getCurrentAccount().mBornDistId;
		
		province = AreaTable.getProvinceById(context, mBornProId);
		city = AreaTable.getCityById(context, mBornCityId);
		district = AreaTable.getDistrictById(context, mBornDistId);
		
		if (!TextUtils.isEmpty(province)) {
			tvPro.setText(province);
		} else {
			tvPro.setVisibility(View.GONE);
		}
		
		// The city row is also hidden when the name is one of three fixed names, leaving only the
		// province or district to choose.
		if (!TextUtils.isEmpty(city) && !city.equals("市辖区") && !city.equals("省直辖") && !city.equals("县")) {
			tvCity.setText(city);
		} else {
			tvCity.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(district)) {
			tvDist.setText(district);
		} else {
			tvDist.setVisibility(View.GONE);
		}
		
	}
	
	public void setOnCityChooseListener(IOnCityChoosePopupSetListener callback) {
		this.listener = callback;
	}

	public static interface IOnCityChoosePopupSetListener {
		/**
		 * Receives the chosen name and its id; although the parameter is named city, the id is
		 * that of the province, city or district, depending on the tapped row.
		 */
		void onSet(String province, int city);
	}
	
	View.OnClickListener mClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			switch(v.getId()) {
			case R.id.popo_pro:
				// The listener is optional; without one a tap only dismisses the window.
				if (listener != null) {
					listener.onSet(province, mBornProId);
				}
				break;
			case R.id.popo_city:
				if (listener != null) {
					listener.onSet(city, mBornCityId);
				}
				break;
			case R.id.popo_dist:
				if (listener != null) {
					listener.onSet(district, mBornDistId);
				}
				break;
			}

		}
	};



}
