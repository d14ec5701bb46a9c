// Stand-in for the Baidu map SDK's POI search listener: receives each search's result.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);
}
