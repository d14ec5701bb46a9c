/*
 * Renders a tour bus product card. It shows an image sized to the screen width, the route name and
 * a two-tone starting price, plus a buy button that opens the detail screen. Each bind reads the
 * TourBusData for the position and converts it to a string map once. The click listener uses that
 * map both for the tourBusId extra and as the analytics event attributes.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.content.Context;
import android.content.Intent;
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
import com.wellebex.ticket.anhui.activity.tourbus.TourBusDetailActivity;
import com.wellebex.ticket.anhui.object.TourBusData;
import com.wellebex.ticket.anhui.utils.ColorPhrase;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.ImagesUtils;
import com.wellebex.ticket.anhui.utils.PixUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@InjectLayer(R.layout.listview_tour_spot_list_item)
public class TourBusListViewHolder implements OnAdapterListener {
    private Context context;

    @InjectView
    ImageView tour_spot_image;

    @InjectView
    Button tour_buy_btn;

    @InjectView
    TextView tour_spot_name;

    @InjectView
    TextView tour_price_text;

    @InjectView
    TextView tour_amount_text;

    @InjectView
    TextView tour_price_original_text;


    @Override
    public boolean willDealItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter multipleLazyAdapter, int position, String name) {
        return null;
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter multipleLazyAdapter, int position) {
        context = multipleLazyAdapter.context;
        // The original price and the amount are hidden on every bind; this card never shows them.
        tour_price_original_text.setVisibility(View.INVISIBLE);
        tour_amount_text.setVisibility(View.INVISIBLE);
        TourBusData item = (TourBusData) multipleLazyAdapter.getItem(position);
        final HashMap<String, String> map = item.toMap();
        // Only the first URL of the picture list is loaded, with loading and default placeholders.
        // Without a list, the default image is loaded directly.
        if (item.getPicUrl() != null) {
            ImagesUtils.loadImage(context, item.getPicUrl().get(0), R.drawable.icon_newui_tour_list_loading, R.drawable.icon_newui_tour_list_default, 0, resizeImageView(tour_spot_image));
        } else {
            ImagesUtils.loadImage(context, R.drawable.icon_newui_tour_list_default, 0, resizeImageView(tour_spot_image));
        }
        tour_spot_name.setText(item.getRouteName());
        // Braces mark the inner part for ColorPhrase. For a minimum price of 58 the card reads
        // ￥58起, with ￥58 orange at middle_text_size and 起 gray at wex_text_size.
        String price = "{￥" + item.getMinPrice() + "}起";
        tour_price_text.setText(ColorPhrase.from(price)
                .withSeparator("{}")
                .innerColor(ContextCompat.getColor(context, R.color.orange_text))
                .outerColor(ContextCompat.getColor(context, R.color.gray_text))
                .innerSize(context.getResources().getDimensionPixelSize(R.dimen.middle_text_size))
                .outSize(context.getResources().getDimensionPixelSize(R.dimen.wex_text_size))
                .format());

        // The listener is replaced on each bind, so it holds this item's map and not one from an
        // earlier position.
        tour_buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TourBusDetailActivity.class);
                intent.putExtra("data",map.get("tourBusId"));
                context.startActivity(intent);
                MobclickAgent.onEvent(context, ConfigUtils.getConfigValue("TourBusListViewHolder_tourbus_item")
                        , map
                );
            }
        });

    }

    /**
     * Width is the screen width minus middle_spacing on each side, and height is 7/15 of that
     * width. For example, a 1080 px screen with 24 px spacing gives 1032 by 481, since integer
     * division drops 481.6 to 481. The view gets new RelativeLayout params and is returned for
     * chaining into the image load.
     */
    private ImageView resizeImageView(ImageView view) {
        int width = PixUtils.getDisplayMetricsWidth(context) - 2 * context.getResources().getDimensionPixelSize(R.dimen.middle_spacing);
        int height = width * 7 / 15;
        android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        view.setLayoutParams(params);
        return view;
    }
}
