// 替身：代替百度定位 SDK 的 LocationClient（定位服务）。start 在工作线程里取 Android LocationManager 的
// 最近一次位置，用 Geocoder 查出城市，再在主线程交给监听器（没有位置或查不到城市时 city 为 null）。
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    // 每次 start/stop 加一，旧的定位结果不再送出
    private int round;
    private boolean started;

    /**
     * Needs no Baidu key or service entry in the manifest, unlike the Baidu SDK.
     */
    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        geocoder = new Geocoder(this.context, Locale.CHINA);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    // 已经开始时不重复开始
    public void start() {
        if (started) {
            return;
        }
        started = true;
        locate(++round);
    }

    public void stop() {
        started = false;
        round++;
    }

    private void locate(final int myRound) {
        final LocationClientOption opt = option;
        Thread worker = new Thread(new Runnable() {
            public void run() {
                final String city = findCity(opt);
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (myRound != round) {
                            return;
                        }
                        BDLocation location = new BDLocation(city);
                        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                            listener.onReceiveLocation(location);
                        }
                        if (myRound == round && opt.scanSpan >= 1000) {
                            mainHandler.postDelayed(new Runnable() {
                                public void run() {
                                    if (myRound == round) {
                                        locate(myRound);
                                    }
                                }
                            }, opt.scanSpan);
                        }
                    }
                });
            }
        }, "location");
        worker.setDaemon(true);
        worker.start();
    }

    private String findCity(LocationClientOption opt) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Only each provider's last known position is read and no new fix is requested,
            // whereas the Baidu SDK actively locates.
            for (String provider : manager.getAllProviders()) {
                if (!opt.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            // 没有定位权限：当作没有位置
        }
        if (best == null || !opt.needAddress || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = geocoder.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            // 地址服务不可用：城市为 null
        }
        return null;
    }
}
