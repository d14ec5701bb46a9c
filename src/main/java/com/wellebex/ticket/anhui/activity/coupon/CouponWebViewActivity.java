/*
 * Shows a coupon campaign page from the "data" URL in a WebView with JavaScript enabled and an
 * "appPlatform" bridge. showView keeps exactly one of three views visible: the loading animation,
 * the page or an error panel. requestWeb loads the URL and installs the clients. onPageFinished
 * and onReceivedError stop the animations and show the page or the error panel. The loadFailed
 * flag keeps the error panel up, because onPageFinished also runs after a failed load. Tapping the
 * error panel restarts the animations and calls requestWeb again.
 */
package com.wellebex.ticket.anhui.activity.coupon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.javascript.WebViewJavaScriptInterface;

@InjectLayer(R.layout.activity_coupon_webview)
public class CouponWebViewActivity extends TicketBaseFragmentActivity {
    @InjectView
    WebView coupon_webview_wv;
    @InjectView
    ImageView coupon_webview_progressImg;
    @InjectView
    TextView coupon_webview_progressText;
    @InjectView
    TextView coupon_webview_progressErrorHint;
    @InjectView
    LinearLayout coupon_webview_progress_container;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    LinearLayout coupon_webview_progressError;
    // 动画
    private AnimationDrawable animationDrawable;
    /**
     * Frame animations taken from the backgrounds of the progress image and text; they are checked
     * for null before each start and stop, because a view with no background yields null.
     */
    private AnimationDrawable animationText;
    /**
     * Set by onReceivedError and reset by requestWeb; while it is true, onPageFinished leaves the
     * error panel visible.
     */
    private boolean loadFailed;

    private String url;

    @SuppressLint("SetJavaScriptEnabled")
    @InjectInit
    private void init(@InjectParam("data") String url) {
        Navigation.setTitle(this, "红包活动");
        // The navigation back button steps back through the web history first and closes the
        // screen only when there is none; onKeyDown does the same for the hardware key.
        Navigation.setBack(mThis, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coupon_webview_wv.canGoBack()) {
                    coupon_webview_wv.goBack();
                } else {
                    finish();
                }
            }
        });
        this.url = url;

        animationDrawable = (AnimationDrawable) coupon_webview_progressImg.getBackground();
        animationText = (AnimationDrawable) coupon_webview_progressText.getBackground();

        // Zoom works by gestures with the on-screen buttons hidden, and LOAD_NO_CACHE fetches the
        // page from the network on every load.
        WebSettings setting = coupon_webview_wv.getSettings();
        setting.setBuiltInZoomControls(true);
        setting.setJavaScriptEnabled(true);
        setting.setDisplayZoomControls(false);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不缓存
        coupon_webview_wv.setHorizontalScrollBarEnabled(false);
        // 垂直滚动条不显示
        coupon_webview_wv.setVerticalScrollBarEnabled(false);

        // Exposes the bridge object to page scripts under the name appPlatform; same-host
        // navigation stays in this WebView, so those pages keep access to it.
        coupon_webview_wv.addJavascriptInterface(WebViewJavaScriptInterface.getInstance(mThis), "appPlatform");

        requestWeb();

        if (animationDrawable != null) {
            animationDrawable.start(); // 开始动画
        }
        if (animationText != null) {
            animationText.start(); // 开始动画
        }
        showView(coupon_webview_progress_container);
    }

    private void requestWeb() {
        // Clearing the flag first lets a retry after an error show the page again.
        loadFailed = false;
        coupon_webview_wv.loadUrl(url);
        coupon_webview_wv.setWebViewClient(new DirectWebViewClient());
        coupon_webview_wv.setWebChromeClient(new DirectWebChromeClient());
    }

    public void click(View v) {
        if (v == coupon_webview_progressError) {
            if (animationDrawable != null) {
                animationDrawable.start();
            }
            if (animationText != null) {
                animationText.start();
            }
            showView(coupon_webview_progress_container);
            requestWeb();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSuper = false;
        // Returning true consumes the back key after moving back in the page history; otherwise
        // the base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && coupon_webview_wv.canGoBack()) {
            coupon_webview_wv.goBack(); // goBack()表示返回WebView的上一页面
            isSuper = true;
        } else {
            isSuper = super.onKeyDown(keyCode, event);
        }
        return isSuper;
    }

    /**
     * 显示某一个view
     *
     * @param v
     */
    private void showView(View v) {
        // All three views are hidden before one is shown, so two of them are never visible
        // together.
        coupon_webview_wv.setVisibility(View.INVISIBLE);
        coupon_webview_progress_container.setVisibility(View.INVISIBLE);
        coupon_webview_progressError.setVisibility(View.INVISIBLE);
        v.setVisibility(View.VISIBLE);
    }

    private class DirectWebChromeClient extends WebChromeClient {
        /**
         * 提示已打开的页面名称
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Replaces the fixed title set in init with the loaded page's title.
            Navigation.setTitle(mThis, title);
        }
    }

    private class DirectWebViewClient extends WebViewClient {

        // 在当前webview中打开本站的链接，其他网站的链接交给浏览器，不让它们用本应用的 JavaScript 接口
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(CouponWebViewActivity.this.url).getHost())) {
                view.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            // Returning true tells the WebView not to load the URL itself; same-host links are
            // loaded explicitly above. Hosts are compared with TextUtils.equals, so a URL with no
            // host, such as tel:123, differs from a base URL that has one and goes to ACTION_VIEW.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            if (animationText != null) {
                animationText.stop();
            }
            if (!loadFailed) {
                showView(coupon_webview_wv);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag is set before the animations stop, so the later onPageFinished call does
            // not replace the error panel with the page.
            loadFailed = true;
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            if (animationText != null) {
                animationText.stop();
            }
            showView(coupon_webview_progressError);
            // Shows the WebView's own error description in the panel.
            coupon_webview_progressErrorHint.setText(description);
        }
    }
}
