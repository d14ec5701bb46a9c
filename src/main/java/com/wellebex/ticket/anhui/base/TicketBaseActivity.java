/*
 * Main base activity. Its annotation inflates base_layout with content in content_layout, and
 * onCreate locks the screen to portrait. Analytics reports page start and end and session time on
 * every resume and pause. On destroy it cancels the app messages tied to this activity. A touch
 * that lands outside the focused EditText hides the soft keyboard. The openActivity helpers carry
 * a payload through InitializeData, and any failure is printed and swallowed.
 */
package com.wellebex.ticket.anhui.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.pc.base.BaseActivity;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.utilsplus.WindowSoftInputUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.umeng.analytics.MobclickAgent;

@InjectPLayer(value = R.layout.base_layout, content = R.id.content_layout)
public class TicketBaseActivity extends BaseActivity {
	protected TicketBaseActivity mThis = this;

	@InjectAll
	Views v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置当前activity的方向为垂直方向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	@InjectInit
	private void init() {
		Ioc.getIoc().getLogger().s("公共类的初始化");

	}

	class Views {
		LinearLayout navigation_layout;
		RelativeLayout content_layout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TicketBaseActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TicketBaseActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {

		// Messages are cancelled before super.onDestroy, while the activity is still fully valid.
		AppMessageUtils.cancelAll(mThis);

		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The check runs only on ACTION_DOWN, so once per gesture. The event is still passed to
		// super afterwards so the touch reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				// Focus is cleared before the keyboard is hidden so the EditText does not bring it
				// back.
				v.clearFocus();
				WindowSoftInputUtils.hideWindowSoftInput(mThis);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// true when the focused EditText was not hit by the touch
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		boolean b = false;
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			// Both the window location and the event coordinates are window-relative here.
			// Example: an EditText at left 20, top 100, 200 wide and 50 tall covers x 20..220 and
			// y 100..150, so a touch at (50, 300) is outside and hides the keyboard. The
			// comparisons are strict, so a touch exactly on an edge counts as outside.
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				b = false;
			} else {
				b = true;
			}
		}
		return b;
	}

	public void openActivity(Class<?> startClass, Object tempObject) {
		if (startClass != null) {
			try {
				Intent intent = new Intent(this, startClass);
				new InitializeData(intent, tempObject);
				super.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For a non-JSON payload, key names the extra instead of "data".
	 */
	public void openActivity(Class<?> startClass, String key, Object tempObject) {
		if (startClass != null) {
			try {
				Intent intent = new Intent(this, startClass);
				new InitializeData(intent, tempObject, key);
				super.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void openActivityForResult(int requestCode, Class<?> startClass,
                                      Object tempObject) {
		if (startClass != null) {
			try {
				Intent intent = new Intent(this, startClass);
				new InitializeData(intent, tempObject);
				// The request code is copied into the extras only when it is positive. It is
				// passed to startActivityForResult in every case, and a negative code there starts
				// the activity without a result callback.
				if (requestCode > 0) {
					intent.putExtra("requestCode", requestCode);
				}
				startActivityForResult(intent, requestCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
