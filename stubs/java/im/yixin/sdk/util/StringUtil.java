// Stand-in for the Yixin SDK's StringUtil: the one string check the share code uses.
package im.yixin.sdk.util;

public class StringUtil {

	/** 非null且含有非空白字符 */
	public static boolean isNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}
}
