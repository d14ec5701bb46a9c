package com.android.ui.widget.resource;

import android.content.Context;

/**
 * 按名称获取资源ID(控件库不依赖应用的R类)
 */
public class MResource {

	/**
	 * Looks the resource up in the application's package. An unknown type or name gives 0.
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
