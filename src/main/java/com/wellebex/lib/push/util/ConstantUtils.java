/*
 * Holds the shared keys and codes that link senders and receivers. The String keys name Intent
 * extras, and the int groups are codes that go with them. The sign-in group is used by ToolUtils
 * and ResponeReceiver, and the toolbar group by ToolUtils and ToolbarReceiver. A sender and its
 * receiver must use the same key for a payload to be found. The numeric values decide branches
 * directly, so changing one means checking every comparison. SIGNIN_RESPONSE and TOOLBAR_USER are
 * 0, the value Bundle.getInt returns when the key is missing.
 */
package com.wellebex.lib.push.util;

public class ConstantUtils {
	/** 绑定成功 */
	public static final int FAILURE_SUCCESS = 0;
	/** 会话超时 */
	public static final int FAILURE_SESSION_TIME_OUT = 1;
	/** 无权操作 */
	public static final int FAILURE_NO_AUTHORITY = 2;
	/** 资源未找到 */
	public static final int FAILURE_RESOURCE_NOT_FOUND = 3;
	/** 异地登录，被强制失效*/
	public static final int FAILURE_FORCED_EXPIRED = 4;


	/** 数据Key值 */
	public static final String KEY_DATA = "data";
	/** 操作类型 */
	public static final String KEY_OPERATION_TYPE = "operation_type";
	/** 是否是第一次运行 */
	public static final String KEY_FIRST_RUN="first_run";
	/** 操作结果类型 */
	public static final String KEY_RESULT_TYPE= "result_type";
	/** 操作结果数据 */
	public static final String KEY_RESULT_DATA = "result_data";
	/** 应用数据 */
	public static final String KEY_APP_DATA = "app_data";

	/** 上下文Key值 */
	public static final String KEY_START_ACTIVITY = "start_activity";

	/** 普通注册类型 */
	public static final int REGISTER_ORDINARY = 1;
	/** 专家注册类型 */
	public static final int REGISTER_EXPERTS = 2;
	/** 专家格子注册类型 */
	public static final int REGISTER_EXPERTS_GRID = 3;

	/**
	 * Extra key for the type read by ToolbarReceiver; its values are the TOOLBAR constants below.
	 */
	public static final String KEY_TOOLBAR_TYPE = "toolbar_type";
	/** 用户消息 */
	public static final int TOOLBAR_USER = 0;
	/** 默认消息 */
	public static final int TOOLBAR_MESSAGE = 1;
	/** 动态消息 */
	public static final int TOOLBAR_DYNAMIC = 2;
	/** 问询查询 */
	public static final int TOOLBAR_CONSULTATION = 3;

	/** 启动签到Request Code */
	public static final int REQUEST_CODE_SIGNIN = 16;

	/**
	 * The RESULT codes run 1 to 6 with no value repeated, so each code stands for exactly one
	 * outcome.
	 */
	public static final int RESULT_SIGIN_SUCCESS = 1;
	/** 绑定昵称 */
	public static final int RESULT_NICKNAME = 2;
	/** 绑定手机 */
	public static final int RESULT_PHONE = 3;
	/** 绑定邮箱 */
	public static final int RESULT_EMAIL = 4;
	/** 绑定地址 */
	public static final int RESULT_ADDRESS = 5;
	/** 绑定公司 */
	public static final int RESULT_COMPANY = 6;

	/** 动作签到结果 */
	public static final String KEY_SIGNIN_TYPE = "signin_type";
	/** 签到响应 */
	public static final int SIGNIN_RESPONSE = 0;
	/** 签到监听响应 */
	public static final int SIGNIN_LISTENER_RESPONSE = 1;
	/** 手势前台业务登录 */
	public static final int GESTURE_FORGET_RESPONSE = 2;
	/** 其它请求监听响应 */
	public static final int GESTURE_OTHER_RESPONSE = 3;
}
