/*
 * Supplies default handlers for the callbacks declared in BaseCustomImp. The failed, error and
 * noentity handlers each show an alert, while init, success and onSelected do nothing, so a
 * subclass overrides only the outcomes it handles itself.
 */
package com.wellebex.ticket.anhui.model.custom;

import android.app.Activity;
import android.content.Context;

import com.android.pc.ioc.internet.ResponseEntity;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.SelectedBaseData;

import java.util.List;

public class BaseCustom implements BaseCustomImp
{
	public void init()
	{

	}

	@Override
	public void noentity(Context context)
	{
		// The Context is cast to Activity because the alert needs one, so passing any other
		// Context type throws ClassCastException.
		AppMessageUtils.showAlert((Activity) context, context.getResources()
				.getString(R.string.service_error));
	}

	@Override
	public void success(ResponseEntity r)
	{

	}

	@Override
	public void failed(ResponseEntity r)
	{
		// Shows the message carried by the response itself rather than a fixed resource string.
		AppMessageUtils.showAlert((Activity) r.getContext(), r.getMessage());
	}

	@Override
	public void error(ResponseEntity r)
	{
		// Unlike failed, the response's own message is ignored here and the network-connection
		// error string is shown instead.
		AppMessageUtils.showAlert((Activity) r.getContext(), r.getContext()
				.getResources().getString(R.string.network_connect_error));
	}

	@Override
	public void onSelected(List<SelectedBaseData> list)
	{
		
	}
}
