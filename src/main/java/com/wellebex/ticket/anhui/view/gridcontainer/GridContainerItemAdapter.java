/*
 * Fills one grid page with item views from a shared list, showing the slice that belongs to page
 * fragmentIndex. getCount caps the page at Rows times Columns items. getViewIndex maps each grid
 * position to an index into the whole list, and both item binding and click delivery use that
 * index. Image heights are sized so that Rows rows and the gaps between them fill the pager's
 * current height.
 */
package com.wellebex.ticket.anhui.view.gridcontainer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.RescBaseData;
import com.wellebex.ticket.anhui.utils.ImagesUtils;

import java.util.ArrayList;
import java.util.List;

public class GridContainerItemAdapter extends BaseAdapter {

    private List<? extends RescBaseData> datalist = new ArrayList<RescBaseData>();

    private Context context;
    /**
     * Items from this page's first item to the end of the list; the last page of 10 items at 8 per
     * page gets 2.
     */
    private int unloadNumber;
    private int Rows;
    private int Columns;
    private int fragmentIndex;
    /**
     * Gap between rows in pixels, 10dp converted for this screen.
     */
    private int VerticalSpace;

    private ViewPager fragment_discover_viewpager;

    private GridContainerItemClickListener gridContainerItemClickListener;

    public GridContainerItemAdapter(Context context, List<? extends RescBaseData> list, ViewPager viewpager, int unloadNumber, int Rows, int Columns, int fragmentIndex){
        this.context = context;
        this.datalist = list;
        this.fragment_discover_viewpager = viewpager;
        this.unloadNumber = unloadNumber;
        this.Rows = Rows;
        this.Columns = Columns;
        this.fragmentIndex = fragmentIndex;
        VerticalSpace = dip2px(context, 10);
    }

    public void setItemClickListener(GridContainerItemClickListener gridContainerItemClickListener) {
        this.gridContainerItemClickListener = gridContainerItemClickListener;
    }

    /**
     * Page capacity capped by the items remaining: at 2 by 4, 10 remaining give 8 and 2 remaining
     * give 2.
     */
    public int getCount() {
        return unloadNumber >= Columns * Rows ? Columns * Rows : unloadNumber;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new item view is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_discover_hotroute_item, null);
        initItem(view, position);
        final View itemview = view;
        // The absolute list index is captured so a click reports the same item that was bound to
        // this view.
        final int viewindex = getViewIndex(position);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a listener, a click only logs an error.
                if (gridContainerItemClickListener != null) {
                    RescBaseData data = datalist.get(viewindex);
                    gridContainerItemClickListener.onItemClick(itemview, viewindex, data);
                } else {
                    Log.e("gridContainerItemClickListener", "null");
                }
            }
        });
        return view;
    }

    private void initItem(View view, int position) {
        ImageView fragment_discover_hotrouteitem_pic = (ImageView)view.findViewById(R.id.fragment_discover_hotrouteitem_pic);
        TextView fragment_discover_hotrouteitem_tv = (TextView)view.findViewById(R.id.fragment_discover_hotrouteitem_tv);
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams)fragment_discover_hotrouteitem_pic.getLayoutParams();
        // Pager height minus the row gaps, split evenly: 420px, 2 rows and a 20px gap give (420 -
        // 20) / 2 = 200px; params are set only when the value changes.
        if (linearParams.height != (fragment_discover_viewpager.getHeight() - VerticalSpace * (Rows - 1)) / Rows) {
            linearParams.height = (fragment_discover_viewpager.getHeight() - VerticalSpace * (Rows - 1)) / Rows;
            fragment_discover_hotrouteitem_pic.setLayoutParams(linearParams);
        }
        RescBaseData data = datalist.get(getViewIndex(position));
        fragment_discover_hotrouteitem_tv.setText(data.getTitle());
        // Items with an empty image URL show the default hotline icon.
        if (StringUtils.isStrNotEmpty(data.getImageUrl())) {
            ImagesUtils.loadImage(context, data.getImageUrl(), R.drawable.icon_newui_hotline_default, R.drawable.icon_newui_hotline_default,
                    0, fragment_discover_hotrouteitem_pic);
        } else {
            ImagesUtils.loadImage(context, R.drawable.icon_newui_hotline_default, R.drawable.icon_newui_hotline_default,
                    R.drawable.icon_newui_hotline_default, 0, fragment_discover_hotrouteitem_pic);
        }

    }

    /**
     * Adding 0.5 before truncating rounds to nearest: 10dp at density 1.75 is 17.5, plus 0.5 is
     * 18.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    /**
     * Page 1 at 2 rows of 4, position 1, gives 1 * 4 * 2 + 1 = 9.
     */
    private int getViewIndex(int position) {
        return fragmentIndex * Columns * Rows + position;
    }

}
