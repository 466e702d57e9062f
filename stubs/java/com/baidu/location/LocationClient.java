// Stand-in for the Baidu location SDK's LocationClient: on start() it reports, once and on the main thread, the device's last known location (android.location, as the run sets it) with the address Android's Geocoder gives for it.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The options are ignored here, while the Baidu SDK applies them: scan interval, coordinate
     * type, GPS use and address lookup.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final BDLocation found = locate();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started) {
                            for (BDLocationListener listener : listeners) {
                                listener.onReceiveLocation(found);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            return result;
        }
        if (best == null) {
            return result;
        }
        result.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? 61 : 161;
        // The latitude and longitude are Android's own WGS84 values, never converted to the Baidu
        // coordinate system that setCoorType picks in the Baidu SDK.
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        result.radius = best.getAccuracy();
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                result.province = address.getAdminArea();
                result.city = address.getLocality();
                result.district = address.getSubLocality();
                result.street = address.getThoroughfare();
            }
        } catch (Exception e) {
            // no address service: the location goes out without its address
        }
        return result;
    }
}
