// Stand-in for the Baidu map SDK's POI search result: the places found, empty when none.
package com.baidu.mapapi.search.poi;

import java.util.List;

public class PoiResult {

	private final List<PoiInfo> places;

	PoiResult(List<PoiInfo> places) {
		this.places = places;
	}

	public List<PoiInfo> getAllPoi() {
		return places;
	}
}
