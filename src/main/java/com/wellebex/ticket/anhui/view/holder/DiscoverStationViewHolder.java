/*
 * Binds a station tile on the discover page. It loads the station's index picture into an image
 * view sized to a 3:2 box fitting a third of the screen width, and shows the depot name below it.
 * The view is resized on every bind before its picture is requested, with loading drawables as
 * placeholders.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.object.StationData;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;

/**
 * 发现页车站列表
 */
@InjectLayer(R.layout.fragment_discover_station_item)
public class DiscoverStationViewHolder implements OnAdapterListener {

    @InjectView
    ImageView frgment_discover_station_img;
    @InjectView
    TextView fragment_discover_station_name;

    @Override
    public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter multipleLazyAdapter, int position, String key) {
        return null;
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        StationData data = (StationData) multipleLazyAdapter.getItem(position);
        // resizeImageView runs as an argument, so the new layout params are in place before
        // loadImage receives the view.
        ImagesUtils.loadImage(multipleLazyAdapter.context, data.getIndexPicUrl(),
                R.drawable.icon_newui_discover_station_loading,
                R.drawable.icon_newui_discover_station_loading,
                0,
                resizeImageView(multipleLazyAdapter, frgment_discover_station_img));
        fragment_discover_station_name.setText(data.getDepotName());
    }

    /**
     * set img scale 3:2
     * @param v
     * @return v
     */
    private ImageView resizeImageView(MultipleLazyAdapter multipleLazyAdapter, ImageView v) {
        // Width is a third of the display width minus small_spacing in pixels, and height is two
        // thirds of that with integer division. For example, 1080 pixels and a spacing of 16 give
        // 344 by 229.
        int width = PixUtils.getDisplayMetricsWidth(multipleLazyAdapter.context) / 3 - multipleLazyAdapter.context.getResources().getDimensionPixelSize(R.dimen.small_spacing);
        int height = width * 2 / 3;
        // New FrameLayout params are created on each bind; any earlier params on the view are
        // replaced.
        v.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        return v;
    }

}
