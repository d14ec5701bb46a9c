/*
 * Support fragment base class. It keeps the injected root view so findViewById can search it, and
 * it owns its own loading overlay, built with the hosting activity as context.
 */
package com.android.pc.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.ioc.util.ContextUtils;

/**
 * Fragment 基类（support 库）：onCreateView 中执行 @InjectBefore，加载 @InjectLayer 布局，注入控件，执行 @InjectInit；
 * 自己的请求使用自己的加载提示层
 */
public class BaseSupportFragment extends Fragment implements BaseDialogListener.BaseDialog {
	private BaseDialogListener dialogListener;
	/**
	 * Set in onCreateView; until then it is null, and findViewById returns null.
	 */
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = ContextUtils.injectFragment(this, inflater, container);
		ContextUtils.injectInit(this, null);
		return contentView;
	}

	/**
	 * 在 @InjectLayer 布局中查找控件，@InjectInit 中即可使用
	 */
	public View findViewById(int id) {
		return contentView == null ? null : contentView.findViewById(id);
	}

	@Override
	public BaseDialogListener getDialogListener() {
		if (dialogListener == null) {
			// Uses the hosting activity as the context for inflating the overlay, so the fragment
			// must be attached before the first call.
			dialogListener = new BaseDialogListener(getActivity());
		}
		return dialogListener;
	}
}
