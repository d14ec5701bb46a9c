/*
 * Lets the user pick at most one insurance from the list passed in, with a do-not-buy row appended
 * to it. The row matching the caller's current choice starts selected, or the do-not-buy row when
 * there is no choice. insuranceData follows the chosen entry through the single-select list. The
 * OK button returns that entry, or null for no insurance, together with the caller's index.
 */
package com.wellebex.ticket.anhui.activity.order;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.object.InsuranceData;
import com.wellebex.ticket.anhui.object.SelectedBaseData;
import com.wellebex.ticket.anhui.utils.ListSelectWrapperUtil;
import com.wellebex.ticket.anhui.view.holder.InsuranceListViewHolder;

import java.util.ArrayList;

/**
 * 选择保险
 */
@Deprecated
@InjectLayer(R.layout.activity_insurance)
public class InsuranceListActivity extends TicketBaseActivity {
	/**
	 * 不购买保险，返回保险ID
	 */
	public static final String NOT_BUY_INSURANCE = "-1";
	/**
	 * 保险数据
	 */
	private ArrayList<InsuranceData> insuranceDatas;
	/**
	 * 购买的保险信息
	 */
	private InsuranceData insuranceData;
	/**
	 * 选择保险列表
	 */
	@InjectView
	ListView insurance_lv;
	/**
	 * 列表为空
	 */
	@InjectView
	LinearLayout insurance_selected_empty_ll;

	@InjectView
	TextView insurance_list_tip_tv;
	/**
	 * 返回参数索引值
	 */
	private int index;

	/**
	 * @param insuranceDatas
	 *            保险数据
	 * @param index
	 *            返回参数索引值
	 * @param selectedInsurance
	 *            已经选中的保险数据
	 */
	@InjectInit
	private void init(@InjectParam("insuranceList") ArrayList<InsuranceData> insuranceDatas, @InjectParam("index") int index,
			@InjectParam("selectedInsurance") InsuranceData selectedInsurance) {
		// navigation
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.title_my_insurance));
		// The OK listener is a field initialized at construction, so it already exists when init
		// registers it here.
		Navigation.registerOther(mThis, getResources().getString(R.string.btn_ok), mOnClickListener);

		// This list is changed below: one entry may get its selected flag set, and the do-not-buy
		// row is appended.
		this.insuranceDatas = insuranceDatas;
		this.index = index;

		insurance_list_tip_tv.setText(Html.fromHtml(getString(R.string.ticket_order_insurance_tip)));

		// 如果不购买保险
		InsuranceData noBuyInsuranceData = new InsuranceData();
		noBuyInsuranceData.setInsuranceName("不购买保险");
		noBuyInsuranceData.setInsuranceId(NOT_BUY_INSURANCE);
		// With no prior choice, or one without an ID, the do-not-buy row is preselected and
		// insuranceData stays null.
		if (selectedInsurance == null || selectedInsurance.getInsuranceId() == null) {
			// 判断是否有具体选择哪个保险
			noBuyInsuranceData.setIsSelected(true);
		} else {
			// 判断选择的是哪个保险
			for (InsuranceData data : insuranceDatas) {
				// Each listed insurance needs a non-null ID here. If no ID matches, no row starts
				// selected, not even the do-not-buy row.
				if (data.getInsuranceId().equals(selectedInsurance.getInsuranceId())) {
					data.setIsSelected(true);
					insuranceData = data;
					break;
				}
			}
		}
		// Appended after the search, so only real insurances are compared, and it always becomes
		// the last row.
		insuranceDatas.add(noBuyInsuranceData);

		insurance_lv.setEmptyView(insurance_selected_empty_ll);
		// Single-select list. A preselected matching row or a tap sets insuranceData; confirming
		// with neither returns null.
		new ListSelectWrapperUtil(insurance_lv, insuranceDatas, InsuranceListViewHolder.class, ListSelectWrapperUtil.SelectedMode.SINGLE).setSingleItemSelectedListener(
				new ListSelectWrapperUtil.onSingleItemSelectedListener() {

					@Override
					public void onSelected(SelectedBaseData selectedData, int position) {
						if (selectedData != null) {
							insuranceData = (InsuranceData) selectedData;
							// Picking the do-not-buy row, whose ID is "-1", leaves insuranceData
							// null, the same as having no selection.
							if (insuranceData.getInsuranceId().equals(NOT_BUY_INSURANCE)) {
								insuranceData = null;
							}
						} else {
							insuranceData = null;
						}
					}

				}).setCanCancelable(false).wrapper();
	}

	/**
	 * 点击确定回传保险信息
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// insuranceData may be null here; index goes back exactly as the caller passed it.
			Intent intent = new Intent();
			intent.putExtra("insurance", insuranceData);
			intent.putExtra("index", index);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
}
