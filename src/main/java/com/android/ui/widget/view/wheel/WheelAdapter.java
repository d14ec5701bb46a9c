package com.android.ui.widget.view.wheel;

/**
 * Numeric Wheel adapter.
 * 数字Wheel的数据管理器。
 * 为WheelView提供每个滚动项的文本内容
 */
public interface WheelAdapter {

    /**
     *获取数据源Items的总数量
     */
    public int getItemsCount();
    
    /**
     *获取数据源中指定index的元素的内容，文本内容
     */
    public String getItem(int index);
    
    /**
     *返回Item的最大长度（用于确定WheelView控件的宽度）
     */
    public int getMaximumLength();
}
