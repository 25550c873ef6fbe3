/*
 * Stand-in for the Baidu location SDK's LocationClient (a device, not available here).
 * It reports the place given by these system properties, read at each report:
 *   sixteen.location.city      e.g. "杭州市" (decisive; unset or empty = no fix, nothing is reported)
 *   sixteen.location.province  e.g. "浙江省" (optional)
 *   sixteen.location.district  e.g. "西湖区" (optional)
 * After start() the listeners get a BDLocation on the main thread (posted, never inside the call),
 * then again every scanSpan ms (when scanSpan >= 1000) until stop(). With setIsNeedAddress(false)
 * the address fields are null.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            String city = System.getProperty("sixteen.location.city");
            if (city != null && !city.isEmpty()) {
                BDLocation location = option.isNeedAddress()
                        ? new BDLocation(System.getProperty("sixteen.location.province"), city,
                        System.getProperty("sixteen.location.district"))
                        : new BDLocation(null, null, null);
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    /**
     * The context is ignored in this stub, while the Baidu SDK's client uses it to bind its
     * location service.
     */
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
