/*
 * Stand-in for the Baidu Maps SDK, which no registry serves: navigation goes to the Baidu Maps app.
 * Starts ACTION_VIEW on baidumap://map/direction?origin=lat,lng&origin_name=..&destination=lat,lng
 * &destination_name=..; without the app startActivity throws ActivityNotFoundException.
 */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin="
                + point(option.startPoint) + "&origin_name=" + Uri.encode(option.startName)
                + "&destination=" + point(option.endPoint) + "&destination_name=" + Uri.encode(option.endName))));
    }

    private static String point(LatLng point) {
        return point.latitude + "," + point.longitude;
    }
}
