/*
 * Binds a dictionary choice row: it shows the DictionaryData name in a CheckedTextView whose
 * checked state follows isSelected.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.widget.CheckedTextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.DictionaryData;

@InjectLayer(R.layout.listview_dictionary_item)
public class DictionaryViewHolder implements OnAdapterListener {
    @InjectView
    CheckedTextView user_detail_edit_item;

    @Override
    public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter multipleLazyAdapter, int position, String key) {
        // Returns the whole item for any key, whatever the key.
        return multipleLazyAdapter.getItem(position);
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        Object data = multipleLazyAdapter.getItem(position);
        // For an item of any other type the row is not touched, so a reused row keeps the text and
        // check state from its previous bind.
        if (data instanceof DictionaryData) {
            DictionaryData dictData = (DictionaryData) data;
            user_detail_edit_item.setText(dictData.getDictName());
            if (dictData.isSelected()) {
                user_detail_edit_item.setChecked(true);
            } else {
                user_detail_edit_item.setChecked(false);
            }
        }
    }

}
