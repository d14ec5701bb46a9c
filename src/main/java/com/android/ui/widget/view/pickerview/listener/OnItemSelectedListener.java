package com.android.ui.widget.view.pickerview.listener;

/**
 * Reports the wheel position once scrolling settles.
 */
public interface OnItemSelectedListener {
   /**
    * 滚动结束
    * @param index 滑轮当前的位置
    */
	public void onItemSelected(int index);
}
