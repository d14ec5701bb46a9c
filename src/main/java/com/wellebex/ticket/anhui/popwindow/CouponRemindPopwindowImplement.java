/*
 * Shows a full-screen coupon reminder by adding an inflated layout directly to the WindowManager.
 * The constructor inflates the view and wires its two buttons, and initCouponRemingPopwindow must
 * be called next to attach it, because both click handlers use the WindowManager it sets. The
 * first tap on the open button totals the coupon amounts, plays a falling-flake animation with a
 * sound, and switches to the opened look. A later tap on the open button, or any tap on the close
 * button, removes the window.
 */
package com.wellebex.ticket.anhui.popwindow;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.object.UserRegisterData;
import com.wellebex.ticket.anhui.view.flake.FlakeView;

import java.text.DecimalFormat;
import java.util.List;

public class CouponRemindPopwindowImplement {

	private MainApplication mainApplication = MainApplication.getInstance();
	
	private View couponView;
	private Context mContext;
	private ImageView btnOpen;
	private ImageView btnClose;
	private TextView couponMessageTv;
	private LinearLayout couponBgLl;
	private FlakeView flakeView;
	private TextView couponMoneyTv;
	private LinearLayout couponFlakeLayout;
	private RelativeLayout couponRegisterSuccessRl;

	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	private int wmParamsX = 0;
	private int wmParamsY = 0;
	private int wmParamsFlags = 0X10000000;
	private int wmParamsGravity = Gravity.LEFT | Gravity.TOP;
	private int wmParamsWidth = LayoutParams.MATCH_PARENT;
	private int wmParamsHeight = LayoutParams.MATCH_PARENT;
	private int wmParamsType = LayoutParams.TYPE_PHONE;

	/**
	 * This flag is set on the first open tap and never cleared, so the open button reveals the
	 * coupon once and dismisses the window on every tap after that.
	 */
	private boolean isOpened = false;
	private UserRegisterData userRegisterData;
	
	public CouponRemindPopwindowImplement(Context mContext,UserRegisterData userRegisterData){
		this.mContext = mContext;
		this.userRegisterData = userRegisterData;
		initView();
	}
	
	private void initView() {
		couponView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_coupon_remind, null);
		couponFlakeLayout = (LinearLayout) couponView.findViewById(R.id.coupon_remind_flake_layout);
		couponMoneyTv = (TextView) couponView.findViewById(R.id.coupon_money_tv);
		btnOpen = (ImageView) couponView.findViewById(R.id.coupon_open_iv);
		btnClose = (ImageView) couponView.findViewById(R.id.coupon_close_iv);
		couponMessageTv = (TextView) couponView.findViewById(R.id.coupon_message_tv);
		couponBgLl = (LinearLayout) couponView.findViewById(R.id.coupon_bg_ll);
		couponRegisterSuccessRl = (RelativeLayout) couponView.findViewById(R.id.coupon_register_success_rl);
		btnOpen.setOnClickListener(couponOpenListener);
		btnClose.setOnClickListener(couponCloseListener);
	}

	/**
	 * Sums every non-empty amount string, skipping null and empty entries. The list itself must be
	 * non-null, and each entry must parse as a double, or a NumberFormatException escapes. For
	 * example, 10, 5.5 and an empty string give 15.5, shown as 15.50, and a total of 1234.5 shows
	 * as 1,234.50.
	 */
	private void initData() {
		List<String> list = userRegisterData.getCouponAmountList();
		double money=0;
		for(String s : list){
			if(!TextUtils.isEmpty(s)){
				money += Double.parseDouble(s);
			}
		}
		DecimalFormat df = new DecimalFormat("###,##0.00");
		couponMoneyTv.setText(df.format(money));
	}

	private OnClickListener couponOpenListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isOpened) {
				wm.removeView(couponView);
			} else {
				isOpened = true;
				initData();
				/***************** 红包动画 *********************/
				flakeView = new FlakeView(mContext);
				couponFlakeLayout.addView(flakeView);
				flakeView.addFlakes(8);
				flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
				// 音效
				MediaPlayer player = MediaPlayer.create(mContext, R.raw.shake);
				player.start();
				player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						couponFlakeLayout.removeView(flakeView);
						mp.release();
					}
				});
				btnOpen.setImageResource(R.drawable.new_icon_couponl_use);
				couponMessageTv.setText("已领取红包，快去使用吧。");
				couponRegisterSuccessRl.setVisibility(View.INVISIBLE);
				couponBgLl.setBackgroundResource(R.drawable.new_bg_coupon_opened);
			}
		}
	};

	private OnClickListener couponCloseListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			wm.removeView(couponView);
		}
	};

	public void initCouponRemingPopwindow() {
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// The settings below are written onto the params object the application returns, so they
		// stay on that object for any later user of it.
		wmParams = mainApplication.getMywmParams();
		wmParams.type = wmParamsType;
		wmParams.flags = wmParamsFlags;
		wmParams.gravity = wmParamsGravity;
		wmParams.x = wmParamsX;
		wmParams.y = wmParamsY;
		wmParams.width = wmParamsWidth;
		wmParams.height = wmParamsHeight;
		wmParams.windowAnimations = R.style.animation_popup;
		// The view is removed only through the two click listeners, which call removeView on this
		// same view.
		wm.addView(couponView, wmParams);

	}

}
