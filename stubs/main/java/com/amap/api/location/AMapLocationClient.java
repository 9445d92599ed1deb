/*
 * Stand-in for AMap's location client (the device's location service). startLocation reports,
 * on the main looper through the listener, android.location.LocationManager's last known location
 * (the first of the gps, network and passive providers that has one) with android.location.Geocoder's
 * address, or an AMapLocation whose getErrorCode() != 0 when there is none; again every interval
 * unless onceLocation. A run sets both through Robolectric's shadows: the last known location on
 * the LocationManager and the address on getGeocoder(context).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

	private static Geocoder geocoder;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			AMapLocation location = locate();
			if (listener != null) {
				listener.onLocationChanged(location);
			}
			if (!option.isOnceLocation()) {
				handler.postDelayed(this, option.getInterval());
			}
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The one Geocoder the stand-in asks for addresses. */
	public static synchronized Geocoder getGeocoder(Context context) {
		if (geocoder == null) {
			geocoder = new Geocoder(context.getApplicationContext());
		}
		return geocoder;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(locate);
		handler.post(locate);
	}

	public void stopLocation() {
		handler.removeCallbacks(locate);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
					LocationManager.PASSIVE_PROVIDER }) {
				if (last == null) {
					last = manager.getLastKnownLocation(provider);
				}
			}
		} catch (SecurityException e) {
			return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
		}
		if (last == null) {
			return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
		}
		AMapLocation location = new AMapLocation(last);
		if (option.isNeedAddress()) {
			try {
				List<Address> addresses = getGeocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					location.setAddress(addresses.get(0));
				}
			} catch (IOException e) {
				// no address service: the address parts stay empty
			}
		}
		return location;
	}
}
