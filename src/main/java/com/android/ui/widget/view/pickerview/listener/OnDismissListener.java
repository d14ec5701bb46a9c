/*
 * Declares a dismissal callback that receives one untyped object.
 */
package com.android.ui.widget.view.pickerview.listener;

public interface OnDismissListener {
	public void onDismiss(Object o);
}
