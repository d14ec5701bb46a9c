/*
 * Reads the running app's own package details and manifest meta-data through PackageManager, and
 * derives a token from the Wi-Fi MAC address and the telephony device id. Every method is static
 * and keeps no state, so the data is looked up again on each call. Lookup failures are caught and
 * replaced by a default of 0, null or false.
 */
package com.android.pc.utilsplus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class AppConfigUtils {
	/**
	 * Returns 0 when the package lookup throws, so a result of 0 is not a real version code.
	 */
	public static int getUpgradeVersion(Context context) {
		int versionCode = 0;
		// 返回包的版本号
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * Returns null when the lookup throws or when the package declares no version name.
	 */
	public static String getAppVersion(Context context) {
		String versionName = null;
		// 返回包的版本名称
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取用户token（MAC地址与设备号的MD5）
	 * @param context
	 * @return
	 */
	public static String getUserToken(Context context){
		String mac = null;
		String deviceid = null;
		// Either system service may be absent, and the matching value then stays null.
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			mac = wm.getConnectionInfo().getMacAddress();
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			deviceid = tm.getDeviceId();
		}
		// String concatenation writes a null part as the text "null", so a missing device id
		// hashes the MAC address followed by "null".
		return Md5Utils.getStringKey(mac+deviceid);
	}
	/**
	 * 是否启用地图
	 * @param context
	 * @return
	 */
	public static boolean isMapEnabled(Context context){
		boolean flag = false;
		try{
			// GET_META_DATA is required for metaData to be filled in. Bundle.getBoolean returns
			// false for a missing key or a non-boolean value, and an exception also leaves false.
			// The flag readers below follow the same pattern.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if(bundle != null){
				flag = bundle.getBoolean("enable_map");
			}
		}catch(Exception e){}
		return flag;
	}
	/**
	 * 是否启用体侦
	 * @param context
	 * @return
	 */
	public static boolean isBodyGuideEnabled(Context context){
		boolean flag = false;
		try{
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if(bundle != null){
				flag = bundle.getBoolean("enable_bodyguide");
			}
		}catch(Exception e){}
		return flag;
	}
	/**
	 * 是否启用咨询功能
	 * @param context
	 * @return
	 */
	public static boolean isConsultationEnabled(Context context){
		boolean flag = false;
		try{
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if(bundle != null){
				flag = bundle.getBoolean("enable_consultation");
			}
		}catch(Exception e){}
		return flag;
	}
	/**
	 * 是否启用登记记录
	 * @param context
	 * @return
	 */
	public static boolean isRegistrationRecordEnabled(Context context){
		boolean flag = false;
		try{
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if(bundle != null){
				flag = bundle.getBoolean("enable_registration_record");
			}
		}catch(Exception e){}
		return flag;
	}

	/**
	 * Reads the manifest flag "enable_delete_registration_record_question" in the same way as the
	 * flags above, and defaults to false.
	 */
	public static boolean isDeleteRegistrationRecordQuestion(Context context){
		boolean flag = false;
		try{
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if(bundle != null){
				flag = bundle.getBoolean("enable_delete_registration_record_question");
			}
		}catch(Exception e){}
		return flag;
	}
	/**
	 * Generic form of the flag readers, where params is the meta-data key: "enable_map" gives the
	 * same result as isMapEnabled.
	 */
	public static boolean isVersionParam(Context context,String params){
		boolean flag = false;
		try{
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if(bundle != null){
				flag = bundle.getBoolean(params);
			}
		}catch(Exception e){}
		return flag;
	}
	/**
	 * Integer counterpart of isVersionParam. Bundle.getInt returns 0 for a missing key or a value
	 * of another type, and a failure also gives 0, so a stored 0 cannot be told apart from an
	 * absent key.
	 */
	public static int versionParamInteger(Context context,String params){
		int flag = 0;
		try{
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if(bundle != null){
				flag = bundle.getInt(params);
			}
		}catch(Exception e){}
		return flag;
	}
}
