/*
 * Static helpers that set up a shared header bar found by fixed view ids in the current activity:
 * the title, the back control, the detail text and image, and extra buttons in the function_menu
 * strip. Each fragment overload gets the host with getActivity and hands off to the activity
 * version, so the fragment must be attached when it is called. The helpers cast the views they
 * find to specific widget types, so the layout must hold those ids with matching types.
 * registerOther and unRegisterOther add and remove buttons at run time, and unRegisterAll clears
 * the strip.
 */
package com.wellebex.ticket.anhui.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.listener.OnActivityListener;
import com.wellebex.ticket.anhui.utils.PixUtils;

public class Navigation {
	public static View getNavigation(Activity activity) {
		return activity.findViewById(R.id.navigation_layout);
	}

	/**
	 * A resource id of 0 or less leaves the current background in place.
	 */
	public static void setBackground(Activity activity, int rescId) {
		RelativeLayout headerView = (RelativeLayout) activity
				.findViewById(R.id.header_layout);
		if (rescId > 0) {
			headerView.setBackgroundResource(rescId);
		}
	}

	public static void setTitle(Activity activity, String title) {
		TextView titleView = (TextView) activity
				.findViewById(R.id.navigation_title);
		// A null title hides the view rather than blanking it. An empty string keeps the view
		// visible with no text.
		if (title == null) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
	}

	public static void setTitle(TicketBaseFragment fragment, String title) {
		Activity activity = fragment.getActivity();
		setTitle(activity, title);
	}

	public static void setBack(TicketBaseFragment fragment) {
		setBack(fragment, null, null);
	}

	public static void setBack(TicketBaseFragment fragment, String title) {
		setBack(fragment, title, null);
	}

	/**
	 * If the layout has no back button, nothing happens. The default click listener calls
	 * onActivityBack only when the host activity implements OnActivityListener, and otherwise the
	 * click does nothing.
	 */
	public static void setBack(TicketBaseFragment fragment, String title,
			OnClickListener onClickListener) {
		final Activity activity = fragment.getActivity();
		Button back = (Button) activity.findViewById(R.id.navigation_back);
		if (back != null) {
			back.setVisibility(View.VISIBLE);
			// A null title keeps whatever label the button already has.
			if (title != null) {
				back.setText(title);
			}
			if (onClickListener == null) {
				onClickListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (activity != null
								&& activity instanceof OnActivityListener) {
							OnActivityListener listener = (OnActivityListener) activity;
							listener.onActivityBack();
						}
					}
				};
			}
			back.setOnClickListener(onClickListener);
		}
	}

	public static void setBack(Activity activity) {
		setBack(activity, null, null);
	}

	public static void setBack(Activity activity, String title) {
		setBack(activity, title, null);
	}

	/**
	 * Handles three layouts for the back id: a Button, a LinearLayout with a separate
	 * navigation_back_text label, or no view at all, in which case a new Button is built and
	 * added. The default listener finishes the activity with a left-to-right slide.
	 */
	public static void setBack(final Activity activity, String title,
			OnClickListener onClickListener) {
		View existingBack = activity.findViewById(R.id.navigation_back);
		// This gives null both when the view is missing and when it is a Button, which is why the
		// Button case is tested first below.
		LinearLayout backView = existingBack instanceof LinearLayout ? (LinearLayout) existingBack
				: null;
		TextView backText = (TextView) activity
				.findViewById(R.id.navigation_back_text);

		if (onClickListener == null) {
			onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity != null) {
						activity.finish();
						// The call comes right after finish so that these slide animations replace
						// the default exit transition.
						activity.overridePendingTransition(
								R.anim.slide_in_left_slow,
								R.anim.slide_out_right_slow);
					}
				}
			};
		}
		if (existingBack instanceof Button) {
			Button oldBackView = (Button) existingBack;
			oldBackView.setVisibility(View.VISIBLE);
			if (title != null) {
				oldBackView.setText(title);
			}
			oldBackView.setOnClickListener(onClickListener);
		} else if (backView == null) {
			// The new button is 40dp wide, fills the height and sits at the left of
			// R.id.navigation. The 4 margins are raw pixels, not dp.
			RelativeLayout relativeLayout = (RelativeLayout) activity
					.findViewById(R.id.navigation);
			LinearLayout linearLayout = new LinearLayout(activity);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			Button newBackView = new Button(activity);
			// Giving the new button the navigation_back id lets later lookups, including
			// hiddenBack and a repeat call here, find it instead of building another one.
			newBackView.setId(R.id.navigation_back);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					PixUtils.dip2px(activity, 40.0F),
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			linearLayout.addView(newBackView, layoutParams);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
					RelativeLayout.TRUE);
			lp.topMargin = 4;
			lp.bottomMargin = 4;
			relativeLayout.addView(linearLayout, lp);
			newBackView.setVisibility(View.VISIBLE);
			if (title != null) {
				newBackView.setText(title);
			}
			newBackView.setOnClickListener(onClickListener);
		} else {
			backView.setVisibility(View.VISIBLE);
			if (title != null) {
				// When title is null, setText(null) shows an empty label. The transparent
				// background is applied only when a title is present.
				backText.setBackgroundResource(R.color.transparent_bg);
			}
			backText.setText(title);
			backView.setOnClickListener(onClickListener);
		}
	}

	/**
	 * This expects navigation_back to be a Button present in the layout.
	 */
	public static void hiddenBack(Activity activity) {
		Button back = (Button) activity.findViewById(R.id.navigation_back);
		back.setVisibility(View.GONE);
	}

	public static void hiddenBack(TicketBaseFragment fragment) {
		Activity activity = fragment.getActivity();
		hiddenBack(activity);
	}

	/**
	 * A null detail hides the text and resets navigation_layout's height to the navigation_height
	 * dimension. A resource of -1 hides the image. A listener makes the whole navigation_layout
	 * clickable. The layout params are reapplied at the end so that the height change takes
	 * effect.
	 */
	public static void setDetail(Activity activity, String detail,
			int resource, OnClickListener onClickListener) {
		TextView detailView = (TextView) activity
				.findViewById(R.id.navigation_detail);
		ImageView detailImage = (ImageView) activity
				.findViewById(R.id.navigation_detail_img);
		LinearLayout layout = (LinearLayout) activity
				.findViewById(R.id.navigation_detail_layout);
		LinearLayout relativeLayout = (LinearLayout) activity
				.findViewById(R.id.navigation_layout);
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) relativeLayout
				.getLayoutParams();
		if (detail == null) {
			detailView.setVisibility(View.GONE);
			float navigation_height = activity.getResources().getDimension(
					R.dimen.navigation_height);
			// getDimension returns pixels as a float, and the cast truncates any fraction.
			lp.height = (int) navigation_height;
		} else {
			detailView.setVisibility(View.VISIBLE);
			detailView.setText(detail);
		}
		if (resource != -1) {
			detailImage.setBackgroundResource(resource);
			detailImage.setVisibility(View.VISIBLE);
		} else {
			detailImage.setVisibility(View.GONE);
		}
		if (onClickListener != null) {
			relativeLayout.setOnClickListener(onClickListener);
		}
		relativeLayout.setLayoutParams(lp);
	}

	public static void setDetail(Activity activity, String detail) {
		setDetail(activity, detail, -1, null);
	}

	public static void setDetail(TicketBaseFragment fragment, String detail) {
		Activity activity = fragment.getActivity();
		setDetail(activity, detail, -1, null);
	}

	public static void setDetail(TicketBaseFragment fragment, String detail,
			int resource) {
		Activity activity = fragment.getActivity();
		setDetail(activity, detail, resource, null);
	}

	public static void registerOther(Activity activity, int resId,
			OnClickListener onClickListener) {
		registerOther(activity, resId, null, 0, 0, onClickListener);
	}

	public static void registerOther(Activity activity, String text,
			OnClickListener onClickListener) {
		registerOther(activity, -1, text, 0, 0, onClickListener);
	}

	/**
	 * Builds a transparent button and appends it to function_menu. The icon is drawn to the right
	 * of the text, and an icon is added only when resId is positive, so the -1 passed by the text
	 * overloads skips it. The size is converted from dp only when both width and height are
	 * positive: for example, width 30 with height 0 falls back to wrap-content width and full
	 * height.
	 */
	public static void registerOther(Activity activity, int resId,
			String text, int width, int height,
			OnClickListener onClickListener) {
		LinearLayout layout = (LinearLayout) activity
				.findViewById(R.id.function_menu);
		Button other = new Button(activity);
		if (resId > 0) {
			Drawable drawable = layout.getContext().getResources()
					.getDrawable(resId);
			// setCompoundDrawables draws nothing unless bounds are set, so the drawable is given
			// its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			other.setCompoundDrawables(null, null, drawable, null);
		}
		other.setBackgroundColor(Color.TRANSPARENT);
		other.setTextColor(activity.getResources().getColor(
				R.color.header_right_text));
		other.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams;
		if (width > 0 && height > 0) {
			layoutParams = new LinearLayout.LayoutParams(PixUtils.dip2px(activity, width), PixUtils.dip2px(activity, height));
		} else {
			layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		other.setPadding(0, 0, 0, 0);
		layout.addView(other, layoutParams);
		layout.setGravity(Gravity.CENTER);
		if (text != null) {
			other.setText(text);
		}
		if (onClickListener != null) {
			other.setOnClickListener(onClickListener);
		}
	}

	/**
	 * tagId is first tried as a view id and then as a tag. findViewWithTag compares with equals,
	 * so an Integer tag of the same value matches. registerOther sets neither an id nor a tag, so
	 * the caller must set one on the button for this removal to find it.
	 */
	public static void unRegisterOther(Activity activity, int tagId) {
		LinearLayout layout = (LinearLayout) activity
				.findViewById(R.id.function_menu);
		View v = layout.findViewById(tagId);
		if (v == null) {
			v = layout.findViewWithTag(tagId);
		}
		if (v != null) {
			layout.removeView(v);
		}
	}

	public static void unRegisterAll(Activity activity) {
		LinearLayout layout = (LinearLayout) activity
				.findViewById(R.id.function_menu);
		layout.removeAllViews();
	}

	public static void registerOther(TicketBaseFragment fragment, int resId,
			OnClickListener onClickListener) {
		Activity activity = fragment.getActivity();
		Navigation.registerOther(activity, resId, onClickListener);
	}

	public static void registerOther(TicketBaseFragment fragment, String text,
			OnClickListener onClickListener) {
		Activity activity = fragment.getActivity();
		registerOther(activity, -1, text, 0, 0, onClickListener);
	}

	public static void registerOther(TicketBaseFragment fragment, int resId,
			String text, int width, int height,
			OnClickListener onClickListener) {
		Activity activity = fragment.getActivity();
		registerOther(activity, resId, text, width, height, onClickListener);
	}

	public static void unRegisterOther(TicketBaseFragment fragment, int id) {
		Activity activity = fragment.getActivity();
		unRegisterOther(activity, id);
	}

	public static void unRegisterAll(TicketBaseFragment fragment) {
		Activity activity = fragment.getActivity();
		unRegisterAll(activity);
	}
}
