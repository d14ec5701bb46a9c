/*
 * Binds a local list of SelectedBaseData items to an AbsListView and keeps their selection flags
 * in step with taps. The constructor builds a LazyAdapter from the list and view holder class. It
 * then installs a click listener that, by SelectedMode, toggles the tapped item's flag, maintains
 * selectedDatas and reports the change to baseCustom.onSelected. The flags live on the data items
 * themselves, so the adapter is refreshed after every tap to redraw them.
 */
package com.wellebex.ticket.anhui.model;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.wellebex.ticket.anhui.model.custom.BaseCustom;
import com.wellebex.ticket.anhui.object.SelectedBaseData;
import com.wellebex.ticket.anhui.utils.ListSelectWrapperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类描述的是：选择的本地数据ViewModel
 */
public class LocalListSelectViewModel {
    private Context context;
    private LazyAdapter<?, ?> adapter;
    private AbsListView view;
    private Class<?> viewHolder;
    private List<? extends SelectedBaseData> dataList;
    private ListSelectWrapperUtil.SelectedMode mode;
    private List<SelectedBaseData> selectedDatas;
    private BaseCustom baseCustom;
    /**
     * A null value counts as false, because the click handler tests Boolean.TRUE.equals; only
     * setCanCancelable(true) lets a single-mode tap clear the current selection.
     */
    private Boolean canCancelable;
    private Object object; // 私有标签存取

    public LocalListSelectViewModel(Context context, BaseCustom baseCustom, AbsListView view, Class<?> viewHolder,
            List<? extends SelectedBaseData> dataList, ListSelectWrapperUtil.SelectedMode mode) {
        this.context = context;
        this.baseCustom = baseCustom;
        this.view = view;
        this.viewHolder = viewHolder;
        this.dataList = dataList;
        this.mode = mode;
        init();
    }

    private void init() {
        selectedDatas = new ArrayList<SelectedBaseData>();
        adapter = LazyAdapter.createAdapter(view, dataList, viewHolder);
        // object is still null when the constructor calls init, so this branch does nothing then;
        // the tag reaches the adapter through setTag.
        if (object != null) {
            adapter.setTag(object);
        }
        view.setAdapter(adapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectedBaseData baseData = dataList.get(position);
                if (mode == ListSelectWrapperUtil.SelectedMode.SINGLE) {
                    if (baseData.isSelected() && Boolean.TRUE.equals(canCancelable)) {// 已经选择
                        baseData.setIsSelected(false);
                        baseCustom.onSelected(null);
                    } else {
                        // Clearing every flag first keeps at most one item selected, and the
                        // toggle below then always sets the tapped item to true. Example: item 2
                        // is selected, canCancelable is unset, and item 2 is tapped; the reset
                        // clears it, the toggle sets it again, and onSelected gets a list holding
                        // only item 2.
                        resetDataSelected();
                        selectedDatas.clear();
                        dataList.get(position).setIsSelected(!dataList.get(position).isSelected());
                        selectedDatas.add(0, dataList.get(position));
                        baseCustom.onSelected(selectedDatas);
                    }
                } else if (mode == ListSelectWrapperUtil.SelectedMode.MULTIPLE) {
                    // Deselecting reports null to onSelected even when other items stay selected;
                    // those remain in selectedDatas.
                    if (baseData.isSelected()) {// 已经选择
                        baseData.setIsSelected(false);
                        selectedDatas.remove(baseData);
                        baseCustom.onSelected(null);
                    } else {
                        // Selected items accumulate in tap order.
                        selectedDatas.add(baseData);
                        dataList.get(position).setIsSelected(!dataList.get(position).isSelected());
                        baseCustom.onSelected(selectedDatas);
                    }
                }
                // Any mode other than SINGLE or MULTIPLE, including null, changes no flags but
                // still refreshes the adapter.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * <p>
     * 功能描述：清除所有数据的选中状态
     * </p>
     */
    private void resetDataSelected() {
        for (SelectedBaseData data : dataList) {
            data.setIsSelected(false);
        }
    }

    /**
     * Stores the tag and applies it to the adapter built during construction, so it can be called
     * any time after the constructor returns.
     */
    public void setTag(Object object) {
        this.object = object;
        adapter.setTag(object);
    }

    public void setCanCancelable(boolean flag) {
        this.canCancelable = flag;
    }
}
