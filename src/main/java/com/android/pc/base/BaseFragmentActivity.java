package com.android.pc.base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import com.android.pc.ioc.util.ContextUtils;

/**
 * FragmentActivity 基类（support 库），同 BaseActivity：onCreate 中执行注入（@InjectBefore、布局、控件、@InjectInit、@InjectAfter），
 * 每次 onResume 执行 @InjectResume；提供运行时权限请求和请求的加载提示层
 */
public class BaseFragmentActivity extends FragmentActivity implements BaseDialogListener.BaseDialog {
	private BaseDialogListener dialogListener;
	private final SparseArray<Runnable[]> permissionCallbacks = new SparseArray<Runnable[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
			dialogListener = new BaseDialogListener(this);
		}
		return dialogListener;
	}

	/**
	 * 已有权限（或 6.0 以下）时直接执行 granted，否则请求权限，按结果执行 granted 或 denied
	 */
	public void requestPermission(int requestCode, String permission, Runnable granted, Runnable denied) {
		if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			granted.run();
			return;
		}
		permissionCallbacks.put(requestCode, new Runnable[]{ granted, denied });
		requestPermissions(new String[]{ permission }, requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Runnable[] callbacks = permissionCallbacks.get(requestCode);
		if (callbacks != null) {
			permissionCallbacks.remove(requestCode);
			boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
			callbacks[isGranted ? 0 : 1].run();
		}
	}
}
