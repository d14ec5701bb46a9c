package com.android.ui.widget.view.listview.pulltozoom;

import android.content.res.TypedArray;
import android.view.View;

/**
 * 下拉放大控件接口
 * 
 * @param <T>
 */
public interface IPullToZoom<T extends View> {
	
	/**
	 * 下拉放大是否启用
	 * 
	 * @return
	 */
	boolean isPullToZoomEnabled();

	/**
	 * 下拉放大是否启用视差效果
	 * 
	 * @return
	 */
	boolean isParallax();

	/**
	 * 在下拉放大时是否启用隐藏头部
	 * 
	 * @return
	 */
	boolean isHideHeader();

	/**
	 * 处理全部属性
	 * 
	 * @param a
	 */
	void handleStyledAttributes(TypedArray a);

	/**
	 * 获取可以下拉的View
	 * 
	 * @return t
	 */
	T getPullRootView();

	/**
	 * 下拉时实际变更大小的View
	 * 
	 * @return
	 */
	View getZoomView();

	/**
	 * 拉伸的View对象
	 * 
	 * @return
	 */
	View getHeaderView();

	/**
	 * Reports whether a zoom is in progress, unlike isPullToZoomEnabled, which only tells whether
	 * zooming is allowed.
	 */
	boolean isZooming();
}
