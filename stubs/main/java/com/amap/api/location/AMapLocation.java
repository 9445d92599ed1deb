/*
 * Stand-in for AMap's location result: an android.location.Location with an error code and the
 * address parts (empty strings when unknown), filled from android.location.Address.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {

	/** No location known. */
	public static final int ERROR_CODE_FAILURE_LOCATION = 8;
	/** No permission to read the location. */
	public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
	/** Result source: a last known (cached) position. */
	public static final int LOCATION_TYPE_CACHE = 4;

	private int errorCode;
	private String country = "";
	private String province = "";
	private String city = "";
	private String district = "";
	private String road = "";
	private String address = "";
	private String adCode = "";

	public AMapLocation(int errorCode) {
		super("");
		this.errorCode = errorCode;
	}

	public AMapLocation(Location location) {
		super(location);
	}

	void setAddress(Address a) {
		country = text(a.getCountryName());
		province = text(a.getAdminArea());
		city = text(a.getLocality());
		district = text(a.getSubLocality() != null ? a.getSubLocality() : a.getSubAdminArea());
		road = text(a.getThoroughfare());
		adCode = text(a.getPostalCode());
		if (a.getMaxAddressLineIndex() >= 0) {
			address = text(a.getAddressLine(0));
		} else {
			address = province + city + district + road;
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getLocationType() {
		return LOCATION_TYPE_CACHE;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getRoad() {
		return road;
	}

	public String getAddress() {
		return address;
	}

	/** The stand-in knows no AMap city codes. */
	public String getCityCode() {
		return "";
	}

	public String getAdCode() {
		return adCode;
	}
}
