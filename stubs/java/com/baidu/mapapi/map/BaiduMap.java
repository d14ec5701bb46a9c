// Stand-in for the Baidu map SDK's BaiduMap: no map tiles are drawn. Each marker the code adds is shown on the
// MapView as a small label with its title, placed by its distance from the map's centre at the map's zoom,
// and a tap on it goes to the marker-click listener, as on a map; the info window is shown the same way.
// Each status change is told to the status-change listener. There is no my-location layer.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mapView;
	private final Map<Marker, View> markerLabels = new LinkedHashMap<Marker, View>();
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 3);
	private InfoWindow infoWindow;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	/** 添加覆盖物（这里只有标注） */
	public Overlay addOverlay(OverlayOptions options) {
		final Marker marker = (Marker) options.create();
		TextView label = new TextView(mapView.getContext());
		label.setText(marker.getTitle());
		label.setTextSize(12);
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		markerLabels.put(marker, label);
		show(label, marker.getPosition(), 0);
		return marker;
	}

	/** 清除所有覆盖物和信息窗 */
	public void clear() {
		for (View label : markerLabels.values()) {
			mapView.removeView(label);
		}
		markerLabels.clear();
		hideInfoWindow();
	}

	/** 无动画，直接到位 */
	public void animateMapStatus(MapStatusUpdate update) {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(mapStatus);
		}
		mapStatus = update.status;
		for (Map.Entry<Marker, View> entry : markerLabels.entrySet()) {
			place(entry.getValue(), entry.getKey().getPosition(), 0);
		}
		if (infoWindow != null) {
			place(infoWindow.view, infoWindow.position, infoWindow.yOffset);
		}
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(mapStatus);
			statusChangeListener.onMapStatusChangeFinish(mapStatus);
		}
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		show(window.view, window.position, window.yOffset);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	private void show(View view, LatLng position, int yOffset) {
		mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		place(view, position, yOffset);
	}

	/** 按地图中心和缩放级别摆到该点上（墨卡托投影：级别每加一，放大一倍） */
	private void place(View view, LatLng position, int yOffset) {
		double pixelsPerDegree = 256 * Math.pow(2, mapStatus.zoom) / 360;
		view.setTranslationX((float) ((position.longitude - mapStatus.target.longitude) * pixelsPerDegree));
		view.setTranslationY((float) ((mapStatus.target.latitude - position.latitude) * pixelsPerDegree
				/ Math.cos(Math.toRadians(position.latitude))) + yOffset);
	}
}
