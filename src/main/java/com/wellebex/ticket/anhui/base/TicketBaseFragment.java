/*
 * Base fragment. On injection init it resets the shared header: it clears the function_menu
 * buttons, shows the back control with its default handling, hides the title and hides the detail
 * text, so each fragment starts from a blank header. It reports page start and end to analytics
 * and cancels the host activity's app messages on destroy. Its open helpers work like the activity
 * ones but use getActivity as the context.
 */
package com.wellebex.ticket.anhui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.pc.base.BaseFragment;
import com.android.pc.ioc.inject.InjectInit;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.umeng.analytics.MobclickAgent;

public class TicketBaseFragment extends BaseFragment {

	@InjectInit
	public void superInit() {
		// The strip is cleared first so that buttons left by a previous fragment are gone before
		// this fragment registers its own.
		Navigation.unRegisterAll(this);
		Navigation.setBack(this);
		Navigation.setTitle(this, null);
		Navigation.setDetail(this, null);
	}

	// 启动本fragment的activity
	protected Activity mParent = null;

	@Override
	public void onAttach(Context activity) {
		mParent = getActivity();
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TicketBaseFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TicketBaseFragment");

	}

	@Override
	public void onDestroy() {
		AppMessageUtils.cancelAll(getActivity());
		super.onDestroy();
	}

	public void openActivity(Class<?> startClass, Object tempObject) {
		if (startClass != null) {
			try {
				Intent intent = new Intent(getActivity(), startClass);
				new InitializeData(intent, tempObject);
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
				// Because the fragment's own startActivityForResult is used, the result is
				// delivered to this fragment's onActivityResult.
				Intent intent = new Intent(getActivity(), startClass);
				new InitializeData(intent, tempObject);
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
