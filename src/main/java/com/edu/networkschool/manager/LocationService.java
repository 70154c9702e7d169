package com.edu.networkschool.manager;

import android.content.Context;

/**
 * 百度定位服务。BaseApplication creates one at start; locating itself is done by HTLocationManager.
 */
public class LocationService {

	public LocationService(Context context) {
	}
}
