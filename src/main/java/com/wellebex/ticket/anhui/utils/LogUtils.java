/*
 * Writes request and response text to request.txt and response.txt in a dated folder under a logs
 * directory, only when both the Ioc debug flag and ConfigUtils.isDebug() are on.
 */
package com.wellebex.ticket.anhui.utils;

import android.content.Context;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.util.Handler_File;
import com.android.pc.utilsplus.StringUtils;

import java.io.File;

public class LogUtils {

	/**
	 * Created on the first getInstance call.
	 */
	public static LogUtils logUtils;

	public static LogUtils getInstance() {
		if (logUtils == null) {
			logUtils = new LogUtils();
		}

		return logUtils;
	}

	public void request(Context context, String o) {
		if (Ioc.getIoc().isDebug() && ConfigUtils.isDebug()) {
			File file = Handler_File.getFile(new File(Handler_File.getAbsolutePackageFile(context, "logs"), CalendarUtils.getCurrentDate("yyyy-MM-dd")), "request.txt");

			// Null or empty text is replaced with a placeholder message so an entry is still
			// written.
			if (!StringUtils.isStrNotEmpty(o)) {
				o = "参数为空";
			}

			if (file != null) {
				Handler_File.writeFile(file, o, true);
			}
		}
	}

	public void response(Context context, String o) {
		if (Ioc.getIoc().isDebug() && ConfigUtils.isDebug()) {
			File file = Handler_File.getFile(new File(Handler_File.getAbsolutePackageFile(context, "logs"), CalendarUtils.getCurrentDate("yyyy-MM-dd")), "response.txt");

			if (!StringUtils.isStrNotEmpty(o)) {
				o = "参数为空";
			}

			if (file != null) {
				Handler_File.writeFile(file, o, true);
			}
		}
	}
}
