/*
 * Shows a drop-down panel under an anchor view with a saved search-history list and a hot-search
 * grid. Each section stays hidden until it gets data. History comes from MainApplication under
 * searchHistoryType; item clicks in both sections go to the SearchHistoryListener. The clear link
 * asks in a warning dialog and, on confirm, wipes the stored history, empties the local list and
 * hides the section. togglePopWindow, show and hide control the inner PopupWindow, which is the
 * one actually displayed.
 */
package com.wellebex.ticket.anhui.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.view.dialog.SweetAlertDialog;
import com.android.ui.widget.view.gridview.GridViewWithNoScroll;
import com.android.ui.widget.view.listview.ListViewForScrollView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.view.holder.SearchHotViewHolder;
import com.wellebex.ticket.anhui.view.holder.TextViewHolder;

import java.util.List;

public class SearchHistoryPopwindow extends PopupWindow {

    private Context mContext = null;
    private PopupWindow popWindow = null;
    private View mView = null;
    private View locationView = null;
    private LinearLayout search_history_layout;
    private ListViewForScrollView search_history_listview;
    private TextView search_history_clean;
    /**
     * Must be non-null by the time an item is clicked; both click handlers call it without a
     * check.
     */
    private SearchHistoryListener mListener;
    private LinearLayout search_hot_layout;
    private GridViewWithNoScroll search_hot_gridview;
    private List<String> searchHistory = null;
    private LazyAdapter<?, ?> adapter;
    private LazyAdapter<?, ?> gridAdapter;
    private String searchHistoryType;


    @SuppressLint("InflateParams")
    public SearchHistoryPopwindow(Context context, View _locationView, String searchHistoryType, SearchHistoryListener listener) {
        this.mContext = context;
        this.locationView = _locationView;
        this.searchHistoryType = searchHistoryType;
        this.mListener = listener;
        
        mView = LayoutInflater.from(locationView.getContext()).inflate(R.layout.popwindow_search_history, null);
        popWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Not focusable, so input focus stays with the window underneath, such as a text field,
        // while touches inside the panel still work.
        popWindow.setFocusable(false);
        popWindow.setTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        initView();
    }

    private void initView() {
        search_history_layout = (LinearLayout) mView.findViewById(R.id.search_history_layout);
        search_history_listview = (ListViewForScrollView) mView.findViewById(R.id.search_history_listview);
        search_history_clean = (TextView) mView.findViewById(R.id.search_history_clean);
        search_hot_layout = (LinearLayout) mView.findViewById(R.id.search_hot_layout);
        search_hot_gridview = (GridViewWithNoScroll) mView.findViewById(R.id.search_hot_gridview);
        search_history_layout.setVisibility(View.GONE);
        search_hot_layout.setVisibility(View.GONE);
    }

    public void setSearchHistoryListener(SearchHistoryListener listener) {
        mListener = listener;
    }

    public void initSearchHistory() {

        searchHistory = MainApplication.getInstance().getSearchHistory(searchHistoryType);
        // A null or empty result leaves the section hidden and the adapter null.
        if (searchHistory != null && searchHistory.size() > 0) {
            search_history_layout.setVisibility(View.VISIBLE);

            adapter = LazyAdapter.createAdapter(search_history_listview, searchHistory, TextViewHolder.class);
            search_history_listview.setAdapter(adapter);

            search_history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mListener.onSearchHistoryItemClick(parent, view, position, id);
                }
            });

            search_history_clean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 3：警告类型弹框
                    SweetAlertDialog sweetdialog = new SweetAlertDialog(mContext, 3);
                    sweetdialog.setTitleText("是否继续清除历史搜索记录？").setCancelText("取消").setConfirmText("清除").showContentText(false).showCancelButton(true).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // 清除记录
                            MainApplication.getInstance().cleanSearchHistory(searchHistoryType);
                            // Empties the list the adapter shows, so later refreshes start from an
                            // empty list.
                            searchHistory.clear();
                            search_history_layout.setVisibility(View.GONE);
                            // 关闭弹框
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
     * 更新历史搜索记录
     */
    public void updateSearchHistory() {
        // The first call loads and wires everything. Later calls refill the same list and notify
        // the adapter; section visibility is not changed here.
        if (searchHistory == null) {
            initSearchHistory();
        } else {
            searchHistory.clear();
            // When the first load found no entries, the adapter is still null, so the list is only
            // cleared and nothing is shown.
            if (adapter != null) {
                searchHistory.addAll(MainApplication.getInstance().getSearchHistory(searchHistoryType));
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void initSearchHot(List<String> searchHot) {
        // Null or empty data leaves the hot section hidden. Each call with data builds a new grid
        // adapter.
        if (searchHot != null && searchHot.size() > 0) {
            search_hot_layout.setVisibility(View.VISIBLE);

            gridAdapter = LazyAdapter.createAdapter(search_hot_gridview, searchHot, SearchHotViewHolder.class);
            search_hot_gridview.setAdapter(gridAdapter);
            search_hot_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mListener.onSearchHotItemClick(parent, view, position, id);
                }
            });
        }
    }

    /**
     * 切换PopWindow状态
     */
    public boolean togglePopWindow() {
        // Returns true when the call shows the panel, and false when it closes it.
        boolean visible = false;
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            visible = false;
        } else {
            show();
            visible = true;
        }
        return visible;
    }

    public void show() {
        popWindow.showAsDropDown(locationView);
    }

    public void hide() {
        popWindow.dismiss();
    }

    public interface SearchHistoryListener {


        void onSearchHistoryItemClick(AdapterView<?> parent, View view, int position, long id);

        void onSearchHotItemClick(AdapterView<?> parent, View view, int position, long id);

    }

}
