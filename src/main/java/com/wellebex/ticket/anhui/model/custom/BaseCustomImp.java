/*
 * Declares the callbacks a custom model answers: one-time setup, the four outcomes of a network
 * request (no entity, success, failure, error) and the result of a multi-selection.
 */
package com.wellebex.ticket.anhui.model.custom;

import android.content.Context;

import com.android.pc.ioc.internet.ResponseEntity;
import com.wellebex.ticket.anhui.object.SelectedBaseData;

import java.util.List;

interface BaseCustomImp
{
	/**
	 * 初始化函数
	 */
	void init();

	void noentity(Context context);

	void success(ResponseEntity r);

	void failed(ResponseEntity r);

	void error(ResponseEntity r);

	/**
	 * 多选返回
	 */
	void onSelected(List<SelectedBaseData> list);
}
