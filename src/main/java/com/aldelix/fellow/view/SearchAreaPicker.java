/*
 * Shows three linked NumberPickers for choosing a province, city and district. Each picker is
 * backed by an array of LocationPair, whose key is the id used to load the next level from
 * SearchAreaTable and whose value is the text shown. On creation it loads all provinces, then the
 * cities and districts under the last searched area from FellowPrefHelper, and selects the entries
 * whose names match. Each picker's value is an index into its array, and a formatter turns that
 * index into text. A province or city change reloads the lower arrays and resizes the pickers'
 * ranges, so the getters index the current lists.
 */
package com.aldelix.fellow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.database.LocationPair;
import com.aldelix.fellow.database.SearchAreaTable;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;

import net.simonvt.numberpicker.NumberPicker;

public class SearchAreaPicker extends LinearLayout {


    private NumberPicker mProvPicker;
    private NumberPicker mCityPicker;
    private NumberPicker mDistrictPicker;

    private LocationPair[] mProvinces;
    private LocationPair[] mCities;
    private LocationPair[] mDistricts;

    /**
     * Field initializers run after the superclass constructor and before init(), so these saved
     * names are already set when initPicker matches them.
     */
    private String mLastSearchProv = FellowPrefHelper.getLastSearchProv();
    private String mLastSearchCity = FellowPrefHelper.getLastSearchCity();
    private String mLastSearchDist = FellowPrefHelper.getLastSearchDist();

    /**
     * Kept in step with the province picker because the city branch of the listener gets only the
     * city picker's value but needs the province key.
     */
    private int mCurrentProvIndex = 0;

    private NumberPicker.OnValueChangeListener mOnValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // A province change reloads cities, jumps to the first city and loads that city's
            // districts, so mCities and mDistricts belong to the new province again. For example,
            // moving to index 2 loads the cities of mProvinces[2].key and the districts of the
            // first of them.
            if(picker == mProvPicker) {
                mCurrentProvIndex = newVal;
                setCityPairs(mProvinces[newVal].key);
                mCityPicker.setValue(0);
                setDistrictPairs(mProvinces[newVal].key, mCities[0].key);
            } else if(picker == mCityPicker) {
                setDistrictPairs(mProvinces[mCurrentProvIndex].key, mCities[newVal].key);
            } else if(picker == mDistrictPicker) {

            }
        }
    };

    public SearchAreaPicker(Context context) {
        super(context);
        init(context);
    }

    public SearchAreaPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchAreaPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the inflated pickers become children of this layout and
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.view_hometown_picker, this, true);

        mProvPicker = (NumberPicker) findViewById(R.id.picker_province);
        mCityPicker = (NumberPicker) findViewById(R.id.picker_city);
        mDistrictPicker = (NumberPicker) findViewById(R.id.picker_district);

        initPicker();
    }

    private void initPicker() {
        // Order matters: each lookup needs the key chosen at the level above, and each index
        // search reads the array loaded just before it.
        mProvinces = SearchAreaTable.getAllProvincePairs(getContext());

        int lastSearchProvIndex = getLastSearchProvinceIndex();
        mCurrentProvIndex = lastSearchProvIndex;
        mCities = SearchAreaTable.getAllCityByProvinceId(getContext(), mProvinces[lastSearchProvIndex].key);

        int lastSearchCityIndex = getLastSearchCityIndex();
        mDistricts = SearchAreaTable.getAllDistrictByProvinceIdAndCityId(getContext(), mProvinces[lastSearchProvIndex].key, mCities[lastSearchCityIndex].key);

        int lastSearchDistIndex = getLastSearchDistIndex();

        // The formatters are declared further down, but all field initializers run before the
        // constructor body, so they are non-null here. The range is set before the value so the
        // saved index falls within 0..length-1.
        mProvPicker.setFormatter(mProvinceFormatter);
        mProvPicker.setMinValue(0);
        mProvPicker.setMaxValue(mProvinces.length - 1);
        mProvPicker.setOnValueChangedListener(mOnValueChangeListener);
        mProvPicker.setValue(lastSearchProvIndex);

        mCityPicker.setFormatter(mCityFormatter);
        mCityPicker.setMinValue(0);
        mCityPicker.setMaxValue(mCities.length - 1);
        mCityPicker.setOnValueChangedListener(mOnValueChangeListener);
        mCityPicker.setValue(lastSearchCityIndex);

        mDistrictPicker.setFormatter(mDistrictFormatter);
        mDistrictPicker.setMinValue(0);
        mDistrictPicker.setMaxValue(mDistricts.length - 1);
        mDistrictPicker.setOnValueChangedListener(mOnValueChangeListener);
        mDistrictPicker.setValue(lastSearchDistIndex);
    }

    /**
     * Gets the province of the picker.
     *
     * @return The province.
     */
    public LocationPair getProvince() {
        int i = mProvPicker.getValue();
        return mProvinces[i];
    }

    /**
     * Gets the city of the picker.
     *
     * @return The city.
     */
    public LocationPair getCity() {
        int i = mCityPicker.getValue();
        return mCities[i];
    }

    /**
     * Gets the district of the picker.
     *
     * @return The district.
     */
    public LocationPair getDistrict() {
        int i = mDistrictPicker.getValue();
        return mDistricts[i];
    }

    private final NumberPicker.Formatter mProvinceFormatter = new NumberPicker.Formatter() {

        @Override
        public String format(int value) {
            // Maps a picker index to the pair's display text by reading the field when called, so
            // replacing the array changes what is shown.
            return mProvinces[value].value;
        }
    };

    private final NumberPicker.Formatter mCityFormatter = new NumberPicker.Formatter() {

        @Override
        public String format(int value) {
            return mCities[value].value;
        }
    };

    private final NumberPicker.Formatter mDistrictFormatter = new NumberPicker.Formatter() {

        @Override
        public String format(int value) {
            return mDistricts[value].value;
        }
    };

    /**
     * Replaces the city array and resizes the picker range to match; its only caller then sets the
     * value to 0.
     */
    private void setCityPairs(int provinceId) {
        mCities = null;
        mCities = SearchAreaTable.getAllCityByProvinceId(getContext(), provinceId);
        mCityPicker.setMaxValue(mCities.length - 1);
    }

    /**
     * Replaces the district array for the given province and city keys and resizes the picker
     * range to match.
     */
    private void setDistrictPairs(int provinceId, int cityId) {
        mDistricts = null;
        mDistricts = SearchAreaTable.getAllDistrictByProvinceIdAndCityId(getContext(), provinceId, cityId);
        mDistrictPicker.setMaxValue(mDistricts.length - 1);
    }

    /**
     * There is no break, so the last match wins; with no match or no array the result is 0. For
     * example, names [A, B, C] with saved B give 1, and saved D gives 0.
     */
    private int getLastSearchProvinceIndex() {
        int ret = 0;
        if(mProvinces != null) {
            for(int i = 0; i < mProvinces.length; i++) {
                if(mLastSearchProv.equals(mProvinces[i].value)) {
                    ret = i;
                }
            }
        }
        return ret;
    }

    private int getLastSearchCityIndex() {
        int ret = 0;
        if(mCities != null) {
            for(int i = 0; i < mCities.length; i++) {
                if(mLastSearchCity.equals(mCities[i].value)) {
                    ret = i;
                }
            }
        }
        return ret;
    }

    private int getLastSearchDistIndex() {
        int ret = 0;
        if(mDistricts != null) {
            for(int i = 0; i < mDistricts.length; i++) {
                if(mLastSearchDist.equals(mDistricts[i].value)) {
                    ret = i;
                }
            }
        }
        return ret;
    }
}
