/*
 * Builds a three-wheel province, city and district picker from rows read through AreaTable. Each
 * NumberPicker holds an index from 0 to length − 1 into its own LocationPair array, and a
 * formatter turns that index into the pair's label. Changing the province reloads the city array
 * and then the districts for the city still shown. Changing the city reloads only the districts.
 * The getters turn each wheel's current index back into a LocationPair from the current arrays.
 */
package com.aldelix.fellow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.database.AreaTable;
import com.aldelix.fellow.database.LocationPair;

import net.simonvt.numberpicker.NumberPicker;

public class HometownPicker extends LinearLayout {

	private NumberPicker mProvPicker, mCityPicker, mDistrictPicker;

	public HometownPicker(Context context) {
		super(context);
		init(context);
	}

	public HometownPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HometownPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_hometown_picker,
				this, true);

		mProvPicker = (NumberPicker) findViewById(R.id.picker_province);
		mCityPicker = (NumberPicker) findViewById(R.id.picker_city);
		mDistrictPicker = (NumberPicker) findViewById(R.id.picker_district);

		initPicker();
	}

	private void initPicker() {
		// Starts on the first province and its first city, so each lookup here must return at
		// least one entry for index 0 and a non-negative maximum.
		mProvinces = AreaTable.getAllProvincePairs(getContext());
		mCities = AreaTable.getAllCityByProvinceId(getContext(),
				mProvinces[0].key);
		mDistricts = AreaTable.getAllDistrictByProvinceIdAndCityId(
				getContext(), mProvinces[0].key, mCities[0].key);

		// The formatter reads mProvinces, so that array is filled before the range is set.
		mProvPicker.setFormatter(mProvinceFormatter);
		mProvPicker.setMinValue(0);
		mProvPicker.setMaxValue(mProvinces.length - 1);
		mProvPicker.setOnValueChangedListener(mOnValueChangeListener);

		mCityPicker.setFormatter(mCityFormatter);
		mCityPicker.setMinValue(0);
		mCityPicker.setMaxValue(mCities.length - 1);
		mCityPicker.setOnValueChangedListener(mOnValueChangeListener);

		mDistrictPicker.setFormatter(mDistrictFormatter);
		mDistrictPicker.setMinValue(0);
		mDistrictPicker.setMaxValue(mDistricts.length - 1);
		mDistrictPicker.setOnValueChangedListener(mOnValueChangeListener);
	}

	private LocationPair[] mProvinces;
	/**
	 * Stored here so a city change can find the province key without reading the province wheel.
	 */
	private int mCurrentProvIndex = 0;
	private LocationPair[] mCities;
	private LocationPair[] mDistricts;

	private NumberPicker.OnValueChangeListener mOnValueChangeListener = new NumberPicker.OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			if (picker == mProvPicker) {
				mCurrentProvIndex = newVal;
				setCityPairs(mProvinces[newVal].key);
				// the city picker keeps its (clamped) index, so load the districts of the city it shows
				setDistrictPairs(mProvinces[newVal].key,
						mCities[mCityPicker.getValue()].key);
			} else if (picker == mCityPicker) {
				// Uses the stored province index, so the district lookup matches the cities loaded
				// for that province.
				setDistrictPairs(mProvinces[mCurrentProvIndex].key,
						mCities[newVal].key);
			} else if (picker == mDistrictPicker) {

			}
		}
	};

	/**
	 * Returns the pair at the wheel's current index, so it reflects the arrays loaded by the
	 * latest change.
	 */
	public LocationPair getProvince() {
		int i = mProvPicker.getValue();
		return mProvinces[i];
	}

	public LocationPair getCity() {
		int i = mCityPicker.getValue();
		return mCities[i];
	}

	public LocationPair getDistrict() {
		int i = mDistrictPicker.getValue();
		return mDistricts[i];
	}

	private void setCityPairs(int provinceId) {
		mCities=null;
		mCities = AreaTable.getAllCityByProvinceId(getContext(), provinceId);
		// Only the maximum changes; the minimum stays 0 from initPicker, and mCityFormatter reads
		// the new array, so labels follow it.
		mCityPicker.setMaxValue(mCities.length - 1);
	}

	private void setDistrictPairs(int provinceId, int cityId) {
		mDistricts=null;
		mDistricts = AreaTable.getAllDistrictByProvinceIdAndCityId(
				getContext(), provinceId, cityId);
		// With three districts, for example, the wheel's range becomes 0 to 2.
		mDistrictPicker.setMaxValue(mDistricts.length - 1);
	}

	/**
	 * Each formatter indexes the current array, which is reassigned before the range is changed,
	 * keeping shown values within bounds.
	 */
	private final NumberPicker.Formatter mProvinceFormatter = new NumberPicker.Formatter() {
		public String format(int value) {
			return mProvinces[value].value;
		}
	};
	private final NumberPicker.Formatter mCityFormatter = new NumberPicker.Formatter() {
		public String format(int value) {
			return mCities[value].value;
		}
	};
	private final NumberPicker.Formatter mDistrictFormatter = new NumberPicker.Formatter() {
		public String format(int value) {
			return mDistricts[value].value;
		}
	};

}
