/*
 * Binds one coupon row in a coupon list. didDealedItemView reads the CouponData at the position,
 * setTextData fills the texts and expiry hints, and then setAble styles unused coupons while
 * setEnable styles every other status. One holder instance is reused for many rows, so it keeps
 * the type label colors and region background from its first bind and restores them later. Tapping
 * the row shows or hides the activity description with a fade, and swaps the arrow icon to match.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.constant.CouponConstant;
import com.wellebex.ticket.anhui.object.CouponData;
import com.wellebex.ticket.anhui.utils.CalendarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 优惠券列表条目
 */
@InjectLayer(R.layout.listview_coupon_list_item)
public class CouponListViewHolder implements OnAdapterListener {

    /**
     * Root layout of the row. A tap on it reaches click(View) through the injected OnClick binder.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    LinearLayout listitem_cpupon_ll;
    /**
     * Item from the latest bind; each didDealedItemView call replaces it.
     */
    private CouponData couponData;
    /**
     * Adapter context, kept so setEnable can look up its gray color.
     */
    private Context context;
    /**
     * Type label colors as inflated, captured once so setAble can undo the gray that setEnable
     * applies.
     */
    private ColorStateList typeTextColors;
    /**
     * Region label background as inflated, captured once so setAble can undo setEnable's gray
     * ellipse.
     */
    private Drawable localLimitBackground;
    @InjectView
    RelativeLayout listitem_coupon_bg_rl;
    @InjectView
    TextView listitem_coupon_detail_content_tv;
    @InjectView
    ImageView listitem_coupon_detail_iv;
    @InjectView
    TextView listitem_coupon_amount_tv;
    @InjectView
    TextView listitem_coupon_limit_condition_tv;
    @InjectView
    TextView listitem_coupon_name_tv;
    @InjectView
    TextView listitem_coupon_type_tv;
    @InjectView
    TextView listitem_coupon_local_limit_tv;
    @InjectView
    TextView listitem_coupon_time_limit_tv;
    @InjectView
    ImageView listitem_coupon_will_out_of_date_iv;
    @InjectView
    TextView listitem_coupon_time_remained_day_tv;

    @Override
    public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
        return null;
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
        // setTextData must run before setAble or setEnable. It decides the warning icon's
        // visibility; setAble leaves that choice alone, while setEnable overrides it with
        // INVISIBLE.
        couponData = (CouponData) adapter.getData(position);
        context = adapter.context;
        setTextData();
        // Captured only on the first bind, before setEnable can have changed them. Later binds
        // therefore restore the inflated style, not a gray style left over from an earlier row.
        if (typeTextColors == null) {
            typeTextColors = listitem_coupon_type_tv.getTextColors();
            localLimitBackground = listitem_coupon_local_limit_tv.getBackground();
        }
        // Only STATUS_UNUSE counts as usable; any other status value gets the grayed style.
        if (couponData.getStatus().equals(CouponConstant.STATUS_UNUSE)) {
            setAble();
        } else {
            setEnable();
        }
    }

    public void click(View v) {
        // On collapse the text stays visible while fade_out runs, and the animation's end callback
        // hides it. On expand the text is made visible first, so fade_in has something to show.
        if (listitem_coupon_detail_content_tv.getVisibility() != View.GONE) {
            listitem_coupon_detail_iv.setImageResource(R.drawable.listitem_coupon_detail_icon_open);
            testAnimation_close(listitem_coupon_detail_content_tv);
        } else {
            listitem_coupon_detail_content_tv.setVisibility(View.VISIBLE);
            listitem_coupon_detail_iv.setImageResource(R.drawable.listitem_coupon_detail_icon_close);
            testAnimation_open(listitem_coupon_detail_content_tv);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void setTextData() {
        listitem_coupon_amount_tv.setText(couponData.getActCouponDetail().getCouponAmount());
        // Builds the threshold label; for example, limitMin 100 and amount 10 give "满100减10".
        listitem_coupon_limit_condition_tv.setText("满" + couponData.getActCouponDetail().getLimitMin() + "减" + couponData.getActCouponDetail().getCouponAmount());
        listitem_coupon_name_tv.setText(couponData.getActCouponDetail().getCouponName());
        listitem_coupon_type_tv.setText(couponData.getActCouponDetail().getCouponDesc());
        listitem_coupon_detail_content_tv.setText(couponData.getActCouponDetail().getActivityDetail().getActDesc());
        String region = couponData.getActCouponDetail().getActivityDetail().getRegion();
        // An empty region hides the label with GONE, so it takes no space in the row.
        if (!StringUtils.isStrEmpty(region)) {
            listitem_coupon_local_limit_tv.setVisibility(View.VISIBLE);
            listitem_coupon_local_limit_tv.setText(region);
        } else {
            listitem_coupon_local_limit_tv.setVisibility(View.GONE);
        }

        String data_str;
        data_str = couponData.getActCouponDetail().getEffectiveEndStr();
        // The end date string is parsed by CalendarUtils and shown again as year, month and day,
        // followed by 到期.
        Date date = CalendarUtils.strToDate(data_str);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        listitem_coupon_time_limit_tv.setText(sdf.format(date) + "到期");

        // The hint depends on getSurplusDay. A value of 1 to 3 shows "(仅剩N天)" plus the warning
        // icon, and 0 shows "(今天到期)" plus the icon. Negative values, or 4 and above, clear the
        // text and hide the icon. For example, 2 gives "(仅剩2天)".
        int remainedDay = couponData.getActCouponDetail().getSurplusDay();
        //如果距离到期剩余天数
        if (remainedDay < 4 && remainedDay > 0) {
            listitem_coupon_time_remained_day_tv.setText("(仅剩" + remainedDay + "天)");
            listitem_coupon_will_out_of_date_iv.setVisibility(View.VISIBLE);
        } else if (remainedDay == 0) {
            listitem_coupon_time_remained_day_tv.setText("(今天到期)");
            listitem_coupon_will_out_of_date_iv.setVisibility(View.VISIBLE);
        } else {
            listitem_coupon_time_remained_day_tv.setText("");
            listitem_coupon_will_out_of_date_iv.setVisibility(View.GONE);
        }
    }

    /**
     * Usable style: normal background, the restored type color and region background, and a
     * visible remaining-days text. The warning icon keeps the visibility that setTextData chose.
     */
    private void setAble() {
        listitem_coupon_bg_rl.setBackgroundResource(R.drawable.new_bg_coupon);
        listitem_coupon_type_tv.setTextColor(typeTextColors);
        listitem_coupon_time_remained_day_tv.setVisibility(View.VISIBLE);
        listitem_coupon_local_limit_tv.setBackgroundDrawable(localLimitBackground);
    }

    /**
     * Style for any status other than unused: gray background and gray type color, and a gray
     * ellipse behind the region label. The remaining-days text and warning icon are hidden with
     * INVISIBLE, so the row keeps its spacing.
     */
    private void setEnable() {
        listitem_coupon_bg_rl.setBackgroundResource(R.drawable.new_bg_coupon_enable);
        listitem_coupon_type_tv.setTextColor(ContextCompat.getColor(context, R.color.dark_gray_text));
        listitem_coupon_will_out_of_date_iv.setVisibility(View.INVISIBLE);
        listitem_coupon_time_remained_day_tv.setVisibility(View.INVISIBLE);
        listitem_coupon_local_limit_tv.setBackgroundResource(R.drawable.shape_gray_ellipse_solid);
    }

    @SuppressLint("SimpleDateFormat")
    private int getRemainedDay(String effectiveDateEnd) {
        int remainedDay = 0;
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            Date endday = sdf1.parse(effectiveDateEnd);
            Date today = new Date();
            int day_int = (int) ((endday.getTime() - today.getTime()) / (24 * 60 * 60 * 1000));
            if (endday.getTime() - today.getTime() > 0) {
                day_int = day_int + 1;
            }
            remainedDay = day_int;
        } catch (ParseException e) {
        }
        return remainedDay;
    }

    /**
     * Loads R.anim.fade_in and starts it on the view. The caller must make the view visible first;
     * the end callback only cancels the animation.
     */
    public void testAnimation_open(View view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {// 动画开始执行的时候执行方法

            }

            @Override
            public void onAnimationRepeat(Animation animation) {// 动画重复执行的时候执行该方法

            }

            @Override
            public void onAnimationEnd(Animation animation) {// 动画执行完毕的时候执行方法

            animation.cancel();
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Starts R.anim.fade_out on the view. The end callback then sets
     * listitem_coupon_detail_content_tv, the view that click passes in, to GONE, so the collapse
     * takes effect only once the fade has finished.
     */
    public void testAnimation_close(View view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_out);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {// 动画开始执行的时候执行方法

            }

            @Override
            public void onAnimationRepeat(Animation animation) {// 动画重复执行的时候执行该方法

            }

            @Override
            public void onAnimationEnd(Animation animation) {// 动画执行完毕的时候执行方法

                listitem_coupon_detail_content_tv.setVisibility(View.GONE);
                animation.cancel();
            }
        });
        view.startAnimation(animation);
    }
}
