/*
 * Shows one web page, described by the RescData passed in as "data", in a WebView with JavaScript
 * on, caching off and a script bridge named appPlatform. It also sets the title bar, an optional
 * share button, the share settings and an analytics event. showView keeps just one of three panels
 * visible: the loading animation, the page or the error panel. requestWeb clears loadFailed and
 * starts a load. DirectWebViewClient then shows the page when loading ends, or the error panel
 * with WebView's message when it fails, and tapping the error panel retries. Back steps through
 * page history before closing.
 */
package com.wellebex.ticket.anhui.activity.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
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
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.umeng.share.UmengShareUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.javascript.WebViewJavaScriptInterface;
import com.wellebex.ticket.anhui.object.RescData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@InjectLayer(R.layout.activity_webview_detail)
public class WebViewDetailActivity extends TicketBaseActivity {

    @InjectView
    WebView webview;
    @InjectView(binders = {@InjectBinder(method = "click", listeners = {OnClick.class})})
    LinearLayout progressError;
    @InjectView
    ImageView progressImg;
    @InjectView
    TextView progressErrorHint;
    @InjectView
    TextView progressText;
    @InjectView
    LinearLayout progress_container;
    private AnimationDrawable animationDrawable;
    private AnimationDrawable animationText;
    /**
     * Set by onReceivedError and cleared by requestWeb, so that onPageFinished, which also runs
     * after a failed load, leaves the error panel in place.
     */
    private boolean loadFailed;
    private String webUrl = ""; // 网页Url

    private UmengShareUtils umengShareUtils;

    @InjectInit
    @SuppressLint("SetJavaScriptEnabled")
    public void init(@InjectParam("data") RescData data) {
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, data.getTitle());
        // The share button is added only when the data asks for sharing; otherwise the bar has
        // just the back button and the title.
        if (data.isShare()) {
            Navigation.registerOther(mThis, "分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // umengShareUtils is assigned by initShare further down in init, and a tap can
                    // only arrive after init has returned.
                    umengShareUtils.openShare();
                }
            });
        }

        // Both backgrounds must be AnimationDrawable or these casts throw; a view with no
        // background gives null, which is why every start and stop below checks for null.
        animationDrawable = (AnimationDrawable) progressImg.getBackground();
        animationText = (AnimationDrawable) progressText.getBackground();

        webUrl = data.getUrl();
        // 加载网页
        requestWeb();

        // 缩小比例,自动缩放
        WebSettings setting = webview.getSettings();
        setting.setBuiltInZoomControls(true); // 支持页面的缩放
        setting.setJavaScriptEnabled(true); // 支持执行JavaScript脚本
        setting.setDisplayZoomControls(false);
        // Every load, including a retry, is fetched from the network instead of the WebView cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (animationDrawable != null)
            animationDrawable.start();
        if (animationText != null) {
            animationText.start();
        }

        showView(progress_container);
        initShare(data);
        // Page scripts reach the object returned by WebViewJavaScriptInterface.getInstance under
        // the global name appPlatform.
        webview.addJavascriptInterface(WebViewJavaScriptInterface.getInstance(mThis), "appPlatform");
        //友盟统计
        HashMap<String, String> map = data.toMap();
        // The event id is read from config under the key WebViewDetailActivity_detail, and the map
        // built from data is sent as the event's attributes.
        MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("WebViewDetailActivity_detail"), map);

    }

    /**
     * 加载网页
     */
    private void requestWeb() {
        // Cleared before each load so that a retry after an error can show the page once it
        // finishes.
        loadFailed = false;
        webview.loadUrl(webUrl);
        // A new client replaces the old one on every call, including retries from the error panel.
        webview.setWebViewClient(new DirectWebViewClient());
    }

    /**
     * 控件显示
     *
     * @param v
     */
    private void showView(View v) {
        // All three panels are hidden first, so only the view passed in ends up visible.
        webview.setVisibility(View.INVISIBLE);
        progress_container.setVisibility(View.INVISIBLE);
        progressError.setVisibility(View.INVISIBLE);

        v.setVisibility(View.VISIBLE);
    }

    /**
     * Bound to the error panel by the InjectBinder on progressError; a tap restarts the
     * animations, shows the loading panel and reloads webUrl.
     */
    public void click(View v) {
        if (v == progressError) {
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

    private class DirectWebViewClient extends WebViewClient {

        // Links of the page's own site open here; other sites open in the browser, away from the
        // app's JavaScript interface.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Hosts are compared as strings. If webUrl's host is h, a link with host h stays in
            // the WebView, while any other host goes to the Intent. Two URLs that both lack a host
            // also count as equal.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webUrl).getHost())) {
                view.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            // Returning true tells WebView that the URL has been handled here, so it does not load
            // it a second time.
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
            // Without this check, a failed load would first show the error panel and then swap it
            // for the broken page.
            if (!loadFailed) {
                showView(WebViewDetailActivity.this.webview);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed = true;
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            if (animationText != null) {
                animationText.stop();
            }
            showView(WebViewDetailActivity.this.progressError);

            // The hint shows WebView's own error description for the failed load.
            progressErrorHint.setText(description);
        }
    }

    /**
     * The share text is the content followed by a new line and 详细地址: plus the URL. For content
     * "abc" and URL u, this gives "abc\n详细地址:u".
     */
    private void initShare(RescData data) {
        String url = data.getUrl();
        String title = data.getTitle();
        String content = data.getContent() + "\n详细地址:" + data.getUrl();
        umengShareUtils = UmengShareUtils.getInstance();
        umengShareUtils.init(mThis);

        umengShareUtils.shareContent(content);
        umengShareUtils.shareImage(R.drawable.icon_logo);
        umengShareUtils.shareTitle(title);
        umengShareUtils.shareTargetUrl(url);
        umengShareUtils.shareAppWebSite(url);

        // Only QQ and Weixin get the composed text passed in here; the other platforms are just
        // enabled.
        umengShareUtils.shareQQ(content, null, null, null, null);
        umengShareUtils.shareQZone();
        umengShareUtils.shareSina();
        umengShareUtils.shareWeixin(content, null, null, null, null);
        umengShareUtils.shareWXCircle();
        umengShareUtils.shareTencentWb();
        umengShareUtils.shareSMS();
        umengShareUtils.shareEmail();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Each back press undoes one page of WebView history, and the activity closes only when no
     * history is left.
     */
    private void back() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

}
