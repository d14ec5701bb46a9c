package com.android.pc.ioc.adapter;

/**
 * 列表项 holder：类上的 @InjectLayer 为列表项布局，@InjectView 字段按名注入。
 * 每个位置依次回调 willDealItemView、每个注入字段的 valueOfItemView、didDealedItemView
 */
public interface OnAdapterListener {
	/**
	 * @return true 时不再为各字段取值，由 holder 自己处理列表项
	 */
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position);

	/**
	 * @return 字段 name 的值，非 null 时显示为该 TextView 的文字
	 */
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String name);

	public void didDealedItemView(MultipleLazyAdapter adapter, int position);
}
