/*
 * Shows a list of activity notices whose loading and paging are handed to a PageListViewModel.
 * requestActiveList builds the request config and creates a new model with the list view, the
 * no-data view, a fresh list and the listener. The fragment itself only switches the loading
 * animation and the three status panels. initActiveList starts a load only while there is no data,
 * and a tap on any status panel retries through the model. Each listener callback stops the
 * animation, and isLoading keeps the start and stop calls in pairs. Tapping an item whose isDetail
 * is "1" opens its detail page with the item's JSON.
 */
package com.wellebex.ticket.anhui.fragment.function;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.util.Handler_Network;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.webview.WebViewDetailActivity;
import com.wellebex.ticket.anhui.base.TicketBaseSupportFragment;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.model.PageListViewModel;
import com.wellebex.ticket.anhui.object.ActivitiesData;
import com.wellebex.ticket.anhui.object.RescData;
import com.wellebex.ticket.anhui.view.holder.ActivitiesListViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.fragment_newui_activities)
public class ActivitiesFragment extends TicketBaseSupportFragment{
// 活动列表	  	
	
	// 加载失败
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	LinearLayout activities_list_net_failed;//加载失败提示；
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	LinearLayout activities_list_no_data;//没有数据提示
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	LinearLayout activities_list_net_error;//联网失败按钮；
	@InjectView
	ImageView activities_list_loading;//加载动画图片
	@InjectView
	RelativeLayout activities_content_layout;
	// 内容UI
	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "itemClick"), down = true, pull = false)
	ListView activities_listview;//全页面list

	/**
	 * Null until the first request; each call to requestActiveList replaces it with a new model.
	 */
	private PageListViewModel<ActivitiesData> pageListViewModel;
	private List<ActivitiesData> activitiesList;

	private AnimationDrawable animationDrawable;//刷新的帧动画
	
	@InjectBefore
	public void initBefore() {
		PullToRefreshManager.getInstance().setPullResource(R.anim.loading_top);
	}

	@InjectInit
	public void init() {
		// The loading image's background must be an AnimationDrawable, or this cast throws a
		// ClassCastException.
		animationDrawable = (AnimationDrawable) activities_list_loading.getBackground();
	}

	/**
	 * Loads only when there is no model yet or its list is empty. With no network it shows the
	 * network-error panel instead of requesting. The null checks allow calls before the views are
	 * injected.
	 */
	public void initActiveList() {
		if (pageListViewModel == null
				|| pageListViewModel.getDataList() == null
				|| pageListViewModel.getDataList().size() <= 0) {
			if (Handler_Network.isNetworkAvailable(mParent)) {
				requestActiveList();
			} else {
				if (activities_list_net_failed != null
						&& activities_list_net_error != null) {
					activities_list_net_failed.setVisibility(View.GONE);
					activities_list_net_error.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void requestActiveList() {
		// The animation starts, and the status panels are hidden, before the model is created.
		requestLoading(true);
		// A new, empty list that the model shows and fills.
		activitiesList = new ArrayList<ActivitiesData>();
		JSONObject content = getRequestContent();
		// UNSECURE_UNSHOWPROGRESS with the content layout as the loading view.
		RequestConfig config = new RequestConfig(mParent, RequestConstant.UNSECURE_UNSHOWPROGRESS,
				"/sys/noticeList.htm", content);
		config.setBeanClass(ActivitiesData.class);
		// The content layout is used as the request's loading view.
		config.setView(activities_content_layout);
		pageListViewModel = new PageListViewModel<ActivitiesData>(mParent,
				activities_listview, activities_list_no_data,
				ActivitiesListViewHolder.class, config, activitiesList, listener);
	}

	/**
	 * Every outcome stops the animation. Only failed also shows the load-failed panel, and only
	 * when the model still has no items.
	 */
	private PageListViewModel.ViewModelListener listener = new PageListViewModel.ViewModelListener() {

		@Override
		public void request(boolean isPullToRefresh) {

		}

		@Override
		public void success(ResponseEntity entity) {
			requestLoading(false);
		}

		@Override
		public void failed(ResponseEntity entity) {
			requestLoading(false);
			List<ActivitiesData> list = pageListViewModel.getDataList();
			if (list == null || list.size() <= 0) {
				activities_list_net_failed.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void error(ResponseEntity entity) {
			requestLoading(false);
		}

		@Override
		public void noentity(Context context) {
			requestLoading(false);
		}
	};

	public void itemClick(AdapterView<?> parent, View view, int position, long id){
		ActivitiesData data = (ActivitiesData)parent.getItemAtPosition(position);
		// Only items flagged "1" open the detail page, with the item's JSON wrapped in RescData;
		// other items ignore the tap.
		if(data.getIsDetail().equals("1")){
			openActivity(WebViewDetailActivity.class, new RescData(data.toJson()));
		}
	}
	
	public void click(View v) {
		// All three status panels act as a retry button.
		if (v == activities_list_no_data || v == activities_list_net_error || v == activities_list_net_failed ) {
			// 尚未发起过请求时重新初始化列表
			if (pageListViewModel == null) {
				initActiveList();
				return;
			}
			// Refreshes through the existing model and starts the animation again.
			pageListViewModel.refresh(true);
			requestLoading(true);
		}
	}
	
	private JSONObject getRequestContent(){
		JSONObject content = new JSONObject();
		try {
			//activeList 活动页
			content.put("key", "activeList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	
	/**
	 * Keeps requestLoading from starting or stopping the animation twice in a row.
	 */
	private boolean isLoading = false;// 标记加载动画是否在播放
	private void requestLoading (boolean start ){
		if(start){
			if(!isLoading){
				if(activities_list_loading!=null){
					activities_list_loading.setVisibility(View.VISIBLE);
				}
				if (activities_list_no_data != null) {
					// The no-data panel becomes INVISIBLE, so it keeps its space, while the error
					// panels are GONE and take no space.
					activities_list_no_data.setVisibility(View.INVISIBLE);
				}
				if(activities_list_net_error!=null){
					activities_list_net_error.setVisibility(View.GONE);
				}
				if(activities_list_net_failed!=null){
					activities_list_net_failed.setVisibility(View.GONE);
				}
				if(animationDrawable!=null){
					animationDrawable.start();
					// Set only when the drawable exists; without it, isLoading stays false and
					// later stop calls are skipped.
					isLoading=true;
				}
			}
		}else{
			// Stopping only happens after a start that took effect, so repeated callbacks do
			// nothing.
			if(isLoading){
				if(activities_list_loading!=null){
					activities_list_loading.setVisibility(View.INVISIBLE);
				}
				if(animationDrawable!=null){
					animationDrawable.stop();
					isLoading=false;
				}
			}
		}
	}
}
