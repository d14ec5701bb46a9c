/*
 * Image helpers for the app: the loadImage and loadImageNotFit overloads pass URL or resource
 * loads to the library ImageUtils, mostly setting the loading and empty placeholders first, while
 * readBitMap decodes a raw resource with an optional sample size. computeSampleSize turns a
 * decode-bounds result plus side and pixel limits into a sample size. getImageView inflates the
 * banner layout and fills it through loadImage with width 0. getImage downloads a URL's bytes over
 * HTTP GET, and Hex2Bitmap turns a hex string into bytes through charToInt and decodes them as an
 * image.
 */
package com.wellebex.ticket.anhui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.android.pc.utilsplus.ImageUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.message.AppMessageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImagesUtils {

	/**
	 * Sets img_loading and img_null as the default images, then asks the library to load the URL;
	 * every loadImage overload passes true as the library's last argument, and the loadImageNotFit
	 * group below mirrors them with false.
	 */
	public static void loadImage(Context context, String url, ImageView imageView, boolean animFadeIn, int width, int height) {
		ImageUtils.setDefaultImage(R.drawable.img_loading, R.drawable.img_null);
		ImageUtils.loadImage(context, url, imageView, animFadeIn, width, height, true);
	}

	public static void loadImage(Context context, String url, Bitmap.Config config, ImageView imageView, boolean animFadeIn, int width, int height) {
		ImageUtils.setDefaultImage(R.drawable.img_loading, R.drawable.img_null);
		ImageUtils.loadImage(context, url, config, imageView, animFadeIn, width, height, true);
	}

	public static void loadImage(Context context, String url, int width, ImageView imageView) {
		ImageUtils.setDefaultImage(R.drawable.img_loading, R.drawable.img_null);
		ImageUtils.loadImage(context, url, width, imageView, true);
	}

	public static void loadImage(Context context, String url, Bitmap.Config config, int width, ImageView imageView) {
		ImageUtils.setDefaultImage(R.drawable.img_loading, R.drawable.img_null);
		ImageUtils.loadImage(context, url, config, width, imageView, true);
	}

	public static void loadImage(Context context, String url, int defaultLoadingRes, int defaultNullRes, int width, ImageView imageView) {
		ImageUtils.setDefaultImage(defaultLoadingRes, defaultNullRes);
		ImageUtils.loadImage(context, url, width, imageView, true);
	}

	public static void loadImage(Context context, String url, Bitmap.Config config, int defaultLoadingRes, int defaultNullRes, int width, ImageView imageView) {
		ImageUtils.setDefaultImage(defaultLoadingRes, defaultNullRes);
		ImageUtils.loadImage(context, url, config, width, imageView, true);
	}

	/**
	 * Resource overloads that take no placeholder arguments make no setDefaultImage call before
	 * loading.
	 */
	public static void loadImage(Context context, int resId, int width, ImageView imageView) {
		ImageUtils.loadImage(context, resId, width, imageView, true);
	}

	public static void loadImage(Context context, int resId, Bitmap.Config config, int width, ImageView imageView) {
		ImageUtils.loadImage(context, resId, config, width, imageView, true);
	}

	public static void loadImage(Context context, int resId, int defaultLoadingRes, int defaultNullRes, int width, ImageView imageView) {
		ImageUtils.setDefaultImage(defaultLoadingRes, defaultNullRes);
		ImageUtils.loadImage(context, resId, width, imageView, true);
	}

	// ===============================================================
	// 不裁剪

	public static void loadImageNotFit(Context context, String url, ImageView imageView, boolean animFadeIn, int width, int height) {
		// Differs from the matching loadImage overload only in passing false as the library's last
		// argument.
		ImageUtils.setDefaultImage(R.drawable.img_loading, R.drawable.img_null);
		ImageUtils.loadImage(context, url, imageView, animFadeIn, width, height, false);
	}

	public static void loadImageNotFit(Context context, String url, Bitmap.Config config, ImageView imageView, boolean animFadeIn, int width, int height) {
		ImageUtils.setDefaultImage(R.drawable.img_loading, R.drawable.img_null);
		ImageUtils.loadImage(context, url, config, imageView, animFadeIn, width, height, false);
	}

	public static void loadImageNotFit(Context context, String url, int width, ImageView imageView) {
		ImageUtils.setDefaultImage(R.drawable.img_loading, R.drawable.img_null);
		ImageUtils.loadImage(context, url, width, imageView, false);
	}

	public static void loadImageNotFit(Context context, String url, Bitmap.Config config, int width, ImageView imageView) {
		ImageUtils.setDefaultImage(R.drawable.img_loading, R.drawable.img_null);
		ImageUtils.loadImage(context, url, config, width, imageView, false);
	}

	public static void loadImageNotFit(Context context, String url, int defaultLoadingRes, int defaultNullRes, int width, ImageView imageView) {
		ImageUtils.setDefaultImage(defaultLoadingRes, defaultNullRes);
		ImageUtils.loadImage(context, url, width, imageView, false);
	}

	public static void loadImageNotFit(Context context, String url, Bitmap.Config config, int defaultLoadingRes, int defaultNullRes, int width, ImageView imageView) {
		ImageUtils.setDefaultImage(defaultLoadingRes, defaultNullRes);
		ImageUtils.loadImage(context, url, config, width, imageView, false);
	}

	public static void loadImageNotFit(Context context, int resId, int width, ImageView imageView) {
		ImageUtils.loadImage(context, resId, width, imageView, false);
	}

	public static void loadImageNotFit(Context context, int resId, Bitmap.Config config, int width, ImageView imageView) {
		ImageUtils.loadImage(context, resId, config, width, imageView, false);
	}

	public static void loadImageNotFit(Context context, int resId, int defaultLoadingRes, int defaultNullRes, int width, ImageView imageView) {
		ImageUtils.setDefaultImage(defaultLoadingRes, defaultNullRes);
		ImageUtils.loadImage(context, resId, width, imageView, false);
	}

	public static Bitmap readBitMap(Context context, int resId) {
		// A sample size of 0 leaves inSampleSize unset, so the resource decodes at full size.
		return readBitMap(context, resId, 0);
	}

	public static Bitmap readBitMap(Context context, int resId, int heightOrWidth) {
		// Defaults to ARGB_4444, two bytes per pixel, half the memory of ARGB_8888.
		return readBitMap(context, resId, heightOrWidth, Bitmap.Config.ARGB_4444);
	}

	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	public static Bitmap readBitMap(Context context, int resId, int heightOrWidth, Bitmap.Config inPreferredConfig) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// heightOrWidth is used directly as the sample size, not as a pixel length: 2 decodes at
		// half width and half height, a quarter of the pixels.
		if (heightOrWidth != 0) {
			opt.inSampleSize = heightOrWidth;
		}
		opt.inJustDecodeBounds = false;
		opt.inPreferredConfig = inPreferredConfig;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		try {
			// Returns null if the stream can't be decoded; the finally block closes the resource
			// stream either way, and a close failure is only printed.
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param minSideLength
	 *            可以为-1
	 * @param maxNumOfPixels
	 *            可以为-1
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// Example: a 1000x800 image with minSideLength -1 and maxNumOfPixels 100000 gives an
		// initial size of 3, which the loop below rounds up to 4.
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		// Up to 8 the size is rounded up to a power of two (3 -> 4, 5 -> 8); above 8 it is rounded
		// up to a multiple of 8, so 13 -> (13+7)/8*8 = 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * @param minSideLength
	 *            可以为-1
	 * @param maxNumOfPixels
	 *            可以为-1
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// Reads outWidth and outHeight, so options must already hold the image's dimensions, as
		// after a decode with inJustDecodeBounds set.
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest scale that keeps the pixel count within maxNumOfPixels:
		// sqrt(1000*800/100000) = 2.83, rounded up to 3; -1 means no pixel limit and gives 1.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// upperBound is the largest scale that keeps both sides at least minSideLength; -1 means
		// no side limit and uses 128.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		// Example: minSideLength 500 on 1000x800 gives upperBound min(2, 1) = 1, below a
		// lowerBound of 3, so the pixel limit wins and 3 is returned.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public static ImageView getImageView(Context context, String url) {
		// The cast requires item_banner_image's root view to be an ImageView; inflating with a
		// null parent gives it no layout params from a parent.
		ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_banner_image, null);
		// Width 0 is passed through to the library load along with the default placeholders.
		loadImage(context, url, 0, image);
		return image;
	}

	public static ImageView getImageView(Context context, int loadImage, int nullImage, String url) {
		ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_banner_image, null);
		loadImage(context, url, loadImage, nullImage, 0, image);
		return image;
	}

	public static ImageView getImageView(Context context, int drawable) {
		ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_banner_image, null);
		loadImage(context, drawable, 0, image);
		return image;
	}

	public static ImageView getImageView(Context context, int loadImage, int nullImage, int drawable) {
		ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_banner_image, null);
		loadImage(context, drawable, loadImage, nullImage, 0, image);
		return image;
	}

	public static byte[] getImage(String path) {

		byte[] data = null;
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			// Blocking network I/O, so on Android this must run off the main thread.
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Only a 5-second read timeout is set; the connect timeout stays at the connection's
			// default.
			conn.setReadTimeout(5000);
			inStream = conn.getInputStream();
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// Copies the body in 1 KB chunks until read returns -1 at end of stream.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			inStream.close();
			data = outStream.toByteArray();
			System.out.println("下载完毕！");
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Null when the URL is malformed or any I/O error occurs; errors are only printed, so
		// callers must check for null.
		return data;

	}

	public static Bitmap Hex2Bitmap(Activity context, String hex) {
		Bitmap bitmap = null;
		// Null or empty input returns null without an alert.
		if ((hex == null) || (hex.length() == 0)) {
			return bitmap;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] bs = hex.getBytes();
			// Each pair of characters becomes one byte, high digit first: "4F" gives 4*16+15 = 79.
			// An odd-length string reads past the end, which the catch below turns into the alert
			// and a null result.
			for (int i = 0; i < bs.length; i += 2) {
				bos.write(charToInt(bs[i]) * 16 + charToInt(bs[i + 1]));
			}
			bos.close();
			byte[] m = bos.toByteArray();
			// decodeByteArray returns null for bytes that aren't an image, and that path shows no
			// alert.
			bitmap = BitmapFactory.decodeByteArray(m, 0, m.length);
		} catch (Exception e) {
			AppMessageUtils.showAlert(context, "二维码生成失败");
		}
		return bitmap;
	}

	/**
	 * 将一个十六进制字符（0-9、A-F）转换成对应的数值，其他字符返回0
	 */
	public static int charToInt(byte b) {
		int d = 0;
		// Compares ASCII codes: '0'-'9' map to 0-9 and uppercase 'A'-'F' to 10-15; lowercase
		// 'a'-'f' take the same path as any other character and give 0.
		if ((b >= 0x30) && (b <= 0x39)) {
			d = b - 0x30;
		} else if ((b >= 0x41) && (b <= 0x46)) {
			d = b - 0x41 + 10;
		}
		return d;
	}

}
