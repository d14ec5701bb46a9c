/*
 * Six constants naming picker layouts; no behavior is attached to them here.
 */
package com.android.ui.widget.view.pickerview.enums;

/**
 * 时间选择器类型：决定显示哪些滚轮
 */
public enum TimePickerTypeEnum {
	ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, MONTH_DAY_TIME
}
