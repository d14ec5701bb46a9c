/*
 * Shows a single-selection calendar whose range and initial date come from the CalendarData passed
 * in. The range starts today or at the given start date. It ends the day after the given end date,
 * or MAXIMUM_DATE days ahead when none is given. An initial date earlier than the start is moved
 * to the start. The first date the user picks is put in the result Intent under "date" with
 * RESULT_OK, and the activity finishes.
 */
package com.wellebex.ticket.anhui.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.CommonConstant;
import com.wellebex.ticket.anhui.object.CalendarData;
import com.wellebex.ticket.anhui.view.calendar.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历选择
 *
 */
@InjectLayer(R.layout.activity_calendar)
public class CalendarActivity extends TicketBaseActivity {

	@InjectView
	CalendarPickerView calendar_pick_view;

	@InjectInit
	private void init(@InjectParam("data") CalendarData calendarData) {
		Navigation.setTitle(this, getString(R.string.title_calendar));
		Navigation.setBack(this);
		initView(calendarData);
	}

	private void initView(CalendarData calendarData) {
		Calendar startDate = Calendar.getInstance();
		// A missing start date leaves the range starting at the current time.
		if (null != calendarData.getStartDate()) {
			startDate.setTime(calendarData.getStartDate());
		}
		Calendar endDate = Calendar.getInstance();
		if (null != calendarData.getEndDate()) {
			endDate.setTime(calendarData.getEndDate());
			endDate.add(Calendar.DAY_OF_MONTH, 1); // 结束日期后移一天，使结束当天可选
		} else {
			// With no end date, the range is now plus MAXIMUM_DATE days.
			endDate.add(Calendar.DAY_OF_MONTH, CommonConstant.MAXIMUM_DATE);
		}
		// The selected date must be non-null, since after() dereferences it. A selection earlier
		// than the start is changed on the CalendarData itself.
		if (startDate.getTime().after(calendarData.getSelectedDate())) {
			calendarData.setSelectedDate(startDate.getTime());
		}
		calendar_pick_view
				.init(startDate.getTime(), endDate.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE)
				.withSelectedDate(calendarData.getSelectedDate());
		calendar_pick_view.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
				// The picked Date is returned under the "date" extra for the caller's
				// onActivityResult.
				Intent intent = new Intent();
				intent.putExtra("date", date);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
}
