/*
 * Exposes three @JavascriptInterface methods that a WebView page can call to open native screens:
 * the home ticket screen, a bus ticket list for a route and date, or a scenic spot detail. Each
 * method posts a Runnable to a Handler created during the call, and the Runnable builds an Intent
 * with string extras and starts the activity from the stored context. One shared instance is kept
 * in a static field.
 */
package com.wellebex.ticket.anhui.javascript;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.wellebex.ticket.anhui.activity.HomeActivity;
import com.wellebex.ticket.anhui.activity.search.BusTicketListActivity;
import com.wellebex.ticket.anhui.activity.tour.TouristSpotDetailActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.constant.ResponseConstant;
import com.wellebex.ticket.anhui.utils.CalendarUtils;
import com.wellebex.ticket.anhui.utils.ResponseUtils;

public class WebViewJavaScriptInterface {

    /**
     * Set by the first getInstance call; later calls return this same object, so the context they
     * pass is not used.
     */
    private static WebViewJavaScriptInterface instance;
    private Context mContext;

    public static WebViewJavaScriptInterface getInstance(Context context) {
        if (instance == null) {
            instance = new WebViewJavaScriptInterface(context);
        }
        return instance;
    }

    /**
     * Public, so callers can also build separate instances that bypass the shared one.
     */
    public WebViewJavaScriptInterface(Context context) {
        mContext = context;
    }

    /**
     * 回到首页购票界面
     */
    @JavascriptInterface
    public void gotoHomeTicket() {
        // new Handler() binds to the Looper of the thread making this call; the activity starts
        // when that Looper runs the posted Runnable.
        Handler hand = new Handler();
        hand.post(new Runnable() {
            @Override
            public void run() {
                // Sends the location city as RESPONSE_GOTO_BUY_TICKET before the home screen opens.
                ResponseUtils.sendResponeData(mContext, ResponseConstant.RESPONSE_GOTO_BUY_TICKET, MainApplication.getInstance().getLocationCity());
                Intent intent = new Intent(mContext, HomeActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if HomeActivity is already in the task, the
                // activities above it are closed and the intent goes to that existing instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 去客车购票界面
     * 
     * @param startCityName
     *            出发城市名称
     * @param endCityName
     *            到达城市名称
     * @param leaveDate
     *            出发日期
     * 
     * */
    @JavascriptInterface
    public void gotoBusList(String startCityName, String endCityName, String leaveDate) {
        // The arguments are copied into final locals because the anonymous Runnable can only
        // capture final variables.
        final String beginCityName = startCityName;
        final String endsCityName = endCityName;
        final String beginsDate = leaveDate;
        Handler hand = new Handler();
        hand.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, BusTicketListActivity.class);
                intent.putExtra("beginCityName", beginCityName);
                intent.putExtra("endCityName", endsCityName);
                // Both city ids are fixed to the string "0" whatever names are passed.
                intent.putExtra("beginCityId", "0");
                intent.putExtra("endCityId", "0");
                // leaveDate arrives as a string and is converted by CalendarUtils.strToDate first,
                // so the extra has whatever type that method returns.
                intent.putExtra("leaveDate", CalendarUtils.strToDate(beginsDate));
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 去景点详情
     * 
     * @param scenicId 景点ID
     * */
    @JavascriptInterface
    public void gotoTravelDetail(String scenicId) {
        final String sceicSpotId = scenicId;
        Handler hand = new Handler();
        hand.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, TouristSpotDetailActivity.class);
                intent.putExtra("scenicId", sceicSpotId);
                mContext.startActivity(intent);
            }
        });

    }

}
