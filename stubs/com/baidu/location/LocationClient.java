// Stand-in for the Baidu location SDK's LocationClient: reports the position set in system property baidu.location ("lat,lng[,locType[,city[,address]]]").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    public static final String PROPERTY = "baidu.location";
    private static final String DEFAULT_LOCATION = "31.230416,121.473701,61,上海市,中国上海市黄浦区人民大道200号";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored in this stub, unlike the Baidu SDK, which uses it to reach its
     * location service.
     */
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    BDLocation currentLocation() {
        BDLocation l = new BDLocation();
        l.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Each report reads its fix from this system property, not from GPS or network as the
        // Baidu SDK does, and a value that does not parse gives a failed fix.
        String[] f = System.getProperty(PROPERTY, DEFAULT_LOCATION).split(",");
        try {
            l.latitude = Double.parseDouble(f[0].trim());
            l.longitude = Double.parseDouble(f[1].trim());
            l.locType = f.length > 2 ? Integer.parseInt(f[2].trim()) : BDLocation.TypeGpsLocation;
        } catch (RuntimeException e) {
            l.latitude = l.longitude = 0;
            l.locType = BDLocation.TypeCriteriaException;
        }
        switch (l.locType) {
            case BDLocation.TypeGpsLocation:
                l.locTypeDescription = "GPS location successful";
                l.radius = 10f;
                l.satelliteNumber = 8;
                l.gpsAccuracyStatus = 1;
                break;
            case BDLocation.TypeNetWorkLocation:
                l.locTypeDescription = "NetWork location successful";
                l.radius = 40f;
                break;
            case BDLocation.TypeOffLineLocation:
                l.locTypeDescription = "Offline location successful";
                l.radius = 100f;
                break;
            default:
                l.locTypeDescription = "location failed";
                l.latitude = l.longitude = 0;
                return l;
        }
        if (option.needAddress) {
            l.country = "中国";
            l.countryCode = "0";
            l.city = f.length > 3 ? f[3].trim() : null;
            l.addrStr = f.length > 4 ? f[4].trim() : null;
        }
        if (option.needLocationDescribe && l.addrStr != null) {
            l.locationDescribe = "在" + l.addrStr + "附近";
        }
        return l;
    }
}
