/*
 * Adds single- or multiple-choice selection to a ListView of SelectedBaseData items, keeping each
 * item's choice in its own isSelected flag and refreshing the adapter after each change. The
 * chained setters configure it, then wrapper() installs the adapter and a click listener for the
 * chosen mode; the selection listener for that mode must be set before the first click. Multiple
 * mode also keeps selectedDatas, seeded at wrapper() from items already selected and capped by
 * maxSelected.
 */
package com.wellebex.ticket.anhui.utils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.wellebex.ticket.anhui.object.SelectedBaseData;

import java.util.ArrayList;
import java.util.List;

public class ListSelectWrapperUtil {

	private SelectedMode mMode;
	private List<? extends SelectedBaseData> datas;
	private Class<? extends OnAdapterListener> viewHolder;
	private MultipleLazyAdapter adapter;
	private ListView lv;
	private onSingleItemSelectedListener singleItemSelectedListener;
	private List<SelectedBaseData> selectedDatas;
	private onMultipleItemSelectedListener multipleItemSelectedListener;
	/**
	 * Null or empty lets every row be clicked; otherwise only rows whose layout index from the
	 * adapter is listed react.
	 */
	private ArrayList<Integer> canSelectedViewHolderIndex;
	/**
	 * Read only in single mode: lets a second click on the selected row clear it.
	 */
	private boolean mCanCancelable = true;
	private OnItemSelectedCondition mOnItemSelectedCondition;
	/**
	 * Handed to the adapter in wrapperAdapter, so setTag takes effect only when called before
	 * wrapper().
	 */
	private Object object;
	private int maxSelected = Integer.MAX_VALUE;
	
	public ListSelectWrapperUtil(ListView lv, List<? extends SelectedBaseData> datas, SelectedMode mode) {
		this.lv = lv;
		// The list is kept by reference, so selection changes are written into the caller's items.
		this.datas = datas;
		this.mMode = mode;
	}

	public ListSelectWrapperUtil(ListView lv, List<? extends SelectedBaseData> datas, Class<? extends OnAdapterListener> viewHolder, SelectedMode mode) {
		this.lv = lv;
		this.datas = datas;
		this.viewHolder = viewHolder;
		this.mMode = mode;
	}

	//设置在viewholder中哪些位置是可以被选择的
	public ListSelectWrapperUtil setCanSelectedViewHolderIndex(ArrayList<Integer> index){
		canSelectedViewHolderIndex = index;
		return this;
	}
	
	//设置在viewholder中哪些位置是可以被选择的
	public ListSelectWrapperUtil setCanSelectedViewHolderIndex(int index){
		canSelectedViewHolderIndex = new ArrayList<Integer>();
		canSelectedViewHolderIndex.add(index);
		return this;
	}
	
	//如果传进来的listview已经存在adapter则可以将原有adapter传进来
	public ListSelectWrapperUtil setAdapter(MultipleLazyAdapter adapter) {
		this.adapter = adapter;
		return this;
	}
	
	public ListSelectWrapperUtil setTag(Object o) {
		object = o;
		return this;
	}
	
	public ListSelectWrapperUtil setCanCancelable(boolean b){
		mCanCancelable = b;
		return this;
	}
	
	public enum SelectedMode {
		SINGLE, MULTIPLE
	}

	/**
	 * Call after setAdapter and setTag; the listeners, condition, index list and maximum are read
	 * at click time.
	 */
	public void wrapper() {
		switch (mMode) {
		case SINGLE:
			wrapperSingleListView();
			break;
		case MULTIPLE:
			// Seeding with preselected items makes them count toward maxSelected and appear in the
			// first callback.
			selectedDatas = new ArrayList<SelectedBaseData>();
			for (SelectedBaseData data : datas) {
				if(data.isSelected()){
					selectedDatas.add(data);
				}
			}
			wrapperMultipleListView();
			break;

		default:
			break;
		}
	}

	private void wrapperSingleListView() {
		wrapperAdapter();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// && binds tighter than ||, so this reads: (index list set and containing this
				// row's layout index) or (list null or empty).
				if(canSelectedViewHolderIndex != null && !canSelectedViewHolderIndex.isEmpty() && canSelectedViewHolderIndex.contains(adapter.indexOfLayoutsAtPosition(position)) || canSelectedViewHolderIndex == null || canSelectedViewHolderIndex.isEmpty()){
					// position indexes datas directly, so datas must be in the adapter's order.
					SelectedBaseData data = datas.get(position);
					if(singleItemSelectedListener == null){
						throw new NullPointerException("you must set a onSingleItemSelectedListener");
					}else if(mOnItemSelectedCondition == null || mOnItemSelectedCondition.canSelected(position)){
						// With mCanCancelable false, clicking the selected row takes the else
						// branch: the reset clears it and the toggle selects it again, so it is
						// reported once more.
						if(data.isSelected() && mCanCancelable){
							data.setIsSelected(false);
							singleItemSelectedListener.onSelected(null,-1);
						}else{
							// Clearing every item first keeps at most one selected; the toggle
							// then always sets true.
							resetDataSelected();
							datas.get(position).setIsSelected(!datas.get(position).isSelected());
							singleItemSelectedListener.onSelected(datas.get(position),position);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void wrapperMultipleListView() {
		wrapperAdapter();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(canSelectedViewHolderIndex != null && !canSelectedViewHolderIndex.isEmpty() && canSelectedViewHolderIndex.contains(adapter.indexOfLayoutsAtPosition(position)) || canSelectedViewHolderIndex == null || canSelectedViewHolderIndex.isEmpty()){
					SelectedBaseData data = datas.get(position);
					if(multipleItemSelectedListener == null){
						throw new NullPointerException("you must set a onMultipleItemSelectedListener");
					}else if(mOnItemSelectedCondition == null || mOnItemSelectedCondition.canSelected(position)){
						if(data.isSelected()){
							data.setIsSelected(false);
							// List.remove matches by equals, so the first equal item is removed.
							selectedDatas.remove(data);
							multipleItemSelectedListener.onSelected(selectedDatas);
						}else{
							// Example: with maxSelected 3 and three items chosen, a fourth click
							// only shows the toast, though the adapter still refreshes.
							if (selectedDatas.size() < maxSelected) {
								selectedDatas.add(data);
								datas.get(position).setIsSelected(!datas.get(position).isSelected());
								multipleItemSelectedListener.onSelected(selectedDatas);
							} else {
								Toast.makeText(lv.getContext(), "您已超过最大可购买数", Toast.LENGTH_SHORT).show();
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	private void wrapperAdapter() {
		if(adapter == null){
			// An adapter from setAdapter is reused; otherwise one is built from datas and
			// viewHolder.
			adapter = LazyAdapter.createAdapter(lv, datas, viewHolder);
		}
		if(object != null){
			adapter.setTag(object);
		}
		lv.setAdapter(adapter);
	}
	
	public MultipleLazyAdapter getAdapter(){
		return adapter;
	}
	
	private void resetDataSelected(){
		for (SelectedBaseData data : datas) {
			data.setIsSelected(false);
		}
	}
	
	public ListSelectWrapperUtil setSingleItemSelectedListener(onSingleItemSelectedListener singleItemSelectedListener){
		this.singleItemSelectedListener = singleItemSelectedListener;
		return this;
	}
	
	public interface onSingleItemSelectedListener{
		public void onSelected(SelectedBaseData p, int index);
	}
	
	public ListSelectWrapperUtil setMultipleItemSelectedListener(onMultipleItemSelectedListener multipleItemSelectedListener){
		this.multipleItemSelectedListener = multipleItemSelectedListener;
		return this;
	}
	
	public interface onMultipleItemSelectedListener{
		public void onSelected(List<SelectedBaseData> p);
	}
	
	public interface OnItemSelectedCondition{
		public boolean canSelected(int position);
	}
	// 是否可以选中当前位置
	public ListSelectWrapperUtil setItemSelectedCondition(OnItemSelectedCondition onItemSelectedCondition) {
		this.mOnItemSelectedCondition = onItemSelectedCondition;
		return this;
	}
	
	public ListSelectWrapperUtil setMaxSelected(int max) {
		this.maxSelected = max;
		return this;
	}


}
