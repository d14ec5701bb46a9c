/*
 * Holds a selected flag for list items; getName returns null unless a subclass such as Passenger
 * overrides it.
 */
package com.wellebex.ticket.anhui.object;

/**
 * 可选列表项的基类（单选/多选列表用），记录是否选中
 */
public class SelectedBaseData {
	/** 是否选中 */
	protected boolean isSelected;

	public SelectedBaseData() {
	}

	/**
	 * 显示名称，由子类给出
	 */
	public String getName() {
		return null;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
