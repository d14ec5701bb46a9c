/*
 * Loads a server list page by page into an AbsListView whose parent is a PullToRefreshView. Each
 * request writes currentPage and pageSize into the content JSON and wraps it with the common
 * header. It picks a request constant from config.isSecure and whether a progress view is wanted,
 * then sends the request with this object as its reply target. Pull-down resets to page 1 and
 * replaces the list, while pull-up advances a page and appends. success and failed update the
 * list, the empty view and the refresh indicators, and forward each outcome to an optional
 * ViewModelListener.
 */
package com.wellebex.ticket.anhui.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.PullToRefreshView;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.HttpRequestData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类描述的是：分页操作ViewModel
 */
public class PageListViewModel<T> implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

	private Context context;
	private AbsListView view;
	private PullToRefreshView pullToRefreshView;
	private View nodataView;
	private LazyAdapter<?, ?> adapter;
	private Class<?> viewHolder;
	private RequestConfig config;
	private JSONObject content = new JSONObject();
	private List<T> dataList;
	private int requestConstant;
	/**
	 * This is the 1-based page sent with every request; page 1 replaces dataList rather than
	 * appending to it.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Read from content.pageTotal of each successful reply; it bounds how far onFooterRefresh
	 * advances currentPage.
	 */
	private int pageTotal = 1;
	/**
	 * True only while a request sent by onFooterRefresh after incrementing currentPage is
	 * outstanding, so a failed reply can step the page back.
	 */
	private boolean pageAdvanced = false;
	private View loadingView = null;
	private ViewModelListener listener;

	public PageListViewModel(Context context, AbsListView view, View nodataView, Class<?> viewHolder, RequestConfig config, List<T> dataList) {
		super();
		this.context = context;
		this.view = view;
		this.nodataView = nodataView;
		this.viewHolder = viewHolder;
		this.config = config;
		this.dataList = dataList;
		loadingView = config.getView();
		// Precondition: the list view's direct parent must be a PullToRefreshView, otherwise this
		// cast throws ClassCastException.
		pullToRefreshView = (PullToRefreshView) view.getParent();
		this.content = config.getJsonData();
		init();
		// The flag passed here means no progress view, so a config that asks for progress gets
		// false and therefore a SHOWPROGRESS_VIEW constant.
		requestService(!config.isShowProgress());
		// 设置下拉刷新和上拉加载的监听
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	/**
	 * Same as the other constructor, except that listener is set before the first request, so its
	 * request callback fires for that request too.
	 */
	public PageListViewModel(Context context, AbsListView view, View nodataView, Class<?> viewHolder, RequestConfig config, List<T> dataList,ViewModelListener listener) {
		super();
		this.context = context;
		this.view = view;
		this.nodataView = nodataView;
		this.viewHolder = viewHolder;
		this.config = config;
		this.dataList = dataList;
		this.loadingView = config.getView();
		this.listener = listener;
		pullToRefreshView = (PullToRefreshView) view.getParent();
		this.content = config.getJsonData();
		init();
		requestService(!config.isShowProgress());
		// 设置下拉刷新和上拉加载的监听
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	}

	private void init() {
		adapter = LazyAdapter.createAdapter(view, dataList, viewHolder);
		view.setAdapter(adapter);
	}

	public void setNodataView(View nodataView) {
		this.nodataView = nodataView;
	}

	public void refresh(boolean dialog) {
		requestService(dialog,content,1);
	}
	
	/**
	 * A page of zero or less keeps the existing page. contentJson becomes the stored content and
	 * receives the paging fields, so it must not be null.
	 */
	public void requestService(boolean dialog,JSONObject contentJson,int currentPage){
		if (currentPage > 0) {
			this.currentPage = currentPage;
		}
		pageAdvanced = false;
		content = new JSONObject();
		content = contentJson;
		requestService(dialog);
	}

	/**
	 * 请求返回列表数据
	 * 
	 * @return void
	 */
	private void requestService(boolean dialog) {

		// 初始化请求头数据
		HttpRequestData requestData = new HttpRequestData();

		// 拼装请求参数
		JSONObject json = new JSONObject();
		try {
			// These keys are written into the stored content object itself, so each call
			// overwrites the previous page values.
			content.put("currentPage", currentPage);
			content.put("pageSize", pageSize);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// 根据是否加密及是否下拉刷新选择请求类型
		if (config.isSecure()) {
			if (dialog) {
				requestConstant = RequestConstant.SECURE_UNSHOWPROGRESS;
			} else {
				requestConstant = RequestConstant.SECURE_SHOWPROGRESS_VIEW;
			}
		} else {
			if (dialog) {
				requestConstant = RequestConstant.UNSECURE_UNSHOWPROGRESS;
			} else {
				requestConstant = RequestConstant.UNSECURE_SHOWPROGRESS_VIEW;
			}
		}
		config.setRequestConstant(requestConstant, loadingView);
		config.setJsonData(json);
		config.setObject(this);
		// 发起请求
		RequestEntity.sendRequest(config);
		// 由于重新发起网络请求,缺省页暂时隐藏
		nodataView.setVisibility(View.GONE);
		if(listener!=null){
			listener.request(dialog);
		}
	}

	/**
	 * 请求服务返回
	 * 
	 * @return void
	 */
	@InjectHttpOk
	public void success(ResponseEntity entity) {
		// The flag is read and cleared up front, so only this reply can roll the page back, and
		// only for an unsuccessful result.
		boolean advanced = pageAdvanced;
		pageAdvanced = false;
		// 返回空数据
		if (entity == null) {
			if (context instanceof Activity) {
				AppMessageUtils.showAlert((Activity) context, context.getResources().getString(R.string.service_error));
			}
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
			if(listener!=null){
				listener.noentity(context);
			}
		} else {
			if (entity.isSuccessResult()) {// 成功
				pageTotal = JsonUtils.getInt(JsonUtils.getJson(entity.getContentJson(), "content"), "pageTotal");
				// 返回数据视图处理
				List<T> list = null;
				if (entity.getObject() != null && entity.getObject() instanceof List) {
					list = (List<T>) entity.getObject();
				}
				// A reply for page 1 (or -1) replaces the whole list; other pages append to it.
				if ((currentPage == 1 || currentPage == -1) && dataList.size() > 0) {
					dataList.clear();
				}
				if (list != null) {
					if(list.size()>0){
						dataList.addAll(list);
					}else{
						// An empty page 1 shows the no-data view; an empty later page only shows a
						// "no more data" info message.
						if(currentPage==1){
							nodataView.setVisibility(View.VISIBLE);
						}else{
							if (context instanceof Activity) {
								AppMessageUtils.showInfo((Activity) context, "没有更多数据了");
							}
						}
					}
				} else {
					// With no list object, the no-data view appears only when pageTotal is below 1
					// on page 1; otherwise the "no more data" message is shown.
					if (pageTotal < 1 && currentPage == 1) {
						nodataView.setVisibility(View.VISIBLE);
					} else {
						if (context instanceof Activity) {
							AppMessageUtils.showInfo((Activity) context, "没有更多数据了");
						}
					}
				}
				if(listener!=null){
					listener.success(entity);
				}
			}else{
				// Example: with pageTotal 3, a pull-up on page 3 moves to page 4; an unsuccessful
				// result here returns currentPage to 3, so the next pull-up asks for page 4 again.
				if (advanced) {
					currentPage--;
				}
				if (context instanceof Activity) {
					AppMessageUtils.showAlert((Activity) context,entity.getMessage());
				}
				if(listener!=null){
					listener.error(entity);
				}
			}
			// The adapter is refreshed only when a response object arrived; the null-entity branch
			// above skips this step.
			adapter.notifyDataSetChanged();
			// 下拉刷新结束
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
		}
	}

	/**
	 * 请求服务访问失败
	 * 
	 * @return void
	 */
	@InjectHttpErr
	public void failed(ResponseEntity entity) {
		// A failed request after a pull-up undoes the page increment, so currentPage again names
		// the last page loaded.
		if (pageAdvanced) {
			currentPage--;
			pageAdvanced = false;
		}
		if (context instanceof Activity) {
			AppMessageUtils.showAlert((Activity) context, context.getResources().getString(R.string.network_connect_error));
		}
		// 下拉刷新结束
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		if(listener!=null){
			listener.failed(entity);
		}
	}

	// -------------------------------------------[GetterAndSetter]---------------------------------
	public List<T> getDataList() {
		return dataList;
	}
	
	public void updateViewModel(){
		//供手动更新ViewModel使用
	}

	// --------------------------------[Pull To Refresh]-------------------------------
	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down always restarts at page 1, so the reply replaces dataList, and it is sent
		// without a progress view.
		currentPage = 1;
		pageAdvanced = false;
		requestService(true);
	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pageAdvanced = false;
		// currentPage can reach pageTotal + 1. Example: with pageTotal 3 and currentPage 3, page 4
		// is requested; if it returns no items the page stays 4, and later pull-ups fail the 4 <=
		// 3 test and re-request page 4 without advancing.
		if (currentPage <= pageTotal) {
			// 单页数据加载大于总页数，不在进行累加;
			currentPage++;
			pageAdvanced = true;
		}
		requestService(true);
	}
	
	public void setListener(ViewModelListener listener) {
		this.listener = listener;
	}

	public interface ViewModelListener{
		public void request(boolean isPullToRefresh);
		public void success(ResponseEntity entity);
		public void noentity(Context context);
		public void error(ResponseEntity entity);
		public void failed(ResponseEntity entity);
	}
	
}
