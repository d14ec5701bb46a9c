/*
 * Converts an implicit service Intent into an explicit one by asking the package manager which
 * services match it. The explicit copy is built only when exactly one service matches, so intents
 * with no match or several matches come back unchanged.
 */
package com.android.pc.utilsplus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Intent工具
 */
public class IntentUtils {

	/**
	 * 隐式的Service Intent转为指向唯一匹配服务的显式Intent;没有唯一匹配时返回原Intent
	 */
	public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
		List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);
		if (resolveInfo == null || resolveInfo.size() != 1) {
			return implicitIntent;
		}
		ResolveInfo serviceInfo = resolveInfo.get(0);
		// The copy keeps the action, data and extras and gains a component, while the caller's
		// Intent stays unmodified.
		Intent explicitIntent = new Intent(implicitIntent);
		explicitIntent.setComponent(new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name));
		return explicitIntent;
	}
}
