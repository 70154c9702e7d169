// Stand-in for the Baidu Location SDK (com.baidu.location): a location device. start() reports a
// fix to every registered listener on the main thread, and again every scanSpan ms (when it is at
// least 1000) until stop(). The fix comes from the system property "location", formatted
// "latitude,longitude,country,province,city,district,street,cityCode"; when it is unset or
// malformed the fix has no address.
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
            BDLocation location = readFix();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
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

    public boolean isStarted() {
        return started;
    }

    private static BDLocation readFix() {
        String setting = System.getProperty("location");
        if (setting != null) {
            String[] f = setting.split(",", -1);
            if (f.length == 8) {
                try {
                    Double.parseDouble(f[0].trim());
                    Double.parseDouble(f[1].trim());
                    return new BDLocation(new Address(f[2].trim(), f[3].trim(), f[4].trim(),
                            f[5].trim(), f[6].trim(), f[7].trim()));
                } catch (NumberFormatException e) {
                    // not a position: no fix
                }
            }
        }
        return new BDLocation(null);
    }
}
