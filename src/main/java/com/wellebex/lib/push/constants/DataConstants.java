/*
 * Shared string keys for personal data and the push-message list.
 */
package com.wellebex.lib.push.constants;

public class DataConstants {

	public static final String KEY_PERSONAL_DATA 	= "personal_data";			//个人资料
	public static final String KEY_PUSH_DATA 		= "push_data";				//推送消息列表
	
}
