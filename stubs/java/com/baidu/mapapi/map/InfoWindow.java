// Stand-in for the Baidu map SDK's InfoWindow: a picture shown for a point of the map, tappable.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final BitmapDescriptor view;
    final OnInfoWindowClickListener listener;

    /**
     * position and yOffset are dropped here, while Baidu places the window by them.
     */
    public InfoWindow(BitmapDescriptor view, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.view = view;
        this.listener = listener;
    }
}
