/*
 * Fixed Chinese texts for the dialog shown after a permission is refused: a title, two button
 * labels, and one warning each for location and storage.
 */
package com.wellebex.ticket.anhui.constant;

/**
 * 权限被拒绝时提示框的文字
 */
public class PermissionConstant {
	public static final String PERMISSION_TITLE = "权限申请";
	public static final String PERMISSION_CONFIRM = "去设置";
	public static final String PERMISSION_CONTINUE = "继续";
	public static final String ACCESS_COARSE_LOCATION_WARNING = "定位权限已被禁止，无法获取您所在的城市。请在设置中允许本应用使用定位权限。";
	public static final String WRITE_EXTERNAL_STORAGE_WARNING = "存储权限已被禁止，无法保存文件。请在设置中允许本应用使用存储权限。";
}
