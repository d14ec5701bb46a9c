/*
 * Lists an order's ride codes for scanning when boarding. init binds the passed ticket list to
 * OrderScanCodeViewHolder rows through a LazyAdapter and tags the adapter with a BarCodeTypeData
 * built from the bill number and order type. A title-bar button opens a dialog with the scanning
 * rules, and the back action closes the screen.
 */
package com.wellebex.ticket.anhui.activity.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.enums.OrderEnums;
import com.wellebex.ticket.anhui.object.BarCodeData;
import com.wellebex.ticket.anhui.object.BarCodeTypeData;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;
import com.wellebex.ticket.anhui.view.holder.OrderScanCodeViewHolder;

import java.util.ArrayList;

/**
 * 扫码上车查看二维码的画面
 */
@InjectLayer(R.layout.activity_order_scancode)
public class OrderScanCodeActivity extends TicketBaseActivity {

    @InjectView
    ListView order_scancode_listview;
    @InjectView
    LinearLayout order_scancode_list_no_data;
    @InjectView
    RelativeLayout order_scancode_listview_layout;

    private LazyAdapter<?, ?> adapter;
    /**
     * Kept in a field so the confirm listener inside the dialog can dismiss it; it is replaced on
     * every tap of the title button.
     */
    private CustomDialog dialog;
    
    @InjectInit
    public void init(@InjectParam("data") ArrayList<BarCodeData> ticketList,
                     @InjectParam("billNo")String billNo,
                     @InjectParam("orderType")OrderEnums orderEnums) {
        Navigation.setTitle(mThis, "扫码上车");
         Navigation.registerOther(mThis, "扫码须知", titleRightClickListener);
        // Back just finishes this screen.
        Navigation.setBack(mThis,
                null,
                new View.OnClickListener() {// 取消键
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });

        // An empty list shows the no-data view, but the list is still bound so the adapter and its
        // tag exist.
        if (ticketList.size() == 0) {
            order_scancode_list_no_data.setVisibility(View.VISIBLE);
        }
        adapter = LazyAdapter.createAdapter(order_scancode_listview, ticketList,
            OrderScanCodeViewHolder.class);
        BarCodeTypeData barcodeType=new BarCodeTypeData(billNo, orderEnums);
        // The tag is set before setAdapter, so it is already there when the list first draws rows.
        adapter.setTag(barcodeType);
        order_scancode_listview.setAdapter(adapter);
    }

    /**
     * 点击标题栏右侧按钮弹出扫码须知
     */
    private View.OnClickListener titleRightClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The title, rule text and button label come from string resources.
            CustomDialogStyle customDialogStyle = new CustomDialogStyle(v.getContext()
                .getResources().getString(R.string.order_scancode_title), v.getContext()
                .getResources().getString(R.string.order_scancode_role));
            customDialogStyle.setConfirmText(v.getContext().getResources()
                .getString(R.string.order_scancode_confirm));
            customDialogStyle.setType(CustomDialogStyle.FULL);
            // The HTMLTEXT content type makes the dialog treat the rule text as HTML.
            customDialogStyle.setContentType(CustomDialogStyle.HTMLTEXT);
            // The confirm listener only dismisses the dialog; the fourth argument is null.
            dialog = new CustomDialog(v.getContext(), customDialogStyle, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, null);
            dialog.show();
        }
    };

}
