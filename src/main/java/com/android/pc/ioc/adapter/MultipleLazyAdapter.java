/*
 * List adapter that builds each row from a holder class. The holder is created through its
 * no-argument constructor, its @InjectLayer layout is inflated and its fields are injected, and it
 * is remembered per row view so recycled rows reuse it. Subclasses override
 * indexOfLayoutsAtPosition to choose the holder class, which also gives the view type. On each
 * bind the holder either handles the row itself or supplies values by field name for its TextView
 * fields.
 */
package com.android.pc.ioc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.invoker.InjectInvoker;
import com.android.pc.ioc.invoker.InjectViewInvoker;
import com.android.pc.ioc.util.ContextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 多种列表项的适配器：每种列表项一个 holder 类（OnAdapterListener），indexOfLayoutsAtPosition 决定每个位置用哪一个。
 * 新建列表项时创建 holder，加载它的 @InjectLayer 布局并注入控件和监听（回调对象为 holder）
 */
public class MultipleLazyAdapter extends BaseAdapter {
	public Context context;
	private List<?> data;
	private final Class<?>[] holderClasses;
	/**
	 * Weak keys let row views that the list drops be collected together with their holders.
	 */
	private final WeakHashMap<View, OnAdapterListener> holders = new WeakHashMap<View, OnAdapterListener>();
	private Object tag;

	public MultipleLazyAdapter(AbsListView listView, List<?> data, Class<?>... holderClasses) {
		this.context = listView.getContext();
		this.data = data;
		this.holderClasses = holderClasses;
	}

	/**
	 * 该位置所用 holder 在构造参数中的序号
	 */
	public int indexOfLayoutsAtPosition(int position) {
		// By default every position maps to the first holder class; any override must return an
		// index below getViewTypeCount.
		return 0;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public Object getData(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// At least 1, because the list needs a positive count even when no holder class is given.
		return Math.max(1, holderClasses.length);
	}

	@Override
	public int getItemViewType(int position) {
		return indexOfLayoutsAtPosition(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Class<?> holderClass = holderClasses[indexOfLayoutsAtPosition(position)];
		OnAdapterListener holder = convertView == null ? null : holders.get(convertView);
		// A recycled view is reused only when its stored holder has the class this position needs;
		// otherwise a new holder and row view are made.
		if (holder == null || holder.getClass() != holderClass) {
			try {
				// setAccessible lets non-public constructors work; the class still needs a
				// declared no-argument constructor.
				Constructor<?> constructor = holderClass.getDeclaredConstructor();
				constructor.setAccessible(true);
				holder = (OnAdapterListener) constructor.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(holderClass.getName(), e);
			}
			// Inflated against parent for its layout params but not attached, since the list
			// attaches rows itself; a holder class without @InjectLayer throws
			// NullPointerException here.
			convertView = LayoutInflater.from(context).inflate(holderClass.getAnnotation(InjectLayer.class).value(), parent, false);
			ContextUtils.injectViews(holder, convertView);
			// Keyed by the new row view, so the next recycle of this view finds this holder.
			holders.put(convertView, holder);
		}
		if (!holder.willDealItemView(this, position)) {
			// Walks each injected view field of the holder class, e.g. a field named title gets
			// the value returned for "title".
			for (InjectInvoker invoker : ContextUtils.getViewInvokers(holderClass, null, null)) {
				Field field = ((InjectViewInvoker) invoker).getField();
				Object value = holder.valueOfItemView(this, position, field.getName());
				// A null value skips the field and leaves its text as it was.
				Object view = value == null ? null : get(field, holder);
				// Values that are not a CharSequence are shown through toString; fields that
				// aren't TextViews ignore the value.
				if (view instanceof TextView) {
					((TextView) view).setText(value instanceof CharSequence ? (CharSequence) value : value.toString());
				}
			}
		}
		// Called on every bind, whether or not the holder handled the row itself.
		holder.didDealedItemView(this, position);
		return convertView;
	}

	private static Object get(Field field, Object holder) {
		try {
			return field.get(holder);
		} catch (IllegalAccessException e) {
			// A field that can't be read counts as absent, so no text is set.
			return null;
		}
	}
}
