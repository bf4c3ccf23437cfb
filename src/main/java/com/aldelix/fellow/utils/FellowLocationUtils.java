/*
 * Formats the straight-line distance between two coordinates, in kilometres, as text.
 */
package com.aldelix.fellow.utils;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

import java.text.DecimalFormat;

public class FellowLocationUtils {

    public static String getDistance(double aLatitude, double aLongitude, double bLatitude, double bLongitude) {
        float dist = AMapUtils.calculateLineDistance(new LatLng(aLatitude, aLongitude), new LatLng(bLatitude, bLongitude)) / 1000;
        DecimalFormat df;
        // calculateLineDistance gives metres, which are divided by 1000 above. Up to 100 km keeps
        // two decimals, so 2500 m gives "2.50"; beyond that it shows whole numbers, so 123456 m
        // gives "123".
        if (dist <= 100) {
            df = new DecimalFormat("0.00");
        } else {
            df = new DecimalFormat("0");
        }
        return df.format(dist);
    }
}
