/*
 * Reads a bundled SQLite area database and answers lookups on its single table tb_core_area.
 * DatabaseUtils opens the database under the name area.db from the R.raw.area resource. Each
 * public method opens its own handle, runs one query, and closes the cursor and the handle in a
 * finally block, so no connection is kept between calls. The three list methods share
 * getPairsResult, which turns a two-column id/name result into LocationPair objects. The other
 * methods map ids to short names or names to ids, or build a City list. Exceptions inside the
 * query blocks are caught, so callers get empty, zero or null results instead.
 */
package com.aldelix.fellow.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.aldelix.fellow.R;
import com.aldelix.fellow.network.bean.meta.City;

import java.util.LinkedList;

public class AreaTable {
	
	private static final String AREA_DB_NAME = "area.db";
	private static final String TABLE_NAME = "tb_core_area";
	/**
	 * Each call asks DatabaseUtils for a fresh handle on area.db backed by R.raw.area. Every
	 * caller checks the handle for null and closes it after its query.
	 */
	private static SQLiteDatabase getAreaSQLiteDatabase(Context context) {
		return DatabaseUtils.getSQLiteDatabase(context, AREA_DB_NAME, R.raw.area);
	}
	
	/**
	 * 获取全国所有的省
	 */
	public static LocationPair[] getAllProvincePairs(Context context) {
		// The DISTINCT keyword rides inside the first column string. The query therefore collapses
		// the many district rows of a province into one id/name row per province, ordered by id.
		String[] columns = new String[] {"distinct province_id", "province_short_name"};
		String orderBy = "province_id";
		LocationPair[] pairsResult = getPairsResult(context, columns, null, orderBy);
		return pairsResult;
	}

	/**
	 * 获取全国所有的城市，通过给出的省Id
	 * @param provinceId 省id
	 */
	public static LocationPair[] getAllCityByProvinceId(Context context, int provinceId) {
		// Both columns sit in one string, and the query builder joins columns with commas, so this
		// still selects distinct city_id and city_short_name as the id and name pair.
		String[] columns = new String[]{"distinct city_id, city_short_name"};
		// The int is formatted straight into the clause, e.g. provinceId 44 gives
		// "province_id=44".
		String selection = String.format("province_id=%s", provinceId);
		String orderBy = "city_id";
		LocationPair[] pairsResult = getPairsResult(context, columns, selection, orderBy);
		return pairsResult;
	}
	
	/**
	 * 通过省id，城市id，获取地区
	 */
	public static LocationPair[] getAllDistrictByProvinceIdAndCityId(Context context, int provinceId, int cityId) {
		String[] columns = new String[]{"distinct district_id", "district_short_name"};
		// Both ids must match, e.g. (44, 4403) gives "province_id=44 and city_id=4403".
		String selection = String.format("province_id=%s and city_id=%s", provinceId, cityId);
		String orderBy = "district_id";
		LocationPair[] pairsResult = getPairsResult(context, columns, selection, orderBy);
		return pairsResult;
	}
	
	/**
	 * Returns one LocationPair per row, reading column 0 as the int id and column 1 as the name,
	 * so callers must list the id column first. The result is null when the handle is unavailable,
	 * when no rows match, or when the query throws.
	 */
	private static LocationPair[] getPairsResult(Context context, String[] columns, String selection, String orderBy){
		LocationPair[] pairs = null;
		Cursor cursor = null;
		SQLiteDatabase db = getAreaSQLiteDatabase(context);
		if (null != db) {
			try {
				cursor = db.query(TABLE_NAME, columns, selection, null, null, null, orderBy);
				if (null != cursor && cursor.getCount() > 0) {
					// The array is sized from getCount and filled in orderBy order, e.g. 3 rows
					// give an array of length 3. With 0 rows it stays null, and the loop below
					// does not run.
					pairs = new LocationPair[cursor.getCount()];
				}
				int i = 0;
				while (cursor.moveToNext()) {
					pairs[i++] = new LocationPair(cursor.getInt(0), cursor.getString(1));
				}
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
					// The handle is closed inside the cursor check, right after the cursor.
					db.close();
				}
			}
		}
		return pairs;
	}
	
	/**
	 * Returns the province, city and district short names of the first matching row. It gives
	 * three empty strings when nothing matches or the query throws, and null only when the
	 * database cannot be opened.
	 */
	public static String[] getFullLocationById(Context context, int provinceId, int cityId, int districtId) {
		String[] columns = new String[]{"province_short_name", "city_short_name", " district_short_name"};
		String selection = String.format("province_id=%s and city_id=%s and district_id=%s", provinceId, cityId, districtId);
		
		Cursor cursor = null;
		String provinceName = "";
		String cityName = "";
		String districtName = "";
		
		SQLiteDatabase db = getAreaSQLiteDatabase(context);
		if (null == db) {
			return null;
		} else {
			try {
				cursor = db.query(TABLE_NAME, columns, selection, null, null, null, null);
				if (null != cursor && cursor.moveToFirst()) {
						provinceName = cursor.getString(0);
						cityName = cursor.getString(1);
						districtName = cursor.getString(2);
				}
			} catch(Exception e) {
			} finally {
				if (null != cursor) {
					cursor.close();
					db.close();
				}
			}
			String[] location = new String[]{provinceName, cityName, districtName};
			return location;
		}
	}
	
	/**
	 * Resolves names to {provinceId, cityId, districtId} with LIKE '%name%' substring matches,
	 * taking the first row returned. An unmatched lookup and an unavailable database both give {0,
	 * 0, 0}.
	 */
	public static int[] getIdsByLocateInfo(Context context, String provinceName, String cityName, String districtName) {
		int[] ids = new int[3];
		String[] columns = new String[]{"province_id", "city_id", "district_id"};
		Cursor cursor = null;
		int province_id = 0;
		int city_id = 0;
		int district_id = 0;
		SQLiteDatabase db = getAreaSQLiteDatabase(context);
		if (null == db) {
			return new int[]{0, 0, 0};
		} else {
			String selection = "";
			String[] selectionArgs;
			// When a province name is present, cityName is dereferenced, so it must be non-null
			// here. The district name alone then decides the match unless the city is one of the
			// three listed.
			if (null != provinceName && !TextUtils.isEmpty(provinceName)) {
				// these cities have no districts, so they are looked up by city name
				if (cityName.equals("东莞市") || cityName.equals("中山市") || cityName.equals("嘉峪关市")) {
					selection = "city_name like ?";
					selectionArgs = new String[]{"%" + cityName + "%"};
				} else {
					selection = "district_name like ?";
					selectionArgs = new String[]{"%" + districtName + "%"};
				}
			} else {
				// Without a province name, cityName is matched against the province_name column
				// and districtName against district_name.
				selection = "province_name like ? and district_name like ?";
				selectionArgs = new String[]{"%" + cityName + "%", "%" + districtName + "%"};
			}
			try {
				// The names go in through selectionArgs rather than being formatted into the
				// clause, so quotes inside a name cannot alter the SQL.
				cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
				if (null != cursor && cursor.moveToFirst()) {
					province_id = cursor.getInt(0);
					city_id = cursor.getInt(1);
					district_id = cursor.getInt(2);
				}
				ids[0] = province_id;
				ids[1] = city_id;
				ids[2] = district_id;
			} catch (Exception e) {
			} finally {
				if (null != cursor) {
					cursor.close();
					db.close();
				}
			}
			return ids;
		}
	}
	
	/**
	 * 获取所有的地区
	 */
	public static City[] getAllCity(Context context) {
		// Only rows whose city short name is not empty are read. Each row becomes a City with the
		// city id and name, except rows whose city name is 省直辖, which take the district id and
		// name instead.
		LinkedList<City> allDistrict = new LinkedList<City>();
		String[] columns = new String[]{"city_short_name", "district_short_name", "city_id", "district_id"};
		String selection = String.format("city_short_name != %s", "''");
		Cursor cursor = null;
		SQLiteDatabase db = getAreaSQLiteDatabase(context);
		City[] cities = null;
		if (null != db) {
			try {
				cursor = db.query(TABLE_NAME, columns, selection, null, null, null, null);
				if (null != cursor) {
					while (cursor.moveToNext()) {
						City c = new City();
						String cname = cursor.getString(0);
						c.setId(cursor.getInt(2));
						c.setName(cname);
						if (cname.equals("省直辖"))
						{
							c.setId(cursor.getInt(3));
							c.setName(cursor.getString(1));
						}
						allDistrict.add(c);
					}
				}
				
			} catch(Exception e) {
				Log.e("error", "class AreaTable --> getAllDistrict()");
			} finally {
				if (null != cursor) {
					cursor.close();
					db.close();
				}
			}
			// The seven fixed entries are appended after the query, even when it failed. The
			// result is therefore never empty while the database opens, and null comes back only
			// when it cannot be opened.
			allDistrict.add(new City("北京", 110000));
			allDistrict.add(new City("天津", 120000));
			allDistrict.add(new City("上海", 310000));
			allDistrict.add(new City("重庆", 500000));
			allDistrict.add(new City("台湾", 710000));
			allDistrict.add(new City("香港", 810000));
			allDistrict.add(new City("澳门", 820000));
			cities = new City[allDistrict.size()];
			allDistrict.toArray(cities);
		}
		return cities;
	}
	
	/**
	 * The loop keeps the last row it reads. The result is "" when no row matches or the query
	 * throws, and null when the database cannot be opened.
	 */
	public static String getProvinceById(Context context, int provinceId) {
		Cursor cursor = null;
		String province = "";
		String[] columns = new String[]{"distinct province_short_name"};
		String selection = String.format("province_id=%s", provinceId);
		SQLiteDatabase db = getAreaSQLiteDatabase(context);
		if (null != db) {
			try {
				cursor = db.query(TABLE_NAME, columns, selection, null, null, null, null);
				if (null != cursor) {
					while (cursor.moveToNext()) {
						province = cursor.getString(0);
					}
				}
			} catch(Exception e) {
			} finally {
				if (null != cursor) {
					cursor.close();
					db.close();
				}
			}
			return province;
		}
		return null;
	}
	
	/**
	 * Follows the same pattern as getProvinceById, keyed by city_id alone, with the same "" and
	 * null results.
	 */
	public static String getCityById(Context context, int cityId) {
		Cursor cursor = null;
		String city = "";
		String[] columns = new String[]{"distinct city_short_name"};
		String selection = String.format("city_id=%s", cityId);
		SQLiteDatabase db = getAreaSQLiteDatabase(context);
		if (null != db) {
			try {
				cursor = db.query(TABLE_NAME, columns, selection, null, null, null, null);
				if (null != cursor) {
					while (cursor.moveToNext()) {
						city = cursor.getString(0);
					}
				}
			} catch(Exception e) {
			} finally {
				if (null != cursor) {
					cursor.close();
					db.close();
				}
			}
			return city;
		}
		return null;
	}

	/**
	 * district_id is selected too, but only column 0, the name, is read. The "" and null results
	 * follow getProvinceById.
	 */
	public static String getDistrictById(Context context, int districtId) {
		Cursor cursor = null;
		String district = "";
		String[] columns = new String[]{"distinct district_short_name", "district_id"};
		String selection = String.format("district_id=%s", districtId);
		SQLiteDatabase db = getAreaSQLiteDatabase(context);
		if (null != db) {
			try {
				cursor = db.query(TABLE_NAME, columns, selection, null, null, null, null);
				if (null != cursor) {
					while (cursor.moveToNext()) {
						district = cursor.getString(0);
					}
				}
			} catch(Exception e) {
			} finally {
				if (null != cursor) {
					cursor.close();
					db.close();
				}
			}
			return district;
		}
		return null;
	}
}
