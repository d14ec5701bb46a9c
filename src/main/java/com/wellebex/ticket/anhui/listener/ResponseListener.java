/*
 * Asynchronous callback delivering a response object tagged by type.
 */
package com.wellebex.ticket.anhui.listener;

/**
 * 此类描述的是：异步回调接口
 */
public interface ResponseListener {
	
	public void onResponse(int type,Object response);

}
