/*
 * Two interval kinds; isHalf returns false for QUARTER and for null.
 */
package com.android.ui.widget.view.pickerview.enums;

/**
 * 时间区间类型：半小时、一刻钟
 */
public enum IntervalsTypeEnum {
	HALF, QUARTER;

	public static boolean isHalf(IntervalsTypeEnum type) {
		return type == HALF;
	}
}
