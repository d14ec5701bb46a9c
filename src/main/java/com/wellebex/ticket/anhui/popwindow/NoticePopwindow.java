/*
 * Builds a full-screen notice overlay and adds it straight to the WindowManager. The list
 * constructor inflates the frame and its animations in init(), then turns each notice into a text,
 * image or web page in initViews(). A single page is shown alone; any other count goes into a
 * ViewPager with one indicator icon per page. show() sizes the frame from the display width,
 * attaches the page or pager, adds the window and starts the opening chain: line grows, frame
 * fades in, indicators appear. Closing runs the reverse chain, which ends by removing mainView
 * from the window. The one-argument-view constructor sets only mContext, so show(), setLocation()
 * and setOutsideTouchable() need the list constructor.
 */
package com.wellebex.ticket.anhui.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.utilsplus.SystemUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.more.NoticeDetailActivity;
import com.wellebex.ticket.anhui.adapter.ViewPagerAdapter;
import com.wellebex.ticket.anhui.object.NoticeData;
import com.wellebex.ticket.anhui.utils.ImagesUtils;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 公告弹窗
 */
@Deprecated
public class NoticePopwindow {

	/**
	 * Application context, so the overlay holds no Activity; starting an Activity from it
	 * therefore needs FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context mContext = null;

	/**
	 * Assigned only in show(); the click handlers and the close chain call removeView on it, so
	 * they depend on show() having run first.
	 */
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	/**
	 * The lone page, set and used only when pagerFlag is 0.
	 */
	private View view = null;
	private View mainView = null;
	private RelativeLayout mainLayout = null;
	private LinearLayout selectedIconLayout = null;
	private View lineView = null;
	private ViewPager viewPager = null;
	private List<View> viewList = null;
	private List<ImageView> iconList = null;
	private RelativeLayout.LayoutParams viewParams = null;
	private ScaleAnimation lineShowAnim = null;
	private ScaleAnimation lineCloseAnim = null;
	private Animation viewShowAnim = null;
	private Animation viewCloseAnim = null;
	private DisplayMetrics dm = null;

	private static Bitmap output = null;
	/**
	 * showAnim() tests only for 0, so SHOW_ANIM opens and any other value, CLOSE_ANIM included,
	 * closes.
	 */
	private static int SHOW_ANIM = 0;
	private static int CLOSE_ANIM = 1;
	// 0：单个页面，1：多页ViewPager
	private int pagerFlag = 0;

	private int wmParamsX = 0;
	private int wmParamsY = 0;
	/**
	 * These values are copied one by one into the WindowManager.LayoutParams built in show().
	 */
	private int wmParamsType = 2002;
	private int wmParamsFlags = 4;
	private int wmParamsGravity = 17;
	private int wmParamsWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private int wmParamsHeight = ViewGroup.LayoutParams.MATCH_PARENT;
	private int wmParamsFormat = 1;

	private ImageView clearImg = null;
	/**
	 * Holds the last indicator created in initViewPager(); each loop pass overwrites it.
	 */
	ImageView icon = null;

	/**
	 * Each clickable image notice overwrites this, so after initViews() it holds the URL of the
	 * last one.
	 */
	private String detail_url = null;

	public NoticePopwindow(Context _context, View _view) {
		mContext = _context.getApplicationContext();

	}

	@SuppressLint("SetJavaScriptEnabled")
	public NoticePopwindow(Context _context, List<NoticeData> notice_list) {

		mContext = _context.getApplicationContext();
		init();
		viewList = new ArrayList<View>();
		initViews(notice_list);

	}

	private void initViews(List<NoticeData> notice_list) {
		View contentView = null;
		int dataSize = notice_list.size();
		for (int i = 0; i < dataSize; i++) {
			NoticeData item = notice_list.get(i);
			// A null type throws here. Type "0" gives a plain text page; any other type is checked
			// for an image first.
			if (item.getType().equals("0")) { // 此项为内容类型的
				contentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_notice_content, null);
				TextView notice_title = (TextView) contentView.findViewById(R.id.notice_title_tv);
				notice_title.setText(item.getTitle());
				TextView content_tv = (TextView) contentView.findViewById(R.id.notice_content_tv);
				content_tv.setText(item.getContent());
				// -1 is the colour int 0xFFFFFFFF, so the text page gets an opaque white
				// background.
				contentView.setBackgroundColor(-1);
				viewList.add(contentView);

			} else {// 此项为其他类型的
					// 首先判断是否有图片链接，若有，则加载显示图片，否则，取url加载网页
				if (item.getImageUrl() != null) {
					// An image URL wins over the type, so a type "1" notice with an image becomes
					// an image page and not a web page.
					contentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_notice_content, null);

					ImageView notice_url_img = (ImageView) contentView.findViewById(R.id.notice_content_img);
					notice_url_img.setVisibility(View.VISIBLE);
					ImagesUtils.loadImage(mContext, item.getImageUrl(), Bitmap.Config.RGB_565, -1, -1, 0,
							notice_url_img);
					// Only isDetail "1" makes the image clickable; clicking it closes the overlay
					// and opens the detail screen with that notice's URL as "data".
					if (item.getIsDetail().equals("1")) { // 图片可点击查看详情
						final String itemDetailUrl = item.getUrl();
						detail_url = itemDetailUrl;
						notice_url_img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								wm.removeView(mainView);
								Intent intent = new Intent(mContext, NoticeDetailActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								intent.putExtra("data", itemDetailUrl);
								mContext.startActivity(intent);
							}
						});
					}
					viewList.add(contentView);
				} else if (item.getType().equals("1")) {
					contentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_notice_content, null);
					WebView notice_url = (WebView) contentView.findViewById(R.id.notice_content_web);
					notice_url.loadUrl(item.getUrl());
					notice_url.setVisibility(View.VISIBLE);
					WebSettings s = notice_url.getSettings();
					s.setBuiltInZoomControls(true);
					s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
					// 缩放至屏幕的大小
					s.setUseWideViewPort(true);
					s.setLoadWithOverviewMode(true);
					s.setSaveFormData(true);
					// 启用支持javascript
					s.setJavaScriptEnabled(true);
					notice_url.requestFocus();
					notice_url.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					// Every navigation inside the page is taken over: the overlay is removed and
					// the URL opens in the detail screen. Returning true stops the WebView from
					// loading it itself.
					notice_url.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							wm.removeView(mainView);
							Intent intent = new Intent(mContext, NoticeDetailActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							intent.putExtra("data", url);
							mContext.startActivity(intent);
							return true;
						}
					});
					viewList.add(contentView);
				}

			}

		}
		// Exactly one page is shown directly. Any other count, zero included, goes to the pager.
		// An empty list gives an empty pager with no indicators.
		if (viewList.size() == 1) {

			view = viewList.get(0);
			pagerFlag = 0;

		} else {

			initViewPager();
			pagerFlag = 1;
		}

	}

	/**
	 * Icons start enabled and the selected page's icon is disabled; the selector drawable shows
	 * the two states differently. The first icon starts disabled because page 0 is shown first.
	 */
	private void initViewPager() {

		viewPager = new ViewPager(mContext);
		ViewPagerAdapter adapter = new ViewPagerAdapter(viewList);
		viewPager.setAdapter(adapter);
		iconList = new ArrayList<ImageView>();

		for (int i = 0; i < viewList.size(); i++) {
			icon = new ImageView(mContext); // 此imageView是图片预览的小图标
			// Fixed 30 by 20 pixel size, not scaled for screen density.
			icon.setLayoutParams(new RelativeLayout.LayoutParams(30, 20));
			icon.setImageResource(R.drawable.selector_guide_indicator);
			icon.setEnabled(true);
			iconList.add(icon);
		}

		if (!iconList.isEmpty()) {
			iconList.get(0).setEnabled(false);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Enables every icon and then disables only the new position, so exactly one icon
				// is marked at a time.
				resetIconList();
				iconList.get(position).setEnabled(false);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	private void resetIconList() {
		for (int i = 0; i < iconList.size(); i++) {
			iconList.get(i).setEnabled(true);
		}
	}

	/**
	 * Inflates the frame and links the four animations into the open and close chains. The close
	 * button listener is already set here, because field initializers run before the constructor
	 * body.
	 */
	private void init() {
		mainView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_notice, null);

		mainLayout = (RelativeLayout) mainView.findViewById(R.id.main_layout);
		selectedIconLayout = (LinearLayout) mainView.findViewById(R.id.select_icon_layout);
		lineView = mainView.findViewById(R.id.line);

		// Scales only vertically, from 0 to full height, pivoting at the top-left pixel, so the
		// line grows downward over 400 ms. lineCloseAnim shrinks it back up.
		lineShowAnim = new ScaleAnimation(1f, 1f, 0f, 1f, 0f, 0f);
		lineShowAnim.setDuration(400);
		lineCloseAnim = new ScaleAnimation(1f, 1f, 1f, 0f, 0f, 0f);
		lineCloseAnim.setDuration(400);
		viewShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
		viewCloseAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_up);

		lineShowAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// Second step of opening: the frame stays invisible until the line has finished
			// growing.
			@Override
			public void onAnimationEnd(Animation animation) {
				mainLayout.setVisibility(View.VISIBLE);
				mainLayout.startAnimation(viewShowAnim);

			}
		});
		
		lineCloseAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				wm.removeView(mainView);

			}
		});

		viewCloseAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The indicator row leaves its parent as soon as the slide-out starts, so it does
				// not slide with the frame.
				mainLayout.removeView(selectedIconLayout);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The line shrinks only after the frame has slid out; the window itself is removed
				// when the line animation ends.
				lineView.startAnimation(lineCloseAnim);
				mainLayout.setVisibility(View.INVISIBLE);
			}

		});

		viewShowAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {

				// Indicators are added only in pager mode, and only once the fade-in is over.
				if (iconList != null && pagerFlag == 1) {
					for (int i = 0; i < iconList.size(); i++) {
						selectedIconLayout.addView(iconList.get(i));
					}
					selectedIconLayout.bringToFront();
					selectedIconLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationStart(Animation arg0) {

			}

		});
		clearImg = (ImageView) mainView.findViewById(R.id.clear_img);
		clearImg.setOnClickListener(clearOnClickListener);

	}

	/**
	 * 弹窗显示
	 */
	public void show() throws MalformedURLException {

		// "window" is the string value of Context.WINDOW_SERVICE.
		wm = (WindowManager) mContext.getSystemService("window");
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = wmParamsType;
		wmParams.format = wmParamsFormat;
		wmParams.flags = wmParamsFlags;
		wmParams.gravity = wmParamsGravity; // 居中
		wmParams.x = wmParamsX;
		wmParams.y = wmParamsY;
		wmParams.width = wmParamsWidth;
		wmParams.height = wmParamsHeight;
		// 获取窗口宽高
		dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// 设置View layout参数
		int viewWidth = dm.widthPixels - 80;
		int viewHeight = viewWidth * 6 / 5;
		viewParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
		ViewGroup.LayoutParams mainLayoutParams = mainLayout.getLayoutParams();
		mainLayoutParams.width = viewWidth;
		mainLayoutParams.height = viewHeight;

		mainLayout.setLayoutParams(mainLayoutParams);
		// The page sits inside the frame with 21 px side and 20 px top and bottom margins.
		viewParams.setMargins(21, 20, 21, 20);
		// The page or pager is added to mainLayout on each call, so show() is meant to run once
		// per instance.
		if (pagerFlag == 0) {
			view.setLayoutParams(viewParams);
			mainLayout.addView(view);
		} else {
			viewPager.setLayoutParams(viewParams);
			mainLayout.addView(viewPager);
		}

		wm.addView(mainView, wmParams);
		showAnim(SHOW_ANIM);

	}

	private void showAnim(int type) {
		if (type == 0) { // 展现动画
			lineView.startAnimation(lineShowAnim);
		} else { // 关闭动画
			mainLayout.startAnimation(viewCloseAnim);

		}
	}

	/**
	 * 设置关闭按钮和分隔线位置
	 */
	public void setLocation(View _view) {

		// _view must be laid out already, since its width and height are read, and its params must
		// be RelativeLayout.LayoutParams. The object is shared with _view and changed in place.
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) _view.getLayoutParams();
		lp1.width = _view.getWidth();
		lp1.height = _view.getHeight();
		clearImg.setLayoutParams(lp1);
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
		// Centres the line under the close button. For a right margin of 40 and a width of 60, the
		// line's right margin is 40 + 30 - 1 = 69.
		int i = lp1.rightMargin + _view.getWidth() / 2 - 1;
		lp2.setMargins(0, 0, i, 0);
		lineView.setLayoutParams(lp2);
	}

	private View.OnClickListener clearOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The fast-double-click check stops a second tap from starting the close chain again
			// while it is still running.
			if (!SystemUtils.isFastDoubleClick()) {
				showAnim(CLOSE_ANIM);
			}
		}
	};

	// mainView setOnClickListener
	public void setOutsideTouchable(boolean b) {
		// The listener is always attached; b only sets whether mainView is clickable, so false
		// turns tap-outside-to-close off.
		mainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SystemUtils.isFastDoubleClick()) {
					showAnim(CLOSE_ANIM);
				}
			}
		});
		mainView.setClickable(b);
	}
}
