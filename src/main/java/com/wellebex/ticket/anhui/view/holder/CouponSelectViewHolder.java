/*
 * Binds one row of a coupon picker. didDealedItemView takes the CouponData at the position,
 * setData fills the coupon texts and the checkbox, and getIsUse then picks the background. A user
 * coupon id of -1 turns the row into a single text line and hides the coupon block. The checkbox
 * shows a tick only when the item is both selected and usable, so an unusable coupon is never
 * shown ticked.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.CouponData;
import com.wellebex.ticket.anhui.utils.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

@InjectLayer(R.layout.listview_coupon_select_item)
public class CouponSelectViewHolder implements OnAdapterListener {
    @InjectView
    CheckBox listitem_coupon_select_check_cb;
    @InjectView
    LinearLayout listitem_coupon_select_ll;
    @InjectView
    TextView listitem_coupon_unuse_tv;
    /**
     * Item from the latest bind, read by setData and the style checks.
     */
    private CouponData data;
    @InjectView
    TextView listitem_coupon_select_amount_tv;
    @InjectView
    TextView listitem_coupon_select_limit_tv;
    @InjectView
    RelativeLayout listitem_coupon_select_coupon_bg_rl;
    @InjectView
    TextView listitem_coupon_select_name_tv;
    @InjectView
    TextView listitem_coupon_select_type_tv;
    @InjectView
    TextView listitem_coupon_select_time_tv;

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
     * 对条目被创建之后的操作，可以解析数据
     *
     * @param multipleLazyAdapter The adapter
     * @param position            The index of the item to dealing
     */
    @Override
    public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        data = (CouponData) multipleLazyAdapter.getData(position);
        setData();
        // Only the string "1" means usable. A null or any other value gets the background chosen
        // by setEnable. Comparing from the literal keeps a null getIsUse from throwing.
        if (!"1".equals(data.getIsUse())) {
            // 不可用
            setEnable();
        } else {
            // 可用
            setAble();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void setData() {
        // For the -1 row the coupon text views are not updated, because the whole block that holds
        // them is hidden.
        if (data.getUserCouponId() == -1) {
            listitem_coupon_select_ll.setVisibility(View.GONE);
            listitem_coupon_unuse_tv.setVisibility(View.VISIBLE);
        } else {
            listitem_coupon_select_ll.setVisibility(View.VISIBLE);
            listitem_coupon_unuse_tv.setVisibility(View.GONE);
            listitem_coupon_select_amount_tv.setText(data.getActCouponDetail().getCouponAmount());
            listitem_coupon_select_limit_tv.setText("满" + data.getActCouponDetail().getLimitMin() + "减" + data.getActCouponDetail().getCouponAmount());
            listitem_coupon_select_name_tv.setText(data.getActCouponDetail().getCouponName());
            listitem_coupon_select_type_tv.setText(data.getActCouponDetail().getCouponDesc());
            // The end date is parsed by CalendarUtils and shown again as year, month and day, with
            // 到期 appended.
            String data_str = data.getActCouponDetail().getEffectiveEndStr();
            Date date = CalendarUtils.strToDate(data_str);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            listitem_coupon_select_time_tv.setText(sdf.format(date) + "到期");
        }

        // Both flags are required; for example, isSelected true with isUse "0" leaves the box
        // unchecked. The box is set on every bind, including the -1 row, so a reused row never
        // keeps an old tick.
        if (data.isSelected() && "1".equals(data.getIsUse())) {
            listitem_coupon_select_check_cb.setChecked(true);
        } else {
            listitem_coupon_select_check_cb.setChecked(false);
        }
    }

    /**
     * Non-usable background, used when getIsUse is not "1".
     */
    private void setEnable() {
        listitem_coupon_select_coupon_bg_rl.setBackgroundResource(R.drawable.new_bg_coupon_enable);
    }

    /**
     * Normal background, used when getIsUse is "1".
     */
    private void setAble() {
        listitem_coupon_select_coupon_bg_rl.setBackgroundResource(R.drawable.new_bg_coupon);
    }
}
