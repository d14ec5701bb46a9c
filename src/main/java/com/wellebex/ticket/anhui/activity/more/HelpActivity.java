/*
 * Shows a server help page in a WebView, with a loading animation and an error panel that reloads
 * when tapped. requestWeb() loads a fixed URL. The WebViewClient keeps link navigation inside the
 * view and switches between spinner, page and error panel, and the WebChromeClient copies each
 * page title into the navigation bar. The counter i and titleList form a title stack kept
 * alongside the WebView history: i rises on each followed link, and back() removes titles so the
 * bar can show the previous page's title. The navigation back button and the hardware back key
 * both go through back(), which finishes the activity only when the WebView has no history.
 */
package com.wellebex.ticket.anhui.activity.more;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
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
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.entity.RequestEntity;

import java.util.ArrayList;

@InjectLayer(R.layout.activity_about_help)
public class HelpActivity extends TicketBaseActivity {

	@InjectView
	WebView about_help_wv;
	@InjectView
	LinearLayout progress_container;
	@InjectView
	ImageView progressImg;
	@InjectView
	TextView progressText;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	LinearLayout progressError;
	@InjectView
	TextView progressErrorHint;
	
	/**
	 * Built once at field initialisation as server host + "/" + SERVICE_VER +
	 * "/help/guideList.htm".
	 */
	String url = RequestEntity.getServerHost(new InternetConfig())+"/"+ HttpConstant.SERVICE_VER + "/help/guideList.htm";
	private ArrayList<String> titleList;
	/**
	 * Starts at -1, so the start page's title is never stored. The first followed link makes i 0,
	 * and its page title is added at index 0.
	 */
	private int i=-1;
	private AnimationDrawable animationDrawable;
	private AnimationDrawable animationText;
	private boolean loadFailed;

	@SuppressLint("SetJavaScriptEnabled")
	@InjectInit
	public void init() {
		Navigation.setBack(mThis, null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		Navigation.setTitle(mThis, "帮助中心");
		// Both backgrounds are cast to AnimationDrawable, and every start or stop below is guarded
		// against null.
		animationDrawable = ((AnimationDrawable) progressImg.getBackground());
		animationText = ((AnimationDrawable) progressText.getBackground());
		titleList = new ArrayList<String>();
		requestWeb();
		WebSettings settings = about_help_wv.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setDisplayZoomControls(false);
		// LOAD_NO_CACHE makes each load fetch from the network, not the WebView cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (animationDrawable != null)
			animationDrawable.start();
		if (animationText != null)
			animationText.start();
		showView(progress_container);
		
	}
	
	private void requestWeb(){
		// Cleared on each load, so onPageFinished reveals the page unless onReceivedError fires
		// again.
		loadFailed = false;
		about_help_wv.loadUrl(url);
		about_help_wv.setWebViewClient(new DirectWebViewClient());
		about_help_wv.setWebChromeClient(new DirectWebChromeClient());
	}
	
	/**
	 * All three views are hidden before v is shown, so at most one of them is visible afterwards.
	 */
	private void showView(View v){
		about_help_wv.setVisibility(View.INVISIBLE);
		progress_container.setVisibility(View.INVISIBLE);
		progressError.setVisibility(View.INVISIBLE);
		v.setVisibility(View.VISIBLE);
	}

	private class DirectWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Navigation.setTitle(mThis, title);
			// ArrayList.add(index, ...) accepts an index no larger than the size. Together with
			// size == i, a title is stored only when i equals the list size.
			if(titleList != null && ((titleList.size()<=0) || i>0) && titleList.size()==i){
				titleList.add(i,title);
			}
		}
	}

	private class DirectWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loadUrl keeps the link inside this WebView, and each followed
			// link raises i by one.
			view.loadUrl(url);
			i++;
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (animationDrawable != null)
				animationDrawable.stop();
			if (animationText != null)
				animationText.stop();
			// loadFailed stops a page that reported an error from replacing the error panel here.
			if (!loadFailed)
				showView(about_help_wv);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadFailed = true;
			if (animationDrawable != null)
				animationDrawable.stop();
			if (animationText != null)
				animationText.stop();
			showView(progressError);
			// The WebView's own error description is shown as the hint under the error panel.
			progressErrorHint.setText(description);
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same path as the navigation back button.
		back();
	}
	
	public void click(View v){
		if(v == progressError){
			// Tapping the error panel shows the spinner and reloads the starting URL.
			if (animationDrawable != null)
				animationDrawable.start();
			if (animationText != null)
				animationText.start();
			showView(progress_container);
			requestWeb();
		}
	}
	
	private void back(){
		// Example: after two followed links i is 1 and titleList holds two titles. back() removes
		// index 1, sets i to 0 and shows titleList[0]. Going back again with i at 0 removes index
		// 0 and sets i to -1, leaving the bar's title unchanged.
		if(about_help_wv.canGoBack()) {
			about_help_wv.goBack();
			if(titleList != null){
				// Removes the current page's title, moves i back one and shows the previous title.
				// Otherwise any title stored at i is removed and i is moved back.
				if(titleList.size()>i && i>0){
					titleList.remove(i);
					String getTitle = titleList.get(--i);
					Navigation.setTitle(mThis,getTitle );
				}else if(i>=0){
					if(titleList.size()>i){
						titleList.remove(i);
					}
					i--;
				}
			}
		} else {
			// With no WebView history left, the activity closes.
			finish();
		}
	}

}
