/*
 * Base for activities that host fragments. Its annotation inflates base_layout with the content in
 * content_layout, and onCreate locks the screen to portrait. Analytics records only session time
 * here, with no page start or end. On destroy it cancels this activity's app messages. It offers
 * the same three open helpers, which fill the intent through InitializeData and print and swallow
 * any failure.
 */
package com.wellebex.ticket.anhui.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.android.pc.base.BaseFragmentActivity;
import com.android.pc.ioc.inject.InjectPLayer;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.umeng.analytics.MobclickAgent;

@InjectPLayer(value = R.layout.base_layout, content = R.id.content_layout)
public class TicketBaseFragmentActivity extends BaseFragmentActivity {


	protected TicketBaseFragmentActivity mThis = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {

		// Messages are cancelled before super.onDestroy, while the activity is still valid.
		AppMessageUtils.cancelAll(mThis);

		super.onDestroy();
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
				// The request code is copied into the extras only when it is positive, so the
				// target can read it. A negative code passed to startActivityForResult returns no
				// result.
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
