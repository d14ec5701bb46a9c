/*
 * Shows a toast-like message built from an inflated layout, with an optional icon, two text lines
 * and a button, and slides it in and out through DrawerToast. The short overloads fill in nulls
 * and the default duration, then delegate to the full showMessage. The latest layout and the
 * latest non-null button listener are kept in static fields. clearMessage and the one-argument
 * showMessage act on that stored layout, while hiding and styling delegate to the CustomToast
 * singleton for the context.
 */
package com.android.ui.widget.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ui.widget.listener.CommonListener;
import com.android.ui.widget.resource.MResource;
import com.android.ui.widget.view.toast.CustomToast;
import com.android.ui.widget.view.toast.DrawerToast;

public final class MessageUtils {

	/**
	 * Duration passed on to DrawerToast by every overload that takes no duration argument.
	 */
	private static Long DEFUALT_DURATION = 2000L;
	/**
	 * Layout of the most recent full showMessage call; null until one has run.
	 */
	private static View mView = null;
	/**
	 * Shared by every message; the button click reads it at click time rather than capturing a
	 * per-message listener.
	 */
	private static CommonListener mListener = null;

	public static void showMessage(Context context, LayoutInflater inflater,
			String mainContentText, String mainBgColorName) {
		showMessage(context, inflater, null, mainContentText, null, null,
				mainBgColorName, DEFUALT_DURATION, null);
	}

	public static void showMessage(Context context, LayoutInflater inflater,
			String icon, String mainContentText, String secContentText,
			String mainBgColorName) {
		showMessage(context, inflater, icon, mainContentText, secContentText,
				null, mainBgColorName, DEFUALT_DURATION, null);
	}

	/**
	 * With three strings these mean main text, second text and color name; in the four-string form
	 * above, the first string is the icon.
	 */
	public static void showMessage(Context context, LayoutInflater inflater,
			String mainContentText, String secContentText, String mainBgColorName) {
		showMessage(context, inflater, null, mainContentText, secContentText,
				null, mainBgColorName, DEFUALT_DURATION, null);
	}

	public static void showMessage(Context context, LayoutInflater inflater,
			String mainContentText, String mainBgColorName, Long duration) {
		showMessage(context, inflater, null, mainContentText, null, null,
				mainBgColorName, duration, null);
	}

	public static void showMessage(Context context, LayoutInflater inflater,
			String mainContentText, String secContentText,
			String mainBgColorName, Long duration) {
		showMessage(context, inflater, null, mainContentText, secContentText,
				null, mainBgColorName, duration, null);
	}

	/**
	 * Resources are resolved by name through MResource, so mainBgColorName must name a color
	 * resource and icon a drawable resource; a null icon, main text, second text or btnText hides
	 * that view.
	 */
	@SuppressLint("InflateParams")
	public static void showMessage(Context context, LayoutInflater inflater,
			String icon, String mainContentText, String secContentText,
			String btnText, String mainBgColorName, Long duration,
			CommonListener btnClickListener) {
		// 此处为加载 Layout（内层），其中将layout文件中的内容作为toast显示的自定义内容
		// 这也是该类封装的关键所在
		View layout = inflater.inflate(MResource.getIdByName(context, "layout",
				"toast_custom_view"), null);

		// 设置mainLayout背景
		LinearLayout mainLayout = (LinearLayout) layout.findViewById(MResource
				.getIdByName(context, "id", "toast_custom_main_layout"));
		// The color resource id is set as a background resource, so the layout ends up with a
		// color drawable that is tinted next.
		mainLayout.setBackgroundResource(MResource.getIdByName(context,
				"color", mainBgColorName));
		// mutate() gives this view its own drawable state, so setting alpha 240 of 255 (about 94%
		// opaque) does not change other views using the same color resource.
		mainLayout.getBackground().mutate().setAlpha(240);

		// 给Toast的ImageView控件设置自定义图片
		ImageView image = (ImageView) layout.findViewById(MResource
				.getIdByName(context, "id", "toast_custom_img"));
		if (icon != null) {
			image.setVisibility(View.VISIBLE);
			image.setImageResource(MResource.getIdByName(context, "drawable",
					icon));
		} else {
			image.setVisibility(View.GONE);
		}

		// 给Toast的主要内容TextView控件设置自定义内容
		TextView mainContent = (TextView) layout.findViewById(MResource
				.getIdByName(context, "id", "toast_custom_content"));
		if (mainContentText != null) {
			mainContent.setVisibility(View.VISIBLE);
			mainContent.setText(mainContentText);
		} else {
			mainContent.setVisibility(View.GONE);
		}

		// 给Toast的次要内容TextView控件设置自定义内容
		TextView secContent = (TextView) layout.findViewById(MResource
				.getIdByName(context, "id", "toast_custom_content_sec"));
		if (secContentText != null) {
			secContent.setVisibility(View.VISIBLE);
			secContent.setText(secContentText);
		} else {
			secContent.setVisibility(View.GONE);
		}

		// 如果有按钮事件，即覆盖
		if (btnClickListener != null)
			mListener = btnClickListener;

		// 给Toast的Button控件设置自定义事件
		Button btnToast = (Button) layout.findViewById(MResource.getIdByName(
				context, "id", "toast_custom_btn"));
		if (btnText != null) {
			btnToast.setText(btnText);
			btnToast.setVisibility(View.VISIBLE);
			btnToast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Because mListener is static and a null argument never clears it, this calls
					// the last non-null listener given, possibly one from a later message; the
					// data passed is always null.
					if (mListener != null)
						mListener.clickConfirmButton(null);
				}
			});
		} else {
			btnToast.setVisibility(View.GONE);
		}

		// Only the latest layout is remembered, so earlier messages can no longer be toggled
		// through clearMessage or showMessage(Context).
		mView = layout;

		// New animation sets are built on every call, so no animation state carries over between
		// messages.
		DrawerToast.getInstance(context).show(layout, duration, getStartAnim(),
				getEndAnim());
	}

	/**
	 * 隐藏自定义Toast控件
	 * 
	 * @param context
	 */
	public static void hideMessage(Context context) {
		// Passes false as the isFinished flag taken by the other overload.
		CustomToast.getInstance(context).hideMessage(false);
	}

	/**
	 * 隐藏自定义Toast控件
	 * 
	 * @param context
	 */
	public static void hideMessage(Context context, boolean isFinished) {
		CustomToast.getInstance(context).hideMessage(isFinished);
	}

	/**
	 * 清空自定义Toast控件
	 * 
	 * @param context
	 */
	public static void clearMessage(Context context) {
		// Requires a prior full showMessage call; with none, mView is null and this throws a
		// NullPointerException.
		mView.setVisibility(View.GONE);
	}

	/**
	 * 显示自定义Toast控件
	 * 
	 * @param context
	 */
	public static void showMessage(Context context) {
		// Same precondition as clearMessage: mView must already hold a layout.
		mView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设定Toast控件背景Style
	 * 
	 * @param context
	 * @param styleName
	 */
	public static void setMessageStyle(Context context, String styleName) {
		CustomToast.getInstance(context).setMessageStyle(styleName);
	}

	/**
	 * 获取开始动画
	 * 
	 * @return
	 */
	private static AnimationSet getStartAnim() {
		// TranslateAnimation参数 ： 开始X轴位置，结束X轴位置，开始Y轴位置，结束Y轴位置
		TranslateAnimation animTransIn = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		// Y runs from -1.0 to 0 of the view's own height, so a 120-pixel view starts 120 px above
		// its slot and slides down over 500 ms.
		animTransIn.setDuration(500);
		// Keeps the view at its end position and opacity once the animation finishes, instead of
		// snapping back.
		animTransIn.setFillAfter(true);

		AlphaAnimation aAnim1 = new AlphaAnimation(0f, 1.0f);
		aAnim1.setDuration(500);
		aAnim1.setFillAfter(true);

		// 组合动画
		AnimationSet startAnim = new AnimationSet(false);
		// AnimationSet(false) lets each child keep its own interpolator; the slide and the fade
		// from 0 to 1 run together for 500 ms.
		startAnim.addAnimation(animTransIn);
		startAnim.addAnimation(aAnim1);

		return startAnim;
	}

	/**
	 * 获取结束动画
	 * 
	 * @return
	 */
	private static AnimationSet getEndAnim() {
		// Mirrors the start animation: Y moves from 0 to -1.0 of the view's height, so the view
		// slides up out of its slot while fading from 1 to 0.
		TranslateAnimation animTrans = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		animTrans.setDuration(500);
		animTrans.setFillAfter(true);

		AlphaAnimation aAnim2 = new AlphaAnimation(1f, 0.0f);
		aAnim2.setDuration(500);
		aAnim2.setFillAfter(true);

		// 组合动画
		AnimationSet endAnim = new AnimationSet(false);
		endAnim.addAnimation(animTrans);
		endAnim.addAnimation(aAnim2);

		return endAnim;
	}
}
