/*
 * Looks up provinces, cities within a province and districts within a city from a separate bundled
 * area database. Each result is an array of id and name pairs sorted by id. The three public
 * methods differ only in the columns, filter and order they pass to getPairsResult, which opens
 * the database, copies the rows and closes it.
 */
package com.aldelix.fellow.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldelix.fellow.R;

public class SearchAreaTable {

    private static final String AREA_DB_NAME = "search_area.db";
    private static final String TABLE_NAME = "tb_core_search_area";

    private static SQLiteDatabase getAreaSQLiteDatabase(Context context) {
        return DatabaseUtils.getSQLiteDatabase(context, AREA_DB_NAME, R.raw.search_area);
    }

    public static LocationPair[] getAllProvincePairs(Context context) {
        // query joins the columns after SELECT, so the leading distinct applies to the id and name
        // together.
        String[] colums = new String[]{"distinct province_id", "province_short_name"};
        String sortOrder = "province_id";

        return getPairsResult(context, colums, null, sortOrder);
    }

    public static LocationPair[] getAllCityByProvinceId(Context context, int provinceId) {
        // A single string naming both columns yields the same SELECT text as listing them as two
        // entries.
        String[] colums = new String[]{"distinct city_id, city_short_name"};
        // Example: provinceId 11 gives the filter province_id=11.
        String whereClause = String.format("province_id=%s", provinceId);
        String sortOrder = "city_id";

        return getPairsResult(context, colums, whereClause, sortOrder);
    }

    public static LocationPair[] getAllDistrictByProvinceIdAndCityId(Context context, int provinceId, int cityId) {
        String[] colums = new String[]{"distinct district_id", "district_short_name"};
        String whereClause = String.format("province_id=%s and city_id=%s", provinceId, cityId);
        String sortOrder = "district_id";

        return getPairsResult(context, colums, whereClause, sortOrder);
    }

    private static LocationPair[] getPairsResult(Context context, String[] columns, String selection, String sortOrder) {
        Cursor cursor = null;
        LocationPair[] pairsArr = null;

        SQLiteDatabase db = getAreaSQLiteDatabase(context);
        if (db != null) {
            try {
                cursor = db.query(TABLE_NAME, columns, selection, null, null, null, sortOrder);

                // The array is sized from the row count. With no rows it stays null, and the
                // method returns null.
                if (cursor != null && cursor.getCount() > 0) {
                    pairsArr = new LocationPair[cursor.getCount()];
                }

                int pairIndex = 0;
                while (cursor.moveToNext()) {
                    // Column 0 is the id and column 1 the name, matching the order in which every
                    // caller lists its columns.
                    pairsArr[pairIndex] = new LocationPair(cursor.getInt(0), cursor.getString(1));
                    pairIndex++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                    db.close();
                }
            }
        }
        return pairsArr;
    }
}
