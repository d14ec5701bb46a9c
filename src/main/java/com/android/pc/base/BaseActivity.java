/*
 * Activity base class that runs the framework's injection in onCreate and onResume. It hands out a
 * single loading overlay created on demand, and it forwards permission results to a
 * PermissionRequests object that keeps the pending callbacks for each request code.
 */
package com.android.pc.base;

import android.app.Activity;
import android.os.Bundle;

import com.android.pc.ioc.util.ContextUtils;

/**
 * Activity 基类：onCreate 中执行注入（@InjectBefore、布局、控件、@InjectInit、@InjectAfter），
 * 每次 onResume 执行 @InjectResume；提供运行时权限请求和请求的加载提示层
 */
public class BaseActivity extends Activity implements BaseDialogListener.BaseDialog {
	private BaseDialogListener dialogListener;
	private final PermissionRequests permissionRequests = new PermissionRequests();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so injection works on an activity that is already created.
		ContextUtils.injectActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ContextUtils.injectResume(this);
	}

	@Override
	public BaseDialogListener getDialogListener() {
		if (dialogListener == null) {
			// Created on the first call and reused after that, so every request on this activity
			// shares one overlay.
			dialogListener = new BaseDialogListener(this);
		}
		return dialogListener;
	}

	/**
	 * 已有权限（或 6.0 以下）时直接执行 granted，否则请求权限，按结果执行 granted 或 denied
	 */
	public void requestPermission(int requestCode, String permission, Runnable granted, Runnable denied) {
		permissionRequests.request(this, requestCode, permission, granted, denied);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request codes that requestPermission stored lead to a callback; any other code is
		// ignored.
		permissionRequests.onResult(requestCode, grantResults);
	}
}
