/*
 * Base fragment that remembers its host activity when attached and clears that activity's app
 * messages when destroyed. It reports page start on resume and page end on pause to Umeng
 * analytics, and gives helpers that build an Intent, pass it with a payload to InitializeData, and
 * start the target activity.
 */
package com.wellebex.ticket.anhui.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.android.pc.base.BaseSupportFragment;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.umeng.analytics.MobclickAgent;

public class TicketBaseSupportFragment extends BaseSupportFragment
{
	/**
	 * Being private and static, this one name is what every subclass reports to analytics, so all
	 * fragments built on this class count as the same page.
	 */
	private static String TAG = "TicketBaseSupportFragment";

	protected FragmentActivity mParent = null;

	@Override
	public final void onAttach(Context context)
	{
		// The parent is captured before the superclass runs, and the method is final, so
		// subclasses cannot skip setting the activity that onDestroy later hands to
		// AppMessageUtils.
		mParent = getActivity();
		super.onAttach(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroy() {
		AppMessageUtils.cancelAll(mParent);
		super.onDestroy();
	}

	public void openActivity(Class<?> page, Object obj)
	{
		if (page != null)
		{
			Intent intent = new Intent(getActivity(), page);
			new InitializeData(intent, obj);
			super.startActivity(intent);
		}
	}

	public void openActivityForResult(int method,Class<?> page, Object obj)
	{
		if (page != null)
		{
			try
			{
				Intent intent = new Intent(getActivity(), page);
				new InitializeData(intent, obj);
				// The request code is copied into the extras only when positive, but
				// startActivityForResult still receives the value as given; any exception while
				// launching is printed and swallowed.
				if (method > 0)
				{
					intent.putExtra("requestCode", method);
				}
				startActivityForResult(intent,method);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}
