// Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay puts on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
