package com.wellebex.ticket.anhui.view.holder;

import com.android.pc.ioc.inject.InjectLayer;
import com.wellebex.InternetSaleTicket.wanmei.R;

/**
 * 消息中心列表的行：与推送消息列表的行相同（标题、时间、内容、未读标记），
 * 视图与显示逻辑都继承自 PushViewHolder
 */
@InjectLayer(R.layout.listview_push_list_item)
public class MessageListViewHolder extends PushViewHolder {
}
