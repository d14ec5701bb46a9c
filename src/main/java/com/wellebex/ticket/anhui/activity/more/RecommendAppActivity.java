/*
 * Lists partner apps fetched once from "/partner/PartnerList.htm" into a lazily bound ListView.
 * init registers with the event bus, binds an empty list to the adapter and sends a request whose
 * content names the OS. A successful response appends the parsed RecommendAppData list and
 * refreshes the view. An EVENT_RECOMMENDAPP message opens a cancelable progress dialog with a
 * timer of 30000 ms ticking every 1000 ms. resume dismisses both and runs on resume, before each
 * new dialog and on destroy.
 */
package com.wellebex.ticket.anhui.activity.more;

import android.widget.ListView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectResume;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.dialog.ProgressChangeTimer;
import com.android.pc.ioc.view.dialog.SweetAlertDialog;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.EventConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.event.MsgEvent;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.RecommendAppData;
import com.wellebex.ticket.anhui.view.holder.RecommendAppListViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
@InjectLayer(R.layout.activity_recommend_app)
public class RecommendAppActivity extends TicketBaseActivity {
	@InjectView
	ListView recommend_app_lv;
	private LazyAdapter<?, ?> adapter;
	/**
	 * The adapter is created over this exact list, so it must be changed in place and never
	 * reassigned.
	 */
	private List<RecommendAppData> appList;
	private SweetAlertDialog loading;
	private ProgressChangeTimer timer;

	@InjectInit
	public void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, "合作应用");
		EventBus.getDefault().register(mThis);
		appList = new ArrayList<RecommendAppData>();
		adapter = LazyAdapter.createAdapter(recommend_app_lv, appList, RecommendAppListViewHolder.class);
		recommend_app_lv.setAdapter(adapter);
		requestRecommendApp();
	}

	private void requestRecommendApp() {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("os", "android");
			json.put("content", content);
			// A JSON error is only logged, and the request is still sent with whatever fields were
			// added.
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, "/partner/PartnerList.htm", json);
		config.setBeanClass(RecommendAppData.class);
		config.setHttpConstant(40);
		RequestEntity.sendRequest(config);
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity entity) {
		// A null entity or payload is ignored. Results are appended, so a second successful
		// response would add the rows again.
		if (entity != null && entity.getObject() != null) {
			List<RecommendAppData> list = (List<RecommendAppData>) entity.getObject();
			appList.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity entity) {
	}

	@InjectResume
	private void resume() {
		if (loading != null) {
			loading.dismiss();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	public void onEventMainThread(MsgEvent event) {
		if (event.getEventType() == EventConstant.EVENT_RECOMMENDAPP) {
			// Dismisses any earlier dialog and cancels any earlier timer first, so only one is
			// shown at a time.
			resume();
			loading = new SweetAlertDialog(mThis, 5);
			loading.setTitleText("请稍候...");
			loading.setCancelable(true);
			loading.setCanceledOnTouchOutside(false);
			timer = new ProgressChangeTimer(30000, 1000, loading, mThis);
			loading.show();
			timer.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears any open dialog and timer before the activity is torn down.
		resume();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
