/*
 * Shows the user's saved passengers, either as a picker that returns the chosen passengers or as a
 * management list. Init picks the mode from isSelectable, wires the title-bar button and seeds the
 * selection from the friend ids in the "passengers" extra. onResume reloads the list every time
 * the screen comes back. Item taps toggle a passenger in both psSelected and its isSelected flag,
 * and each reload re-applies psSelected, so choices survive refreshes. The 完成 button checks the
 * count against the remaining tickets and the per-order limit before returning the selected
 * Passenger objects.
 */
package com.wellebex.ticket.anhui.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.Passenger;
import com.wellebex.ticket.anhui.view.holder.PassengerListViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_passenger_list)
public class PassengerListActivity extends TicketBaseActivity {

	/**
	 * Request keys matched in success(). The delete key is public, and its reply triggers a
	 * reload.
	 */
	private int REQUEST_PASSENGER_LIST = 1;
	public int REQUEST_PASSENGER_DELETE = 2;

	@InjectView(binders = @InjectBinder(listeners = { OnItemClick.class }, method = "itemClick"))
	ListView passenger_list_lv;

	@InjectView(binders = @InjectBinder(listeners = { OnClick.class }, method = "click"))
	LinearLayout passenger_list_empty_layout;

	@InjectView(binders = @InjectBinder(listeners = { OnClick.class }, method = "click"))
	RelativeLayout passenger_list_add_rl;

	private LazyAdapter<?, ?> adapter;

	private ArrayList<Passenger> passengers = new ArrayList<Passenger>();

	/**
	 * Friend ids of the chosen passengers. It outlives each reload of passengers and is used to
	 * mark those rows again.
	 */
	private ArrayList<Integer> psSelected = new ArrayList<Integer>();

	/**
	 * Switched by the 删除/完成 title button in management mode and exposed through isEditMode(). The
	 * adapter holds this activity through setTag(this).
	 */
	private boolean isEditMode = false;
	
	private boolean isSelectable;
	
	/**
	 * Parsed from a String extra; it stays 0 when the extra is absent.
	 */
	private int ticketRemain;
	
	/**
	 * Zero means backPassengers() applies no per-order limit.
	 */
	private int tikcetLimit;

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			backPassengers();
		}
	};

	@InjectInit
	private void init(@InjectParam("isSelectable") boolean isSelectable,
			@InjectParam("ticketRemain") String ticketRemain, @InjectParam("ticketLimit") int ticketLimit) {
		Navigation.setBack(mThis);
		// Picker mode gets a 完成 button that returns the selection; otherwise the title button
		// enters delete mode.
		if (isSelectable) {
			Navigation.setTitle(mThis,
					getString(R.string.title_select_passenger));
			Navigation.registerOther(mThis, "完成", mListener);
		} else {
			Navigation.setTitle(mThis, getString(R.string.title_common_passenger));
			Navigation.registerOther(mThis, "删除", myEditListtener);
		}
		this.isSelectable = isSelectable;
		this.tikcetLimit = ticketLimit;
		adapter = LazyAdapter.createAdapter(passenger_list_lv,
				passengers, PassengerListViewHolder.class);
		// Hands this activity to the adapter, which can then read isSelectable() and isEditMode().
		adapter.setTag(this);
		passenger_list_lv.setAdapter(adapter);
		psSelected = getIntent().getIntegerArrayListExtra("passengers");
		// Without preselected passengers in the intent, start from an empty selection
		if (psSelected == null) {
			psSelected = new ArrayList<Integer>();
		}
		passenger_list_lv.setEmptyView(passenger_list_empty_layout);
		if(ticketRemain != null){
			// Integer.parseInt throws NumberFormatException on a non-numeric string, such as an
			// empty one.
			this.ticketRemain = Integer.parseInt(ticketRemain);
		}
	}

	/**
	 * Reloading here rather than in init brings in a passenger added on PassengerAddActivity when
	 * this screen returns to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestPassengerList();
	}

	private void requestPassengerList() {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject jsonData = new JSONObject();
		JSONObject parameterJson = new JSONObject();
		try {
			parameterJson.put("userId", MainApplication.getInstance()
					.getUserData().getUserId());
			jsonData.put("content", parameterJson);
			jsonData.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis,
				RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/user/friendlist.htm",
				jsonData);
		config.setBeanClass(Passenger.class);
		config.setHttpConstant(REQUEST_PASSENGER_LIST);
		RequestEntity.sendRequest(config);
	}

	@InjectHttpOk
	private void success(ResponseEntity entity) {
		if (entity != null) {
			if (entity.isSuccessResult()) {
				int key = entity.getConfig().getKey();
				if (key == REQUEST_PASSENGER_LIST) {
					// Clearing first makes each reply replace the list. An empty or null list
					// leaves the empty view showing.
					passengers.clear();
					List<Passenger> plist = (List<Passenger>) entity
							.getObject();
					if (plist != null && !plist.isEmpty()) {
						passengers.addAll(plist);
						if (psSelected != null) {
							for (int i = 0; i < passengers.size(); i++) {
								// A passenger whose friend id is in psSelected is marked selected
								// again after the reload.
								if (psSelected.contains(passengers.get(i)
										.getFriendId())) {
									passengers.get(i).setIsSelected(true);
								}
							}
						}
					}
					adapter.notifyDataSetChanged();
				} else if (key == REQUEST_PASSENGER_DELETE) {
					Toast.makeText(mThis, "删除旅客成功", Toast.LENGTH_SHORT).show();
					// After a delete, the list is fetched again rather than edited locally.
					requestPassengerList();
				}
			} else {
				AppMessageUtils.showAlert(mThis, entity.getMessage());
			}
		}
	}

	public void click(View v) {
		if (v == passenger_list_add_rl) {
			openActivity(PassengerAddActivity.class, null);
		} else if (v == passenger_list_empty_layout) {
			// Tapping the empty view retries the list request.
			requestPassengerList();
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}

	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Passenger p = passengers.get(position);
		// Toggles the id in psSelected and flips the row flag so the two stay in step; this
		// happens in either mode. Removal uses the position found by indexOf.
		if (psSelected.contains(p.getFriendId())) {
			psSelected.remove(psSelected.indexOf(p.getFriendId()));
		} else {
			psSelected.add(p.getFriendId());
		}
		passengers.get(position).setIsSelected(
				!passengers.get(position).isSelected());
		adapter.notifyDataSetChanged();
	}

	private void backPassengers() {
		Intent intent = new Intent();
		ArrayList<Passenger> tempPassengers = new ArrayList<Passenger>();
		for (Passenger passenger : passengers) {
			if (passenger.isSelected()) {
				tempPassengers.add(passenger);
			}
		}
		// Checks remaining tickets first, then the per-order limit. With ticketRemain 3, four
		// selected shows the remaining-ticket alert; with ticketRemain 10 and a limit of 5, six
		// selected shows the limit alert.
		if (tempPassengers.size() > ticketRemain) {
			AppMessageUtils.showAlert(mThis, "余票" + ticketRemain + "张，" + "最多只能添加" + ticketRemain + "位旅客。");
		} else if(tikcetLimit != 0 && tempPassengers.size() > tikcetLimit) {
			AppMessageUtils.showAlert(mThis, "单笔订单最多添加" + tikcetLimit + "位乘客。");
		} else {
			// The result carries Passenger objects under the same "passengers" key that brought in
			// friend ids.
			intent.putExtra("passengers", tempPassengers);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	public boolean isSelectable() {
		return isSelectable;
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * Enters delete mode: it swaps the title button to 完成 and redraws the rows, and
	 * myUnEditListtener reverses this. unRegisterAll runs first so the two buttons never stack.
	 */
	private View.OnClickListener myEditListtener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isEditMode = true;
			Navigation.unRegisterAll(PassengerListActivity.this);
			Navigation.registerOther(PassengerListActivity.this, "完成",
					myUnEditListtener);
			adapter.notifyDataSetChanged();
		}
	};

	private View.OnClickListener myUnEditListtener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isEditMode = false;
			Navigation.unRegisterAll(PassengerListActivity.this);
			Navigation.registerOther(PassengerListActivity.this, "删除",
					myEditListtener);
			adapter.notifyDataSetChanged();
		}
	};
}
