/*
 * Shows a pushed web message in a WebView. The "data" argument is parsed as JSON, and its "url" is
 * loaded if present, otherwise its "textData" HTML. Both paths expose WebViewJavaScriptInterface
 * to page scripts as "appPlatform". Both show an animated loading image and post a ten-second
 * timeout through mHandler. That timeout swaps in the error panel unless mIsLoading has been
 * cleared first, by onPageFinished (url path only) or by progress reaching 100. If the JSON fails
 * to parse, the error panel shows at once. If both keys are absent, nothing is loaded and no
 * timeout is posted.
 */
package com.wellebex.ticket.anhui.fragment.push;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.javascript.WebViewJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see 网页消息详情Fragment
 */
public class WebMessageDetailFragment extends Fragment {

    /**
     * Carries the load-timeout runnable. onDestroyView removes every pending callback so the
     * runnable cannot reach the views after they are gone.
     */
    private Handler mHandler = new Handler();

    /**
     * Set true right after a load starts and read by the timeout runnable. Clearing it before the
     * ten seconds pass is the only thing that stops the error panel from appearing.
     */
    private boolean mIsLoading = false;
    private WebView mWebView;
    private LinearLayout web_load_error_ll;
    private TextView web_load_error_tv;
    private ImageView web_loading_img;
    private AnimationDrawable animationDrawable;

    /**
     * Stops the load before hiding the WebView, so callbacks from the abandoned load are cut
     * short. INVISIBLE keeps the WebView's layout space while the error panel and message take its
     * place. mIsLoading and the animation are left as they are.
     */
    private void loadErrorPage(WebView view, String message) {
        view.stopLoading();
        view.setVisibility(View.INVISIBLE);
        web_load_error_ll.setVisibility(View.VISIBLE);
        web_loading_img.setVisibility(View.GONE);
        web_load_error_tv.setText(message);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webmessage_detail,
                container, false);

        web_load_error_ll = (LinearLayout) view
                .findViewById(R.id.web_load_error_ll);
        web_load_error_tv = (TextView) view
                .findViewById(R.id.web_load_error_tv);
        web_loading_img = (ImageView) view.findViewById(R.id.web_loading_img);
        // The loading image's background must be an AnimationDrawable or this cast throws; a null
        // background passes, which is why each start and stop below checks for null.
        animationDrawable = (AnimationDrawable) web_loading_img
                .getBackground();

        mWebView = (WebView) view.findViewById(R.id.webview_message);

        Bundle args = getArguments();
        JSONObject jsonPush = null;
        try {
            jsonPush = new JSONObject(args.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // jsonPush is null only when the JSON above failed to parse.
        if (jsonPush == null) {
            loadErrorPage(mWebView, "页面加载出错！");
        } else {
            String url = JsonUtils.getStr(jsonPush, "url");
            String textData = JsonUtils.getStr(jsonPush, "textData");

            // url is checked first, so when both keys are present, textData is ignored.
            if (url != null) {
                // Colour 0 is fully transparent, letting the fragment's own background show behind
                // the page.
                mWebView.setBackgroundColor(0);
                WebSettings settings = mWebView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setSupportZoom(false);
                WebSettings s = mWebView.getSettings();
                s.setDefaultTextEncodingName("utf-8");
                mWebView.addJavascriptInterface(
                        WebViewJavaScriptInterface.getInstance(getActivity()),
                        "appPlatform");
                // The host of the first URL is captured once. Every later link is judged against
                // it, even after in-page navigation has moved to another page on that host.
                final String host = Uri.parse(url).getHost();
                mWebView.setWebViewClient(new WebViewClient() {
                    // Clearing the flag here stops the pending timeout from replacing a page that
                    // finished loading.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        mIsLoading = false;
                        super.onPageFinished(view, url);
                    }

                    // Links of the pushed page's own site open here; other sites open in the
                    // browser, away from the app's JavaScript interface.
                    public boolean shouldOverrideUrlLoading(WebView view,
                            String url) {
                        // TextUtils.equals treats two null hosts as equal. Returning true for both
                        // branches means the WebView never loads a link on its own.
                        if (TextUtils.equals(Uri.parse(url).getHost(), host)) {
                            view.loadUrl(url);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        return true;
                    }

                    public void onReceivedError(WebView view, int errorCode,
                            String description, String failingUrl) {
                        // The WebView's own error description becomes the message shown in the
                        // error panel.
                        loadErrorPage(view, description);
                    }
                });

                mWebView.setWebChromeClient(new WebChromeClient() {

                    public void onProgressChanged(WebView view, int progress) {
                        // Re-shows the loading image whenever progress arrives while it is hidden,
                        // as after an earlier load reached 100 and a same-host link started a new
                        // one.
                        if (web_loading_img.getVisibility() != View.VISIBLE) {
                            web_loading_img.setVisibility(View.VISIBLE);
                            if (animationDrawable != null) {
                                animationDrawable.start();
                            }
                        }
                        // At 100 the image is hidden, the animation stopped and the flag cleared,
                        // which also disarms the timeout.
                        if (progress == 100) {
                            web_loading_img.setVisibility(View.GONE);
                            if (animationDrawable != null) {
                                animationDrawable.stop();
                            }
                            mIsLoading = false;
                        }
                        super.onProgressChanged(view, progress);
                    }
                });

                mWebView.loadUrl(url);
                mIsLoading = true;
                // The loading image is shown at once rather than waiting for the first progress
                // callback.
                web_loading_img.setVisibility(View.VISIBLE);
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
                // 10 * 1000 ms is ten seconds. The runnable is never cancelled on success; it only
                // checks mIsLoading when it fires.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (mIsLoading) {
                            loadErrorPage(mWebView, "页面加载超时！");
                        }
                    }
                }, 10 * 1000);
            } else if (textData != null) {
                mWebView.setBackgroundColor(0);
                WebSettings settings = mWebView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setSupportZoom(false);
                WebSettings s = mWebView.getSettings();
                s.setDefaultTextEncodingName("utf-8");
                mWebView.addJavascriptInterface(
                        WebViewJavaScriptInterface.getInstance(getActivity()),
                        "appPlatform");
                // Unlike the url branch, onPageFinished here leaves mIsLoading alone, so only
                // progress reaching 100 disarms the timeout.
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    // The pushed text has no site of its own: its links open in the browser,
                    // away from the app's JavaScript interface.
                    public boolean shouldOverrideUrlLoading(WebView view,
                            String url) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }

                    public void onReceivedError(WebView view, int errorCode,
                            String description, String failingUrl) {
                        loadErrorPage(view, description);
                    }
                });

                mWebView.setWebChromeClient(new WebChromeClient() {

                    public void onProgressChanged(WebView view, int progress) {
                        if (web_loading_img.getVisibility() != View.VISIBLE) {
                            web_loading_img.setVisibility(View.VISIBLE);
                            if (animationDrawable != null) {
                                animationDrawable.start();
                            }
                        }
                        if (progress == 100) {
                            web_loading_img.setVisibility(View.GONE);
                            if (animationDrawable != null) {
                                animationDrawable.stop();
                            }
                            mIsLoading = false;
                        }
                        super.onProgressChanged(view, progress);
                    }
                });

                // The HTML string is passed as text/html in UTF-8, the same encoding set as the
                // default above.
                mWebView.loadDataWithBaseURL(null, textData, "text/html", "UTF-8", null);

                mIsLoading = true;
                web_loading_img.setVisibility(View.VISIBLE);
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
                // The same ten-second check as the url branch applies to the inline HTML.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (mIsLoading) {
                            loadErrorPage(mWebView, "页面加载超时！");
                        }
                    }
                }, 10 * 1000);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message on this handler, including the
        // timeout runnable.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
