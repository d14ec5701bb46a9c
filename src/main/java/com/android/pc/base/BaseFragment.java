/*
 * Fragment base class whose onCreateView lets ContextUtils inflate and inject the layout, then
 * runs the init step on this fragment before the view is returned.
 */
package com.android.pc.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.ioc.util.ContextUtils;

/**
 * Fragment 基类：onCreateView 中执行 @InjectBefore，加载 @InjectLayer 布局，注入控件，执行 @InjectInit
 */
public class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = ContextUtils.injectFragment(this, inflater, container);
		// Runs after injection, so init methods can already use the injected views.
		ContextUtils.injectInit(this, null);
		return contentView;
	}
}
