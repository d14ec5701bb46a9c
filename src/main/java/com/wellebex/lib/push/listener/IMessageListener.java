package com.wellebex.lib.push.listener;

/**
 * 消息记录维护监听接口
 *
 */
public interface IMessageListener {
	
	/**
	 * 更新消息
	 * @param messageInfo push message
	 */
	void updateMessageInfo(String messageInfo);
	
	/**
	 * 新接口消息：用户长时间登录失败,需要重新登录
	 * @param messageInfo push message
	 */
	void responeSignin(String messageInfo);
}
