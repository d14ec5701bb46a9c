package com.wellebex.ticket.anhui.view.holder;

import android.widget.CheckBox;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.InsuranceData;

/**
 * <p>
 * 文件描述： 保险列表页面适配器
 */
@InjectLayer(R.layout.listitem_insurance)
public class InsuranceListViewHolder implements OnAdapterListener {
    /**
     * 对每个条目进行包装
     *
     * @param multipleLazyAdapter The adapter
     * @param position            The index of the item to dealing
     * @return True if it wants to deal the ItemView
     */
    @Override
    public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        return false;
    }

    /**
     * 对adapter提供数据的重写
     *
     * @param multipleLazyAdapter The adapter
     * @param position            The index of the item to dealing
     * @param key                 Provide the data to ItemView by the key
     * @return Object           The value for key
     */
    @Override
    public Object valueOfItemView(MultipleLazyAdapter multipleLazyAdapter, int position, String key) {
        return null;
    }

    /**
     * Overwritten on every bind; it holds only the last bound item.
     */
    private InsuranceData data;
    @InjectView
    CheckBox listitem_insurance_cb;
    @InjectView
    TextView listitem_insurance_type_tv;

    /**
     * 对条目被创建之后的操作，可以解析数据
     *
     * @param multipleLazyAdapter The adapter
     * @param position            The index of the item to dealing
     */
    @Override
    public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        // Reads through getData(position); the item must be an InsuranceData.
        data = (InsuranceData) multipleLazyAdapter.getData(position);

        listitem_insurance_type_tv.setText(data.getInsuranceName());

        // Reads isSelected on every bind. This holder sets no listener on the box, so ticking it
        // does not change the data here.
        listitem_insurance_cb.setChecked(data.isSelected());
    }
}
