/* Stand-in for the Baidu Maps SDK, which no registry serves (see BaiduMapNavigation). */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {
    String startName;
    String endName;
    LatLng startPoint;
    LatLng endPoint;

    public void startName(String name) {
        startName = name;
    }

    public void startPoint(LatLng point) {
        startPoint = point;
    }

    public void endName(String name) {
        endName = name;
    }

    public void endPoint(LatLng point) {
        endPoint = point;
    }
}
