/*
 * Callback that signals an activity's back action.
 */
package com.wellebex.ticket.anhui.listener;

/**
 * 此类描述的是：Activity的Listener
 */
public interface OnActivityListener {
	
	public void onActivityBack();
	
}
