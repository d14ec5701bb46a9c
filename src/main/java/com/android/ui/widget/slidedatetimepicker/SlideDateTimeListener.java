package com.android.ui.widget.slidedatetimepicker;

import java.util.Date;

/**
 *Base SlideDateTimeListener class
 */
public abstract class SlideDateTimeListener {
	
	/**
	 * Triggered upon a date and time being set
	 * @param date The java Date object that the user set
	 */
	public abstract void onDateTimeSet(Date date);
	
	/**
	 * Called when the user hits the cancel button
	 * This method should be overridden if you want to know when the user canceled the dialog
	 */
	public void onDateTimeCancel(){ /* To be overridden */ }

}
