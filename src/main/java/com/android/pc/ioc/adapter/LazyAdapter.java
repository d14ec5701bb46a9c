/*
 * Adapter for lists with a single item type. It passes one holder class to MultipleLazyAdapter,
 * whose default index of 0 picks that class for every position; T and H only type the factory's
 * result.
 */
package com.android.pc.ioc.adapter;

import android.widget.AbsListView;

import java.util.List;

/**
 * 只有一种列表项的适配器
 *
 * @param <T> 数据类型
 * @param <H> holder 类型
 */
public class LazyAdapter<T, H> extends MultipleLazyAdapter {

	public LazyAdapter(AbsListView listView, List<?> data, Class<?> holderClass) {
		super(listView, data, holderClass);
	}

	public static <T, H> LazyAdapter<T, H> createAdapter(AbsListView listView, List<?> data, Class<?> holderClass) {
		return new LazyAdapter<T, H>(listView, data, holderClass);
	}
}
