package com.wellebex.lib.push.listener;

/**
 * 会诊状态变化监听接口
 *
 */
public interface IConsultationListener {

	/**
	 * 更新会诊
	 * @param consultationInfo consultation
	 */
	void updateConsultationInfo(String consultationInfo);
}
