package com.android.ui.widget.view.pickerview.adapter;

import com.android.ui.widget.view.pickerview.model.IPickerViewData;

/**
 * Wheel adapter.
 */
public interface WheelAdapter<T> {
    
   /**
    * 返回数据项数量
    * Gets items count
    * @return the count of wheel items 
    */
    int getItemsCount();
   
    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item or null
     */
     T getItem(int index);
    
    /**
     * Gets index of item
     */
    int indexOf(T o);
    
    /**
     * Gets object of item
     */
     public IPickerViewData indexObjOf(T o);
}
