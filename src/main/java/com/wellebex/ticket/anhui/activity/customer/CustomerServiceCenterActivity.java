/*
 * Shows the configured online customer-service page in a WebView, with a loading panel, an error
 * panel and a phone shortcut in the title bar. init sets up navigation, starts the two frame
 * animations, loads the page and shows the loading panel. DirectWebViewClient stops the animations
 * on finish or error and picks the panel to show. The loadFailed flag is shared between requestWeb
 * and that client: requestWeb clears it and onReceivedError sets it. Tapping the error panel
 * restarts the animations and reloads. The back key steps back through the WebView history before
 * closing the screen.
 */
package com.wellebex.ticket.anhui.activity.customer;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.utils.CommonUtils;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 客服中心
 */
@InjectLayer(R.layout.activity_customer_service_center)
public class CustomerServiceCenterActivity extends TicketBaseActivity {

    @InjectView
    WebView webview;
    @InjectView
    ImageView progressImg;
    @InjectView
    TextView progressErrorHint;

    /**
     * Frame animation from progressImg's background; null when the view has no background, so
     * every use is null-checked.
     */
    private AnimationDrawable animationDrawable;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    LinearLayout progressError;
    @InjectView
    TextView progressText;
    private AnimationDrawable animationText;

    @InjectView
    LinearLayout progress_container;

    private String webUrl = "";

    /**
     * Keeps the error panel on screen when the page-finished callback arrives after a load error.
     */
    private boolean loadFailed;

    @InjectInit
    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        Navigation.setBack(mThis);
        Navigation.setTitle(
                mThis,
                getResources().getString(
                        R.string.title_custom_online_service));
        Navigation.registerOther(mThis, R.drawable.icon_newui_customer_service_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event under a configured event id, then opens the dialer with
                // the service number from resources.
                MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("MyFragment_customer_service"));
                CommonUtils.goCallPhone(mThis, getResources().getString(R.string.customer_service_phone));
            }
        });
        animationDrawable = (AnimationDrawable) progressImg
                .getBackground();
        animationText = (AnimationDrawable
                ) progressText
                .getBackground();
        // The page address comes from configuration, not from the intent.
        webUrl = ConfigUtils.getConfigValue("custom_online_service");
        requestWeb();

        WebSettings setting = webview.getSettings();
        setting.setBuiltInZoomControls(true);
        setting.setJavaScriptEnabled(true);
        setting.setDisplayZoomControls(false);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (animationDrawable != null) {
            animationDrawable.start();
        }
        if (animationText != null) {
            animationText.start();
        }
        // The loading panel stays up until the client reports a finish or an error.
        showView(progress_container);
    }

    private void requestWeb() {
        // Cleared before every load, so a retry from the error panel can show the page again.
        loadFailed = false;
        webview.loadUrl(webUrl);
        webview.setWebViewClient(new DirectWebViewClient());
    }

    /**
     * Hides all three panels, then shows one; INVISIBLE keeps each panel's layout space.
     */
    private void showView(View view) {
        webview.setVisibility(View.INVISIBLE);
        progress_container.setVisibility(View.INVISIBLE);
        progressError.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    private class DirectWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView rather
            // than handing it to another app.
            view.loadUrl(url);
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
                showView(webview);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed = true;
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            if (animationText != null) {
                animationText.stop();
            }
            showView(progressError);
            // Shows the WebView's own error description as the hint text.
            progressErrorHint.setText(description);
        }

    }

    public void click(View view) {
        // The error panel is the only view bound to this method, through the injection binder.
        if (view == progressError) {
            if (animationDrawable != null) {
                animationDrawable.start();
            }
            if (animationText != null) {
                animationText.start();
            }
            showView(progress_container);
            requestWeb();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Walks back through pages visited inside the WebView first, and closes the screen only
        // when there is no history left.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }
}
