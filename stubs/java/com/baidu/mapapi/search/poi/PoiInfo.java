// Stand-in for the Baidu map SDK's PoiInfo: one place a search found, with its name, point and address.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String name;
	public LatLng location;
	public String address;
}
