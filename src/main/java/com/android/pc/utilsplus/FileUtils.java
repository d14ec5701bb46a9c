/*
 * Keeps a shared storage root and an "image/" folder beneath it, creates directories on demand,
 * and computes MD5 digests of single files or whole directory trees. STORE_ROOT is static state
 * set by the setRootFilePath methods. Until one of them runs it is "", so every derived path is
 * relative. Each setter uses external app storage when media is mounted and internal app storage
 * otherwise.
 */
package com.android.pc.utilsplus;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class FileUtils {
	/**
	 * Ends with "/" once it is set, so subpaths are appended without adding a separator.
	 */
	protected static String STORE_ROOT = "";
	protected static String STORE_IMAGE = "image/";

	/**
	 * 判断是否存在sd卡
	 * @return 存在sd卡，返回true;不存在，返回false
	 */
	public static boolean hasSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	/**
	 * Sets the root only and creates no directory, unlike the setRootFilePath overloads.
	 */
	public static void setRootFilePathWithOutMkdir(Context context){
		if (FileUtils.hasSDCard()) {
			STORE_ROOT = context.getExternalFilesDir(null)
					.getAbsolutePath() + "/";
		} else {
			STORE_ROOT = context.getFilesDir()
					.getAbsolutePath() + "/";
		}
	}
	public static void setRootFilePath(Context context) {
		if (FileUtils.hasSDCard()) {
			STORE_ROOT = context.getExternalFilesDir(null)
					.getAbsolutePath() + "/";
		} else {
			STORE_ROOT = context.getFilesDir()
					.getAbsolutePath() + "/";
		}
		_mkdir(getImagePath());
	}
	/**
	 * 设置根目录，带子文件目录
	 * @param context
	 * @param strpre 前缀
	 * @param num 个数
	 */
	public static void setRootFilePath(Context context,String strpre,int num) {
		if (FileUtils.hasSDCard()) {
			STORE_ROOT = context.getExternalFilesDir(null)
					.getAbsolutePath() + "/";
		} else {
			STORE_ROOT = context.getFilesDir()
					.getAbsolutePath() + "/";
		}
		// Creates image/ subfolders strpre1 through strpre plus num: "cam" and 3 give cam1, cam2
		// and cam3, and a num of 0 or less creates none.
		for(int i=1;i<=num;++i){
			String str=strpre+i;
			String str2=getImagePath()+str;
			_mkdir(str2);
		}
	}
	public static void setRootFilePath(Context context,String str,String datestr) {
		if (FileUtils.hasSDCard()) {
			STORE_ROOT = context.getExternalFilesDir(null)
					.getAbsolutePath() + "/";
		} else {
			STORE_ROOT = context.getFilesDir()
					.getAbsolutePath() + "/";
		}
		// getImagePath(str) already creates image/str/, and datestr is then created inside it.
		String str2=getImagePath(str)+datestr;
		_mkdir(str2);
	}
	protected static void _mkdir(String str) {
		File f = new File(str);
		if (!f.exists()) {
			// mkdirs also creates any missing parent directories, so a nested path needs only one
			// call.
			f.mkdirs();
		}
	}

	/**
	 * 获取图片存取路径
	 * @param type 子目录名称
	 * @return 指定子目录路径
	 */
	public static String getImagePath(String type) {
		// Returns the path with a trailing "/", while getImageFilePath returns the same path
		// without one.
		String str = FileUtils.getImagePath() + type + "/";
		_mkdir(str);
		return str;
	}
	
	/**
	 * 获取图片存取路径
	 * @param type 子目录名称
	 * @return 指定子目录路径
	 */
	public static String getImageFilePath(String type) {
		String str = FileUtils.getImagePath() + type;
		_mkdir(str);
		return str;
	}
	
	/**
	 * 获取图片存储根目录
	 * @return 根目录
	 */
	public static String getImagePath() {
		return FileUtils.getRootFilePath() + STORE_IMAGE;
	}

	public static String getRootFilePath() {
		return STORE_ROOT;
	}

	/**
	 * 获取图片缓存路径
	 * @return 图片存储根目录
	 */
	public static String getImageCachePath() {
		return getImagePath();
	}

	public static String getFileMD5(File f) {
		String md5;
		// Directories and missing paths return null.
		if (!f.isFile()) {
			return null;
		}
		BigInteger bigInt;
        MessageDigest digest;
		byte[] buffer = new byte[1024];
        int len;
        try {
			digest = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(f);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            // Signum 1 reads the digest as a positive number. toString(16) drops leading zeros, so
            // the text can be shorter than 32 hex digits.
            bigInt = new BigInteger(1, digest.digest());
    	    md5 = bigInt.toString(16);
        }catch (Exception e) {
        	e.printStackTrace();
        	return null;
        }
		return md5;
	}
	
	/**
	 * Keys are each file's path. With all true, subdirectories are walked and their entries are
	 * merged into one flat map. With all false they are skipped, because getFileMD5 returns null
	 * for them.
	 */
	public static Map<String, String> getDirMD5(File dirFile, boolean all) {
		if (!dirFile.isDirectory()) {
			return null;
		}
		Map<String, String> md5Map = new HashMap<String, String>();
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isDirectory() && all) {
				md5Map.putAll(getDirMD5(file, all));
			} else {
				String md5 = getFileMD5(file);
				if (md5 != null) {
					md5Map.put(file.getPath(), md5);
				}
			}
		}
		return md5Map;
	}

}
