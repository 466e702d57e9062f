// Stand-in for the Baidu map SDK's BaiduMap: the markers added to it are rows of its MapView (a tap tells the marker listener); the info window shows over them.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final LinearLayout markers;
    private final ImageView infoWindow;
    private OnMarkerClickListener onMarkerClickListener;

    BaiduMap(LinearLayout markers, ImageView infoWindow) {
        this.markers = markers;
        this.infoWindow = infoWindow;
    }

    /**
     * This call and the three below it do nothing in this stub, while in the Baidu SDK they set
     * the map type, show the my-location point and move the camera.
     */
    public void setMapType(int mapType) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public Marker addOverlay(OverlayOptions options) {
        // Only MarkerOptions are accepted here, and any other OverlayOptions throws
        // ClassCastException, while the Baidu SDK also draws polylines, circles and other
        // overlays.
        MarkerOptions markerOptions = (MarkerOptions) options;
        final Marker marker = new Marker(markerOptions);
        ImageView row = new ImageView(markers.getContext());
        row.setImageBitmap(markerOptions.icon.bitmap);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener != null) {
                    onMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        markers.addView(row);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void showInfoWindow(final InfoWindow window) {
        infoWindow.setImageBitmap(window.view.bitmap);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.listener != null) {
                    window.listener.onInfoWindowClick();
                }
            }
        });
        infoWindow.setVisibility(View.VISIBLE);
    }

    public void hideInfoWindow() {
        infoWindow.setVisibility(View.GONE);
    }
}
