/*
 * Binds one saved passenger in the passenger list: name, ID type, masked ID number and phone, an
 * optional select box, an edit button and, in edit mode, a delete icon. Each bind keeps the host
 * PassengerListActivity from the adapter tag and the passenger, which the delete path reads later.
 * Deleting asks for confirmation first. It then posts the user id and the passenger's friend id to
 * the server, tagged with the activity's delete code and sent with the activity as context.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.user.PassengerEditActivity;
import com.wellebex.ticket.anhui.activity.user.PassengerListActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.Passenger;
import com.wellebex.ticket.anhui.utils.CommonUtils;
import com.wellebex.ticket.anhui.utils.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.listview_passenger_list_item)
public class PassengerListViewHolder implements OnAdapterListener {


	@InjectView
	TextView listitem_passenger_list_name_tv;

	@InjectView
	TextView listitem_passenger_list_idtype_tv;

	@InjectView
	TextView listitem_passenger_list_idcard_tv;

	@InjectView
	TextView listitem_passenger_list_mobile_tv;

	@InjectView
	CheckBox listitem_passenger_list_selected_cb;

	@InjectView
	LinearLayout listitem_passenger_list_height_ll;

	/**
	 * The injector binds clicks on this icon to click(View) below.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	ImageView listitem_passenger_list_delete_iv;

    @InjectView
    Button listitem_passenger_list_edit_bt;

    /**
     * Set on every bind; click and requestDeletePassenger read them, so they refer to the
     * passenger last bound to this holder.
     */
    PassengerListActivity activity;
    Passenger p;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position,
			String value) {
		return null;
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
		activity = (PassengerListActivity) adapter.getTag();
		p = (Passenger) adapter.getData(position);
		// Selectable and edit mode are read from the activity on each bind, so a mode change shows
		// once the rows are bound again.
		setData(p, activity.isSelectable(), activity.isEditMode());
	}

	private void setData(final Passenger p, boolean isSelectable, boolean isEditMode) {
		// The delete icon appears only in edit mode.
		if (isEditMode) {
			listitem_passenger_list_delete_iv.setVisibility(View.VISIBLE);
		} else {
			listitem_passenger_list_delete_iv.setVisibility(View.GONE);
		}

		listitem_passenger_list_name_tv.setText(p.getName());
		listitem_passenger_list_idtype_tv.setText(p.getIdTypeValue() + "：");
		// ID number and phone are masked by CommonUtils; an empty or null result shows a prompt
		// text instead.
		listitem_passenger_list_idcard_tv.setText(getTextWithTag(CommonUtils.setSecureIDNumber(p.getIdCode())));
		listitem_passenger_list_mobile_tv.setText(getTextWithTag(CommonUtils.setSecurePhoneNumber(p.getMobilePhone())));
		listitem_passenger_list_edit_bt.setVisibility(View.VISIBLE);

		// When not selectable the box is hidden; otherwise it mirrors the passenger's selected
		// flag, set both ways because the box view is reused.
		if (!isSelectable) {
			listitem_passenger_list_selected_cb.setVisibility(View.GONE);
		}else if (p.isSelected()) {
			listitem_passenger_list_selected_cb.setChecked(true);
		}else{
			listitem_passenger_list_selected_cb.setChecked(false);
		}

        // Uses the final parameter p, so each listener edits the passenger it was bound with; the
        // screen is started without a result code.
        listitem_passenger_list_edit_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PassengerEditActivity.class);
    			intent.putExtra("passenger", p);
    			v.getContext().startActivity(intent);
            }
        });
	}

	private String getTextWithTag(String str){
		// Null or empty gives the fixed prompt; any other text passes through unchanged.
		if (str == null || str.isEmpty()) {
			return "完善个人信息";
		}else{
			return str;
		}
	}

	public void click(View v) {
		// The confirm dialog names the passenger, and only its positive button sends the delete.
		DialogUtil.simpleTwoButtonDialog(activity, "提示", "确认删除“" + p.getName() + "”旅客？", "删除", new DialogUtil.onPositiveClickListener() {

			@Override
			public void click(DialogInterface dialog, int which) {
				requestDeletePassenger();
			}
		});
	}

    private void requestDeletePassenger() {
        HttpRequestData userData =new HttpRequestData();

        JSONObject requestJson = new JSONObject();
        JSONObject contentJson = new JSONObject();

        try {
            // getUserData() is dereferenced here, so it must be non-null when deleting.
            contentJson.put("userId", MainApplication.getInstance().getUserData().getUserId());
            contentJson.put("friendId", p.getFriendId());

            requestJson.put("content", contentJson);
            requestJson.put("common", userData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The path is fixed, and this holder has no reply handler; the request carries the
        // activity as context and its delete code.
        RequestConfig config = new RequestConfig(activity, RequestConstant.SECURE_SHOWPROGRESS, "/user/delFriendById.htm",
                requestJson);
        config.setHttpConstant(activity.REQUEST_PASSENGER_DELETE);
        RequestEntity.sendRequest(config);
    }
}
