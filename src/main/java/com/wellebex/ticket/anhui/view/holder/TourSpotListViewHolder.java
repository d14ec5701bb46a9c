/*
 * Binds one tour spot entry from a MultipleLazyAdapter into an injected list item row. On each
 * bind, didDealedItemView reads the TourSpotData at that position and loads its image into a view
 * sized to the screen width. It then fills in the name, the styled current price, the
 * struck-through market price and a hidden sales count. Last, it wires the buy button to open the
 * spot detail screen and log an analytics event. The context is taken from the adapter during
 * binding and kept in a field for resizeImageView and the click handler.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.tour.TouristSpotDetailActivity;
import com.wellebex.ticket.anhui.object.TourSpotData;
import com.wellebex.ticket.anhui.utils.ColorPhrase;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@InjectLayer(R.layout.listview_tour_spot_list_item)
public class TourSpotListViewHolder implements OnAdapterListener {
    @InjectView
    ImageView tour_spot_image;
    @InjectView
    TextView tour_spot_name;
    @InjectView
    TextView tour_price_text;
    @InjectView
    TextView tour_price_original_text;
    @InjectView
    TextView tour_amount_text;
    @InjectView
    Button tour_buy_btn;
    private Context context;

    @Override
    public boolean willDealItemView(MultipleLazyAdapter mAdapter, int position) {
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter mAdapter, int position, String valueOfTag) {
        return null;
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter mAdapter, int position) {
        // This must be set before resizeImageView runs below, since that method reads this field
        // for the screen width and dimensions.
        context = mAdapter.context;
        TourSpotData tourSpotData = (TourSpotData) mAdapter.getItem(position);
        // Both values are final so the click listener keeps the ones belonging to this item at
        // bind time.
        final String scenicId = tourSpotData.getScenicId();
        final HashMap<String, String> map = tourSpotData.toMap();
        //加载图片
        ImagesUtils.loadImage(context,
                tourSpotData.getImageUrl(),
                R.drawable.icon_newui_tour_list_loading,
                R.drawable.icon_newui_tour_list_default,
                0,
                resizeImageView(tour_spot_image));
        //景点名称
        tour_spot_name.setText(tourSpotData.getTitle());
        //现价
        String priceStr = "{￥" + tourSpotData.getMinPrice() + "}起";
        // The braces are the separator given to ColorPhrase, so the ￥ sign and minimum price form
        // the inner part with orange_text and middle_text_size, while the trailing 起 gets the
        // gray_text and wex_text_size settings.
        tour_price_text.setText(ColorPhrase.from(priceStr)
                .withSeparator("{}")
                .innerColor(ContextCompat.getColor(context, R.color.orange_text))
                .outerColor(ContextCompat.getColor(context, R.color.gray_text))
                .innerSize(context.getResources().getDimensionPixelSize(R.dimen.middle_text_size))
                .outSize(context.getResources().getDimensionPixelSize(R.dimen.wex_text_size))
                .format());
        //原价
        tour_price_original_text.setText("￥" + tourSpotData.getMinMarketPrice());
        tour_price_original_text.setTextColor(ContextCompat.getColor(context, R.color.gray_text));
        // OR-ing the strike-through bit into the current flags keeps the paint's other flags set.
        tour_price_original_text.getPaint().setFlags(tour_price_original_text.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        //销量
        tour_amount_text.setVisibility(View.INVISIBLE);
        // The view was made invisible just above, which keeps its layout space; the sold count
        // text and colour are still filled in.
        tour_amount_text.setText(context.getResources().getString(R.string.tour_sold_num, tourSpotData.getSaleNum()));
        tour_amount_text.setTextColor(ContextCompat.getColor(context, R.color.gray_text));
        //点击事件
        tour_buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TouristSpotDetailActivity.class);
                intent.putExtra("data", scenicId);
                context.startActivity(intent);
                // The event id is read from configuration, and the item's map from toMap is sent
                // as its attributes after the detail screen is started.
                MobclickAgent.onEvent(context, ConfigUtils.getConfigValue("TourSpotListViewHolder_tourspot_item"), map);
            }
        });
    }

    /**
     * 调整图片大小
     *
     * @return ImageView
     */
    private ImageView resizeImageView(ImageView resizeImageView) {
        /*按屏幕宽度减去两侧间距设置图片宽度，保持高度宽度比是7/15*/
        int width = PixUtils.getDisplayMetricsWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.middle_spacing) * 2;//屏幕宽度减去两侧间距
        // Multiplying before dividing keeps the 7/15 ratio from truncating early; for example a
        // 1080 px screen with 30 px spacing gives width 1080 - 60 = 1020 and height 1020 * 7 / 15
        // = 476.
        int height = width * 7 / 15;//高度
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        resizeImageView.setLayoutParams(params);
        return resizeImageView;
    }
}
