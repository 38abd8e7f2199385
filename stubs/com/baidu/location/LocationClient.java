/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location), written for this project.
 * Baidu's service is not here: start() hands on Android's last known location (GPS, else network)
 * to the listeners on the main thread, once; with no known location nothing is handed on.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        Location known = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            known = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (known == null) {
                known = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            known = null;
        }
        if (known != null) {
            final BDLocation fix = new BDLocation(known.getLatitude(), known.getLongitude());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                        listener.onReceiveLocation(fix);
                    }
                }
            });
        }
    }

    public void stop() {
        started = false;
    }
}
