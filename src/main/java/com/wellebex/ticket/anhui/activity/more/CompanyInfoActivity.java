/*
 * Shows a company page in a WebView, switching between a loading panel, an error panel and the
 * page itself. init starts the loading animations and calls requestWeb, and the HelloWebViewClient
 * callbacks later stop the animations and choose which panel is visible. The loadFailed flag is
 * shared between requestWeb and the two callbacks. Back steps through the WebView's history before
 * the activity closes.
 */
package com.wellebex.ticket.anhui.activity.more;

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
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.entity.RequestEntity;

/**
 * 公司介绍
 * */
@InjectLayer(R.layout.activity_about_company)
public class CompanyInfoActivity extends TicketBaseActivity {
	@InjectView
	private WebView about_companyInfo_wv;
	/**
	 * Built once when the activity is created, from the host given by RequestEntity plus the
	 * service version and page path.
	 */
	String url = RequestEntity.getServerHost(new InternetConfig()) + "/"
			+ HttpConstant.SERVICE_VER + "/sys/companyInfo.htm";
	private AnimationDrawable animationDrawable;	
	private AnimationDrawable animationText;
	/**
	 * Set by onReceivedError and cleared by requestWeb, so onPageFinished keeps the error panel if
	 * the same load failed.
	 */
	private boolean loadFailed;
	@InjectView
	LinearLayout progress_container;
	@InjectInit
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		Navigation.setBack(mThis, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		Navigation.setTitle(mThis, "公司介绍");
		// Both casts expect these views' backgrounds to be AnimationDrawables; the null checks
		// below cover a missing background.
		animationDrawable = (AnimationDrawable) progressImg.getBackground();
		animationText = (AnimationDrawable) progressText.getBackground();
		requestWeb();
		WebSettings s = about_companyInfo_wv.getSettings();
		s.setBuiltInZoomControls(true);
		s.setJavaScriptEnabled(true);
		s.setDisplayZoomControls(false);
		// Skips the cache, so a retry fetches the page again.
		s.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (animationDrawable != null) {
				animationDrawable.start();
		}
		if (animationText != null) {
            animationText.start();
		}
		showView(progress_container);
	}

	/**
	 * Clears the flag first, so an earlier failure cannot stop a successful retry from being
	 * shown.
	 */
	private void requestWeb() {
		loadFailed = false;
		about_companyInfo_wv.loadUrl(url);
		about_companyInfo_wv.setWebViewClient(new HelloWebViewClient());
	}

	/**
	 * Hides all three panels, then shows the one passed in; each caller passes one of them, so
	 * only one is visible.
	 */
	private void showView(View showView){
		about_companyInfo_wv.setVisibility(View.INVISIBLE);
		progress_container.setVisibility(View.INVISIBLE);
		progressError.setVisibility(View.INVISIBLE);
		showView.setVisibility(View.VISIBLE);
	}

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	LinearLayout progressError;
	@InjectView
	TextView progressErrorHint;
	@InjectView
	ImageView progressImg;
	@InjectView
	TextView progressText;
	
	/**
	 * Reacts only to taps on the error panel, then restarts the animations, shows the loading
	 * panel and reloads.
	 */
	public void click(View v) {
		if (v == progressError) {			//错误点击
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
	
	/**
	 * Goes back a page while the WebView has history and closes the activity only on its first
	 * page.
	 */
	private void back() {
		if(about_companyInfo_wv.canGoBack()) {
			about_companyInfo_wv.goBack();
		} else {
			finish();
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading here keeps links inside this WebView and adds them to
			// its back history.
			view.loadUrl(url);
			return true;
		}

		// 页面加载完毕
		public void onPageFinished(WebView view, String url) {
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
			if (animationText != null) {
	            animationText.stop();
			}
			if (!loadFailed) {
				showView(about_companyInfo_wv);
			}
		}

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
			// Shows the WebView's error description as the hint.
			progressErrorHint.setText(description);
		}
	};
}
