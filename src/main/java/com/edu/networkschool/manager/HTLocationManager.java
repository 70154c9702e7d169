/*
 * Asks the Baidu location SDK for the device position and forwards fixes to a caller-supplied
 * listener. Each reqLocation call stores the listener, builds a new LocationClient, registers the
 * inner listener, sets GPS on, bd09ll coordinates, a 1000 ms scan span and full address, and
 * starts the client. The first fix is always forwarded. Later fixes are forwarded only while
 * isContinueReqLocation returns true; otherwise the client is stopped.
 */
package com.edu.networkschool.manager;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class HTLocationManager {
    public interface LocationResultListener {
        void result(BDLocation location);

        boolean isContinueReqLocation(BDLocation location);
    }

    /**
     * Never reset to true, so only the first fix received by this manager is forwarded
     * unconditionally, not the first fix of each request.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private LocationClient mLocClient;
    private LocationResultListener listener;
    private Context context;

    public HTLocationManager(Context context) {
        this.context = context;
    }

    public void reqLocation(LocationResultListener listener) {
        this.listener = listener;
        mLocClient = new LocationClient(context);
        MyLocationListenner myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    public void stop() {
        // Safe to call before reqLocation, because the null check covers a client that was never
        // created.
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || listener == null) {
                return;
            } else {
                if (isFirstLoc) {
                    isFirstLoc = false;
                    listener.result(location);
                } else {
                    // The caller decides per fix whether updates continue; returning false stops
                    // the client without forwarding that fix.
                    if (listener.isContinueReqLocation(location)) {
                        listener.result(location);
                    } else {
                        mLocClient.stop();
                    }
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
            Log.e("----------------", "");
        }
    }

}
