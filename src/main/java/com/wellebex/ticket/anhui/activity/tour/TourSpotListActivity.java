/*
 * Searches scenic spots by name and lists the results, with a search panel of saved history and
 * hot destinations shown over the list while the text field has focus. init loads saved history,
 * wires up the search field, requests the hot list, and builds the paged list model last, using
 * the initial name. Each way to search (the keyboard search key, a history row or a hot entry)
 * sets scenicName, closes the panel and asks pageViewModel to reload with getContentJson. History
 * is stored in MainApplication under TAG, and searchHistory is a local copy that
 * updateSearchHistory refills from storage. isShow tracks the panel so that back closes it before
 * leaving the screen.
 */
package com.wellebex.ticket.anhui.activity.tour;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.dialog.SweetAlertDialog;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.StringUtils;
import com.android.pc.utilsplus.WindowSoftInputUtils;
import com.android.ui.widget.view.edittext.ClearEditText;
import com.android.ui.widget.view.gridview.GridViewWithNoScroll;
import com.android.ui.widget.view.listview.ListViewForScrollView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.DictionaryConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.model.PageListViewModel;
import com.wellebex.ticket.anhui.object.HotCityData;
import com.wellebex.ticket.anhui.object.HttpRequestData;
import com.wellebex.ticket.anhui.object.TourSpotData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.view.holder.SearchHistoryViewHolder;
import com.wellebex.ticket.anhui.view.holder.SearchHotViewHolder;
import com.wellebex.ticket.anhui.view.holder.TourSpotListViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门票搜索
 */
@InjectLayer(R.layout.activity_tour_spot_list)
public class TourSpotListActivity extends TicketBaseActivity {
	/**
	 * Key for this screen's history in MainApplication; every read, write and clear of the history
	 * uses it.
	 */
	private static String TAG = "TourSpotListActivity";
	// 门票数据
	private List<TourSpotData> tourSpotList;
	@InjectView
	LinearLayout tour_list_no_data,tour_list_et_layout;
	/**
	 * Taps on result rows go to itemClick.
	 */
	@InjectView(binders = { @InjectBinder(listeners = OnItemClick.class, method = "itemClick") }, pull = true, down = true)
	ListView tour_listview;
	@InjectView
	RelativeLayout tour_listview_layout;
	@InjectView
	ClearEditText tour_list_et;
	/**
	 * Current search keyword; getContentJson reads it, so each search path sets it before
	 * reloading.
	 */
	private String scenicName;
	/**
	 * Created last in init; every search path calls requestService on it.
	 */
	private PageListViewModel<TourSpotData> pageViewModel;
	// 历史搜索记录
	private List<String> searchHistory;
	/**
	 * Adapter over searchHistory, so the list is changed in place and then notified rather than
	 * replaced.
	 */
	private LazyAdapter<?, ?> searchHistoryAdapter;
	// 热门搜索
	private List<HotCityData> searchHot = new ArrayList<HotCityData>();
	private LazyAdapter<?, ?> gridAdapter;
	@InjectView
	GridViewWithNoScroll search_hot_gridview;
	@InjectView
	ListViewForScrollView search_history_listview;
	@InjectView
	LinearLayout search_hot_layout, search_history_layout;
	@InjectView
	TextView search_history_clean;
	
	@InjectView
	ScrollView search_history_popwindow;
	@InjectView
	TextView tour_popwindow_cancel;
	/**
	 * True while the search panel is shown; onBackPressed reads it.
	 */
	private boolean isShow = false;
	
	@InjectBefore
	public void initBefore() {
		// Sets the loading animation resource used by pull views, before init runs.
		PullToRefreshManager.getInstance().setPullResource(R.anim.loading_top);
	}

	@InjectInit
	public void init(@InjectParam("data") String data) {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis,
				getString(R.string.title_tour_spot_list));
		this.scenicName = data;
		tour_list_et.setText(data);
		// History setup comes first so a non-empty initial name is saved and shown; initData comes
		// last, so pageViewModel stays null until init ends.
		initSearchHistory();
		initEvent();
		// Requests the hot list; its reply comes back to success under key 39.
		requestService();
		tour_list_et.clearFocus();
		// Gaining focus opens the panel; losing focus does nothing here, so the panel closes only
		// through togglePopWindow(false).
		tour_list_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					togglePopWindow(true);
					
					
				}
			}
		});
		
		tour_popwindow_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				togglePopWindow(false);
			}
		});
		
		initData();
	}
	
	/**
	 * Showing the panel only changes visibility. Hiding it also clears the field's focus and hides
	 * the keyboard, so the next time the field gains focus the panel reopens.
	 */
	private void togglePopWindow(boolean bool){
		if(bool){
			search_history_popwindow.setVisibility(View.VISIBLE);
			tour_popwindow_cancel.setVisibility(View.VISIBLE);
			isShow = true;
		}else{
			search_history_popwindow.setVisibility(View.GONE);
			tour_popwindow_cancel.setVisibility(View.GONE);
			tour_list_et.clearFocus();
			WindowSoftInputUtils.hideWindowSoftInput(mThis);
			isShow = false;
		}
	}

	private void initData() {
		tourSpotList = new ArrayList<TourSpotData>();
		// The query body is built here from the initial scenicName; later searches pass a fresh
		// body to requestService.
		RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_SHOWPROGRESS_VIEW,
				"/tour/scenicList.htm", getContentJson());
		config.setBeanClass(TourSpotData.class);
		config.setView(tour_listview_layout);
		pageViewModel = new PageListViewModel<TourSpotData>(mThis,
				tour_listview, tour_list_no_data, TourSpotListViewHolder.class,
				config, tourSpotList);
	}

	private void initEvent() {
		tour_list_et
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView textView, int actionId,
							KeyEvent event) {
						// Reacts to the keyboard's search action or any Enter key event; any other
						// action returns false, so default handling goes on.
						if ((actionId == EditorInfo.IME_ACTION_SEARCH)
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							scenicName = tour_list_et.getText().toString();
							// Example: an empty field shows the alert and keeps the current list.
							// A keyword such as "黄山" is saved to history, the panel closes, and
							// the list reloads with {"scenicName":"黄山"}.
							if (StringUtils.isStrNotEmpty(scenicName)) {
								//门票搜索列表页面_根据关键字搜索
								MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourSpotListActivity_search_by_key"));
								
								MainApplication.getInstance().setSearchHistory(
										TAG, scenicName);
								updateSearchHistory();
								togglePopWindow(false);
								pageViewModel.requestService(false,
										getContentJson(), 1);
							} else {
								AppMessageUtils.showAlert(mThis, "查询时景点和目的地不能为空");
							}
							// Both branches consume the action, including the empty-field alert.
							return true;
						}
						return false;
					}
				});
	}

	private void initSearchHistory() {
		searchHistory = new ArrayList<String>();
		// A non-empty start name is stored first, so it appears in the history list built below.
		if (StringUtils.isStrNotEmpty(scenicName))
			MainApplication.getInstance().setSearchHistory(TAG, scenicName);
		// Copies the stored history into the local list that the adapter reads.
		if (MainApplication.getInstance().getSearchHistory(TAG) != null
				&& MainApplication.getInstance().getSearchHistory(TAG).size() > 0) {
			searchHistory.addAll(MainApplication.getInstance().getSearchHistory(
					TAG));
		}
		searchHistoryAdapter = LazyAdapter.createAdapter(search_history_listview,
				searchHistory, SearchHistoryViewHolder.class);
		
		// The adapter, item clicks and clear button are attached only here; the section is shown
		// only when history is non-empty at startup.
		if (searchHistory != null) {
			search_history_layout.setVisibility(searchHistory.size() > 0 ? View.VISIBLE : View.GONE);
			search_history_listview.setAdapter(searchHistoryAdapter);
			search_history_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							//门票搜索列表页面_根据历史记录搜索
							MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourSpotListActivity_search_by_history"));
							
							// The row item becomes the keyword through String.valueOf. Unlike the
							// other search paths, this one does not store the keyword in history
							// again.
							scenicName = String.valueOf(parent
									.getItemAtPosition(position));
							tour_list_et.setText(scenicName);

							togglePopWindow(false);
							pageViewModel.requestService(false,
									getContentJson(), 1);
						}
					});

			search_history_clean
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new SweetAlertDialog(mThis, 3)
							.setTitleText("是否继续清除历史搜索记录？")
							.setCancelText("取消").setConfirmText("清除")
							.showContentText(false).showCancelButton(true)
							.setConfirmClickListener(
									new SweetAlertDialog.OnSweetClickListener() {

										@Override
										public void onClick(
												SweetAlertDialog sDialog) {
											// Clears both the stored history and the local list;
											// updateSearchHistory later sees the empty list and
											// refills it from storage.
											MainApplication.getInstance()
													.cleanSearchHistory(
															TAG);
											searchHistory.clear();
											search_history_layout
													.setVisibility(View.GONE);
											sDialog.dismissWithAnimation();
										}
									}).show();
				}
			});
		} else {
			search_history_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Resyncs searchHistory from storage after a keyword has been stored. When the local list is
	 * empty (at start or after clearing), it copies the stored history and shows the section only
	 * if something was copied; otherwise it clears the list and copies everything back. Example:
	 * after clearing, a search for A stores A, the local list is empty, so the first branch copies
	 * [A] and shows the section.
	 */
	private void updateSearchHistory() {
		if (searchHistory == null || searchHistory.size() < 1) {

			if (MainApplication.getInstance().getSearchHistory(TAG) != null
					&& MainApplication.getInstance().getSearchHistory(TAG)
							.size() > 0) {
				searchHistory.addAll(MainApplication.getInstance()
						.getSearchHistory(TAG));
			}
			if (searchHistory != null && searchHistory.size() > 0) {
				search_history_layout.setVisibility(View.VISIBLE);
				searchHistoryAdapter.notifyDataSetChanged();
			}
		} else {
			searchHistory.clear();
			if (searchHistoryAdapter != null) {
				search_history_layout.setVisibility(View.VISIBLE);
				searchHistory.addAll(MainApplication.getInstance()
						.getSearchHistory(TAG));
				searchHistoryAdapter.notifyDataSetChanged();
			}
		}
	}

	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens TouristSpotDetailActivity with the row's scenicId as its data.
		TourSpotData data = (TourSpotData) parent.getItemAtPosition(position);
		openActivity(TouristSpotDetailActivity.class, data.getScenicId());
	}

	private void initSearchHot(List<HotCityData> hot) {
		// A null or empty hot list attaches no adapter and leaves the hot section's visibility as
		// the layout set it.
		if (hot != null && hot.size() > 0) {
			search_hot_layout.setVisibility(View.VISIBLE);
			gridAdapter = LazyAdapter.createAdapter(search_hot_gridview, hot,
					SearchHotViewHolder.class);
			search_hot_gridview.setAdapter(gridAdapter);
			search_hot_gridview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							//门票搜索列表页面_根据热门景区搜索
							MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourSpotListActivity_search_by_hot"));
							
							HotCityData data = (HotCityData) parent
									.getItemAtPosition(position);
							// A hot entry searches by its city name and, unlike a history row,
							// also saves that name to history.
							scenicName = data.getCityName();
							MainApplication.getInstance().setSearchHistory(TAG,
									scenicName);
							updateSearchHistory();
							tour_list_et.setText(scenicName);
							togglePopWindow(false);
							pageViewModel.requestService(false,
									getContentJson(), 1);
						}
					});
		}
	}

	/**
	 * Fetches hot destinations without a progress display; key 39, set here, is the key that
	 * success and failed check.
	 */
	private void requestService() {
		HttpRequestData data = new HttpRequestData();
		JSONObject content = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			content.put("queryType",
					DictionaryConstant.DICTIONARY_HOT_CITY_SPOT_LIST);
			json.put("content", content);
			json.put("common", data.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_UNSHOWPROGRESS,
				"/tour/scenicHotCity.htm", json);
		config.setBeanClass(HotCityData.class);
		config.setHttpConstant(39);
		RequestEntity.sendRequest(config);
	}

	@InjectHttpOk
	private void success(ResponseEntity response) {
		if (response == null)
			return;
		if (response.isSuccessResult()) {
			// Only key 39 is handled, and only when the reply is a success; anything else is
			// ignored.
			int type = response.getConfig().getKey();
			// 推荐景点列表
			if (type == 39) {
				// The cast relies on the reply object being a list built from the HotCityData bean
				// class set in requestService.
				searchHot = (List<HotCityData>) response.getObject();
				initSearchHot(searchHot);
			}
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity response) {
		int type = response.getConfig().getKey();
		if (type == 39) {
		}
	}

	/**
	 * 景区搜索参数
	 * scenicName
	 */
	private JSONObject getContentJson() {
		// The body holds only scenicName. org.json drops the key when scenicName is null, so the
		// request then carries an empty object.
		JSONObject content = new JSONObject();
		try {
			content.put("scenicName", scenicName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open search panel; only a second press leaves the screen.
		if(isShow){
			togglePopWindow(false);
		}else{
			finish();
		}
	}
}
