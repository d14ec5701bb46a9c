/*
 * Lets an item supply the text a picker displays for it.
 */
package com.android.ui.widget.view.pickerview.model;

public interface IPickerViewData {
	public String getPickerViewText();
}
