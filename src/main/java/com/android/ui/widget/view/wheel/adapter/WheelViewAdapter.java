package com.android.ui.widget.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter.
 * Wheel的数据管理器。
 *为WheelView提供每个滚动项的内容视图Item的管理，
 *由于的WheelAdapter只能为每个滚动项的文本内容的接口，
 *如果要提供图片等复杂内容，就可以使用WheelViewAdapter
 */
public interface WheelViewAdapter {
    /**
     *获取可用视图的数量。
     */
    int getItemsCount();

    /**
     *链接在一个单独的可视项（item view）和wheel view
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     *返回空的Item（当某个滚动item没有文本内容，显示空白view）
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册数据源的观察者对象，用于数据源的刷新动作的监听
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     *取消数据源的观察者对象
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
