/*
 * Keeps the granted and denied callbacks for each outstanding runtime permission request, keyed by
 * request code. request either runs granted at once or stores the pair and asks the activity.
 * onResult, fed from onRequestPermissionsResult, runs one of the stored pair and drops it.
 */
package com.android.pc.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

/**
 * BaseActivity 与 BaseFragmentActivity 共用的运行时权限请求：已有权限（或 6.0 以下）时直接执行 granted，
 * 否则请求权限，按结果执行 granted 或 denied
 */
class PermissionRequests {
	private final SparseArray<Runnable[]> callbacks = new SparseArray<Runnable[]>();

	void request(Activity activity, int requestCode, String permission, Runnable granted, Runnable denied) {
		// Below API 23 permissions are granted at install time, so granted runs immediately.
		if (Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			granted.run();
			return;
		}
		// A second request with the same code replaces the earlier pair.
		callbacks.put(requestCode, new Runnable[]{ granted, denied });
		activity.requestPermissions(new String[]{ permission }, requestCode);
	}

	void onResult(int requestCode, int[] grantResults) {
		Runnable[] pending = callbacks.get(requestCode);
		if (pending != null) {
			// The pair is removed before it runs, so a callback that requests again with the same
			// code keeps its new entry.
			callbacks.remove(requestCode);
			// An empty result array counts as denied; only index 0 is checked because one
			// permission is requested.
			boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
			pending[isGranted ? 0 : 1].run();
		}
	}
}
