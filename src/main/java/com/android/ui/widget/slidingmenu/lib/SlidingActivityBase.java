/*
 * Contract for an activity that hosts a SlidingMenu. It supplies the view shown behind the content
 * and exposes the menu. It switches which of the content, primary menu or secondary menu is
 * visible, and chooses whether the action bar slides along.
 */
package com.android.ui.widget.slidingmenu.lib;

import android.view.View;
import android.view.ViewGroup;

import com.android.ui.widget.slidingmenu.SlidingMenu;

public interface SlidingActivityBase {
	
	public abstract void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	public abstract void setBehindContentView(int viewId);

	public abstract void setBehindContentView(View view);

	public abstract SlidingMenu getSlidingMenu();
	
	public abstract void toggle();
	
	public abstract void showContent();

	public abstract void showMenu();
	
	public abstract void showSecondaryMenu();

	public abstract void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
	
}
