/*
 * Holds the bar color for a ProgressWheel that may not exist yet. A color set early is kept and
 * applied when the wheel is attached; a color set afterwards is applied at once.
 */
package com.android.pc.ioc.view.dialog;

/**
 * SweetAlertDialog 进度圈的设置，SweetAlertDialog.getProgressHelper() 返回；对话框显示前设的值在显示时生效
 */
public class ProgressHelper {
	private ProgressWheel progressWheel;
	/**
	 * Null until setBarColor is called, so an unset color leaves the wheel's own.
	 */
	private Integer barColor;

	void setProgressWheel(ProgressWheel progressWheel) {
		this.progressWheel = progressWheel;
		if (barColor != null) {
			progressWheel.setBarColor(barColor);
		}
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
		if (progressWheel != null) {
			progressWheel.setBarColor(barColor);
		}
	}
}
