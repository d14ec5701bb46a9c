/*
 * Offers static helpers for showing images in Android views: setting a view background across API
 * levels, decoding a local file into a Bitmap, cutting a Bitmap into an ellipse or circle, and a
 * family of loadImage and loadCircledImage overloads that build Picasso requests into an
 * ImageView. The short loadImage overloads fill in isToCache as true and delegate to the full
 * versions. Each full version picks one of eight request chains from its fillIn and isToCache
 * flags plus isResize or radius. Path-based requests first pass the string through encodeUrl,
 * which percent-encodes http and https addresses. Placeholder and error drawables come from two
 * static fields shared by the path-based loadImage overloads, so setDefaultImage should be called
 * before them.
 */
package com.android.pc.utilsplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * 图片工具类：
 * <li>设置View背景</li>
 * <li>设置ImageView</li>
 * <li>截取图片的中间部分</li>
 * <li>图片圆角(圆形)处理</li>
 */
public final class ImageUtils {

	/**
	 * Tag passed to LogUtils by every catch block in this class that logs.
	 */
	private static final String LOG_TAG = ImageUtils.class.getSimpleName();

	/**
	 * Drawable resource id passed to Picasso's placeholder() by every path-based loadImage
	 * overload; it stays at the int default 0 until setDefaultImage runs.
	 */
	private static int defaultImageLoading;

	/**
	 * Drawable resource id passed to error() by the same overloads and shown when a request fails;
	 * it is also 0 until setDefaultImage runs.
	 */
	private static int defaultImageNull;

	/**
	 * 设置View的背景
	 * 
	 * @param v
	 * @param background
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void setBackgroudNewApi(View v, Drawable background) {
		// setBackground() only exists from API 16 (Jelly Bean), so older devices fall back to the
		// deprecated setBackgroundDrawable(); the two annotations above silence the lint warnings
		// this split triggers. Passing null removes the background on either path.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackgroundDrawable(background);
		} else {
			v.setBackground(background);
		}
	}

	/**
	 * 缺省图片设置加载中图片id,以及加载失败图片id
	 * 
	 * @param defaultLoadingImageId
	 * @param defaultNullImageId
	 */
	public static void setDefaultImage(final int defaultLoadingImageId, final int defaultNullImageId) {
		// Only stores the ids. Requests already built keep the values they captured, and because
		// the fields are static a later call changes the drawables for every caller.
		defaultImageLoading = defaultLoadingImageId;
		defaultImageNull = defaultNullImageId;
	}

	/**
	 * 根据文件路径，得到本地图片文件
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap decodeBitmapFromImageFile(final String path) {
		// Stays null when path is null, when the file cannot be opened, or when BitmapFactory
		// cannot decode the bytes, so callers must check the result.
		Bitmap bitmap = null;
		if (path != null) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(path);
				// Decodes at full resolution with default options, so the whole image is held in
				// memory; e.g. 4000×3000 pixels at the default ARGB_8888 takes 48 MB.
				bitmap = BitmapFactory.decodeStream(is);
			} catch (FileNotFoundException e) {
				// A missing or unreadable file only prints a stack trace, and the method then
				// returns null.
				e.printStackTrace();
			} finally {
				// Closing in finally releases the file handle whether or not decoding succeeded; a
				// failed close is printed and does not discard a bitmap that was already decoded.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * 获取圆形(圆角)图片
	 * 
	 * @param b
	 * @return
	 */
	public static Bitmap getCircledBitmap(final Bitmap b) {
		// Null signals failure to the caller: any Exception while drawing, such as a
		// NullPointerException from a null b, is swallowed and null is returned.
		Bitmap output = null;
		try {
			// A new ARGB_8888 bitmap of the same size is needed because the area outside the shape
			// must become transparent, which requires an alpha channel; the input bitmap is left
			// untouched and still belongs to the caller.
			output = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(output);
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
			final RectF rectF = new RectF(new Rect(0, 0, b.getWidth(), b.getHeight()));
			paint.setAntiAlias(true);
			// Clears the canvas to fully transparent so pixels outside the shape stay clear after
			// compositing.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.BLACK);
			// Radii of half the width and half the height turn the rounded rectangle into an
			// ellipse touching all four edges; for a 200×100 bitmap the radii are 100 and 50, and
			// only a square input gives a true circle. The black fill only serves as an opaque
			// mask, and its colour never shows.
			canvas.drawRoundRect(rectF, rectF.width() / 2, rect.height() / 2, paint);
			// SRC_IN keeps each source pixel only where the destination is already opaque, so the
			// next draw shows the bitmap inside the ellipse and nothing outside it; the mask must
			// be drawn before this mode is set.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			final Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
			// src and rect are the same full bounds, so the bitmap is copied 1:1 without scaling.
			canvas.drawBitmap(b, src, rect, paint);
		} catch (Exception e) {
			output = null;
		}
		return output;
	}

	/**
	 * 加载网络图片，设置是否缩放以及目标宽高
	 * 
	 * @param context
	 * @param path
	 * @param imageView
	 * @param isResize
	 * @param width
	 * @param height
	 * @param fillIn
	 */
	public static void loadImage(final Context context, String path, final ImageView imageView, final boolean isResize,
			final int width, final int height, final boolean fillIn) {
		// Delegates with isToCache set to true, so this overload never disables Picasso's caches.
		loadImage(context, path, imageView, true, isResize, width, height, fillIn);
	}

	/**
	 * 加载网络图片,设置是否需要存缓存，是否缩放以及目标宽高
	 * 
	 * @param context
	 * @param path
	 * @param imageView
	 * @param isToCache
	 * @param isResize
	 * @param width
	 * @param height
	 * @param fillIn
	 */
	public static void loadImage(final Context context, String path, final ImageView imageView,
			final boolean isToCache, final boolean isResize, final int width, final int height, final boolean fillIn) {
		// A null or empty path returns at once without touching the ImageView, and no placeholder
		// is set.
		if (path == null || "".equals(path)) {
			return;
		}
		// Strings that are not http(s) URLs, or cannot be parsed, come back unchanged from
		// encodeUrl.
		final String encodeUrl = encodeUrl(path);
		try {
			// fillIn adds fit().centerCrop(), or only centerCrop() to the given size when isResize is
			// true. The image is scaled to the ImageView's laid-out size (or the given size) and any
			// overflow is cropped. fit() waits until the view has been measured.
			if (fillIn) {
				// With isToCache false, the request neither reads from nor writes to the memory
				// cache (MemoryPolicy) or the disk cache (NetworkPolicy), so each call downloads
				// the image again.
				if (isToCache) {
					if (isResize) {
						// resize() is used here instead of fit() because Picasso rejects a request
						// that combines the two; centerCrop() then crops against the explicit
						// width and height.
						Picasso.with(context).load(encodeUrl).resize(width, height).placeholder(defaultImageLoading)
								.error(defaultImageNull).centerCrop().into(imageView);
					} else {
						Picasso.with(context).load(encodeUrl).placeholder(defaultImageLoading).error(defaultImageNull)
								.fit().centerCrop().into(imageView);
					}
				} else {
					if (isResize) {
						Picasso.with(context).load(encodeUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).resize(width, height)
								.placeholder(defaultImageLoading).error(defaultImageNull).centerCrop()
								.into(imageView);
					} else {
						Picasso.with(context).load(encodeUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.placeholder(defaultImageLoading).error(defaultImageNull).fit().centerCrop()
								.into(imageView);
					}
				}
			} else {
				if (isToCache) {
					if (isResize) {
						// Without centerCrop() the decoded image is scaled to exactly width by
						// height, so its aspect ratio is not kept; e.g. a 400×200 image resized to
						// 100×100 is squashed horizontally.
						Picasso.with(context).load(encodeUrl).resize(width, height).placeholder(defaultImageLoading)
								.error(defaultImageNull).into(imageView);
					} else {
						// No sizing at all: Picasso decodes at the source size, and the
						// ImageView's own scaleType decides how the image is displayed.
						Picasso.with(context).load(encodeUrl).placeholder(defaultImageLoading).error(defaultImageNull)
								.into(imageView);
					}
				} else {
					if (isResize) {
						Picasso.with(context).load(encodeUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).resize(width, height)
								.placeholder(defaultImageLoading).error(defaultImageNull).into(imageView);
					} else {
						Picasso.with(context).load(encodeUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.placeholder(defaultImageLoading).error(defaultImageNull).into(imageView);
					}
				}
			}
		} catch (Exception e) {
			// Only exceptions thrown while building or starting the request land here, such as a
			// null context or calling into() off the main thread. Failures of the asynchronous
			// download itself show the error drawable instead and are not logged.
			LogUtils.logInfo(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * 加载draw目录或者网络图片，从{@link Picasso#load(File)},
	 * {@link Picasso#load(String)},{@link Picasso#load(Uri)}中所得,设置Bitmap
	 * 编码方式，{@link android.graphics.Bitmap.Config#ALPHA_8},{@link android .
	 * graphics.Bitmap.Config#ARGB_4444},{@link android.graphics.Bitmap.Config#
	 * ARGB_8888},{@link android.graphics.Bitmap.Config#RGB_565}
	 * 
	 * @param context
	 * @param path
	 * @param config
	 * @param imageView
	 * @param isResize
	 * @param width
	 * @param height
	 * @param fillIn
	 */
	public static void loadImage(final Context context, String path, final Bitmap.Config config,
			final ImageView imageView, final boolean isResize, final int width, final int height,
			final boolean fillIn) {
		// Same default as the other short overloads: caching stays on.
		loadImage(context, path, config, imageView, true, isResize, width, height, fillIn);
	}

	/**
	 * 加载draw目录或者网络图片，从{@link Picasso#load(File)},
	 * {@link Picasso#load(String)},{@link Picasso#load(Uri)}中所得,设置Bitmap
	 * 编码方式，{@link android.graphics.Bitmap.Config#ALPHA_8},{@link android .
	 * graphics.Bitmap.Config#ARGB_4444},{@link android.graphics.Bitmap.Config#
	 * ARGB_8888},{@link android.graphics.Bitmap.Config#RGB_565},设置是否做图片缓存
	 * 
	 * @param context
	 * @param path
	 * @param config
	 * @param imageView
	 * @param isToCache
	 * @param isResize
	 * @param width
	 * @param height
	 * @param fillIn
	 */
	public static void loadImage(final Context context, String path, final Bitmap.Config config,
			final ImageView imageView, final boolean isToCache, final boolean isResize, final int width,
			final int height, final boolean fillIn) {
		// Same early return as the overload without config.
		if (path == null || "".equals(path)) {
			return;
		}
		final String encodeUrl = encodeUrl(path);
		try {
			if (fillIn) {
				if (isToCache) {
					if (isResize) {
						// config() sets the pixel format Picasso decodes into. For example,
						// RGB_565 needs 2 bytes per pixel against 4 for ARGB_8888, so a 1000×1000
						// image takes about 2 MB instead of 4 MB, but it has no alpha channel.
						Picasso.with(context).load(encodeUrl).config(config).resize(width, height)
								.placeholder(defaultImageLoading).error(defaultImageNull).centerCrop()
								.into(imageView);
					} else {
						Picasso.with(context).load(encodeUrl).config(config).placeholder(defaultImageLoading)
								.error(defaultImageNull).fit().centerCrop().into(imageView);
					}
				} else {
					if (isResize) {
						Picasso.with(context).load(encodeUrl).config(config)
								.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).resize(width, height)
								.placeholder(defaultImageLoading).error(defaultImageNull).centerCrop()
								.into(imageView);
					} else {
						Picasso.with(context).load(encodeUrl).config(config)
								.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.placeholder(defaultImageLoading).error(defaultImageNull).fit().centerCrop()
								.into(imageView);
					}
				}
			} else {
				if (isToCache) {
					if (isResize) {
						Picasso.with(context).load(encodeUrl).config(config).resize(width, height)
								.placeholder(defaultImageLoading).error(defaultImageNull).into(imageView);
					} else {
						Picasso.with(context).load(encodeUrl).config(config).placeholder(defaultImageLoading)
								.error(defaultImageNull).into(imageView);
					}
				} else {
					if (isResize) {
						Picasso.with(context).load(encodeUrl).config(config)
								.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).resize(width, height)
								.placeholder(defaultImageLoading).error(defaultImageNull).into(imageView);
					} else {
						Picasso.with(context).load(encodeUrl).config(config)
								.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.placeholder(defaultImageLoading).error(defaultImageNull).into(imageView);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logInfo(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * 加载网络图片，设置是否处理(圆角)圆，以及圆角半径
	 * 
	 * @param context
	 * @param path
	 * @param radius
	 * @param imageView
	 * @param fillIn
	 */
	public static void loadImage(final Context context, String path, final int radius, final ImageView imageView,
			final boolean fillIn) {
		// Delegates with isToCache true, keeping both caches in use.
		loadImage(context, path, radius, imageView, true, fillIn);
	}

	/**
	 * 加载网络图片，设置是否处理(圆角)圆，以及圆角半径
	 * 
	 * @param context
	 * @param path
	 * @param radius
	 * @param imageView
	 * @param isToCache
	 * @param fillIn
	 */
	public static void loadImage(final Context context, String path, final int radius, final ImageView imageView,
			final boolean isToCache, final boolean fillIn) {
		// The encoded string is computed once and shared by all eight request chains below.
		final String encodeUrl = encodeUrl(path);
		try {
			if (fillIn) {
				if (isToCache) {
					// Only a strictly positive radius adds RoundedTransformation; with 0 or a
					// negative radius the image is loaded without it.
					if (radius > 0) {
						// Picasso applies custom transformations after its built-in fit/centerCrop
						// scaling, whatever their order in the chain, so RoundedTransformation
						// receives the bitmap already cropped to the view's size.
						Picasso.with(context).load(encodeUrl).placeholder(defaultImageLoading).error(defaultImageNull)
								.transform(new RoundedTransformation(radius, 0)).fit().centerCrop().into(imageView);
					} else {
						Picasso.with(context).load(encodeUrl).placeholder(defaultImageLoading).error(defaultImageNull)
								.fit().centerCrop().into(imageView);
					}
				} else {
					if (radius > 0) {
						// Both policies turn off cache reads and writes, so a transformed result
						// is never reused by a later call with the same path and radius.
						Picasso.with(context).load(encodeUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.placeholder(defaultImageLoading).error(defaultImageNull)
								.transform(new RoundedTransformation(radius, 0)).fit().centerCrop().into(imageView);
					} else {
						Picasso.with(context).load(encodeUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.placeholder(defaultImageLoading).error(defaultImageNull).fit().centerCrop()
								.into(imageView);
					}
				}
			} else {
				if (isToCache) {
					if (radius > 0) {
						// Without fit() the transformation gets the image at its decoded size, so
						// the visible corner size depends on how the ImageView then scales the
						// result.
						Picasso.with(context).load(encodeUrl).placeholder(defaultImageLoading).error(defaultImageNull)
								.transform(new RoundedTransformation(radius, 0)).into(imageView);
					} else {
						Picasso.with(context).load(encodeUrl).placeholder(defaultImageLoading).error(defaultImageNull)
								.into(imageView);
					}
				} else {
					if (radius > 0) {
						Picasso.with(context).load(encodeUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.placeholder(defaultImageLoading).error(defaultImageNull)
								.transform(new RoundedTransformation(radius, 0)).into(imageView);
					} else {
						Picasso.with(context).load(encodeUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.placeholder(defaultImageLoading).error(defaultImageNull).into(imageView);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logInfo(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * 加载draw目录或者网络图片，从{@link Picasso#load(File)},
	 * {@link Picasso#load(String)},{@link Picasso#load(Uri)}中所得,设置Bitmap
	 * 编码方式，{@link android.graphics.Bitmap.Config#ALPHA_8},{@link android .
	 * graphics.Bitmap.Config#ARGB_4444},{@link android.graphics.Bitmap.Config#
	 * ARGB_8888},{@link android.graphics.Bitmap.Config#RGB_565},圆角半径
	 * 
	 * @param context
	 * @param path
	 * @param config
	 * @param radius
	 * @param imageView
	 * @param fillIn
	 */
	public static void loadImage(final Context context, String path, final Bitmap.Config config, final int radius,
			final ImageView imageView, final boolean fillIn) {
		// Delegates with caching on.
		loadImage(context, path, config, radius, imageView, true, fillIn);
	}

	/**
	 * 
	 * 加载draw目录或者网络图片，从{@link Picasso#load(File)},
	 * {@link Picasso#load(String)},{@link Picasso#load(Uri)}中所得,设置Bitmap
	 * 编码方式，{@link android.graphics.Bitmap.Config#ALPHA_8},{@link android .
	 * graphics.Bitmap.Config#ARGB_4444},{@link android.graphics.Bitmap.Config#
	 * ARGB_8888},{@link android.graphics.Bitmap.Config#RGB_565},圆角半径,设置是否做图片缓存
	 * 
	 * @param context
	 * @param path
	 * @param config
	 * @param radius
	 * @param imageView
	 * @param isToCache
	 * @param fillIn
	 */
	public static void loadImage(final Context context, String path, final Bitmap.Config config, final int radius,
			final ImageView imageView, final boolean isToCache, final boolean fillIn) {
		// Mirrors the radius overload above, with config() added to each of the eight chains; the
		// same radius rule and cache policies apply.
		final String encodeUrl = encodeUrl(path);
		try {
			if (fillIn) {
				if (isToCache) { // load image with cache
					if (radius > 0) {
						Picasso.with(context).load(encodeUrl).config(config).placeholder(defaultImageLoading)
								.error(defaultImageNull).transform(new RoundedTransformation(radius, 0)).fit()
								.centerCrop().into(imageView);
					} else {
						Picasso.with(context).load(encodeUrl).config(config).placeholder(defaultImageLoading)
								.error(defaultImageNull).fit().centerCrop().into(imageView);
					}
				} else {// load image with no cache
					if (radius > 0) {
						Picasso.with(context).load(encodeUrl).config(config)
								.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.placeholder(defaultImageLoading).error(defaultImageNull)
								.transform(new RoundedTransformation(radius, 0)).fit().centerCrop().into(imageView);
					} else {
						Picasso.with(context).load(encodeUrl).config(config)
								.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.placeholder(defaultImageLoading).error(defaultImageNull).fit().centerCrop()
								.into(imageView);
					}
				}
			} else {
				if (isToCache) { // load image with cache
					if (radius > 0) {
						Picasso.with(context).load(encodeUrl).config(config).placeholder(defaultImageLoading)
								.error(defaultImageNull).transform(new RoundedTransformation(radius, 0))
								.into(imageView);
					} else {
						Picasso.with(context).load(encodeUrl).config(config).placeholder(defaultImageLoading)
								.error(defaultImageNull).into(imageView);
					}
				} else {// load image with no cache
					if (radius > 0) {
						Picasso.with(context).load(encodeUrl).config(config)
								.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.placeholder(defaultImageLoading).error(defaultImageNull)
								.transform(new RoundedTransformation(radius, 0)).into(imageView);
					} else {
						Picasso.with(context).load(encodeUrl).config(config)
								.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.placeholder(defaultImageLoading).error(defaultImageNull).into(imageView);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logInfo(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * 加载drawable资源图片，圆角半径
	 * 
	 * @param context
	 * @param resId
	 * @param radius
	 * @param imageView
	 * @param fillIn
	 */
	public static void loadImage(final Context context, final int resId, final int radius, final ImageView imageView,
			final boolean fillIn) {
		// Passes the resource id on to the variant below with caching on.
		loadImage(context, resId, radius, imageView, true, fillIn);
	}

	/**
	 * 加载drawable资源图片，圆角半径,设置是否做图片缓存
	 * 
	 * @param context
	 * @param resId
	 * @param radius
	 * @param imageView
	 * @param isToCache
	 * @param fillIn
	 */
	public static void loadImage(final Context context, final int resId, final int radius, final ImageView imageView,
			final boolean isToCache, final boolean fillIn) {
		// Resource loads set neither placeholder nor error, so defaultImageLoading and
		// defaultImageNull play no part and setDefaultImage is not needed before these calls; the
		// id goes to Picasso as given, with no encoding step.
		try {
			if (fillIn) {
				if (isToCache) { // load image with cache
					if (radius > 0) {
						Picasso.with(context).load(resId).transform(new RoundedTransformation(radius, 0)).fit()
								.centerCrop().into(imageView);
					} else {
						Picasso.with(context).load(resId).fit().centerCrop().into(imageView);
					}
				} else { // load image with no cache
					if (radius > 0) {
						// isToCache false still matters for resources, because MemoryPolicy keeps
						// the decoded and possibly transformed bitmap out of Picasso's memory
						// cache.
						Picasso.with(context).load(resId).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.transform(new RoundedTransformation(radius, 0)).fit().centerCrop().into(imageView);
					} else {
						Picasso.with(context).load(resId).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).fit().centerCrop()
								.into(imageView);
					}
				}
			} else {
				if (isToCache) { // load image with cache
					if (radius > 0) {
						Picasso.with(context).load(resId).transform(new RoundedTransformation(radius, 0))
								.into(imageView);
					} else {
						// Plainest path: the drawable is decoded without resizing and shown
						// according to the ImageView's scaleType.
						Picasso.with(context).load(resId).into(imageView);
					}
				} else { // load image with no cache
					if (radius > 0) {
						Picasso.with(context).load(resId).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.transform(new RoundedTransformation(radius, 0)).into(imageView);
					} else {
						Picasso.with(context).load(resId).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(imageView);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logInfo(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * 加载drawable资源图片,设置Bitmap
	 * 编码方式，{@link android.graphics.Bitmap.Config#ALPHA_8},{@link android .
	 * graphics.Bitmap.Config#ARGB_4444},{@link android.graphics.Bitmap.Config#
	 * ARGB_8888},{@link android.graphics.Bitmap.Config#RGB_565},圆角半径
	 * 
	 * @param context
	 * @param resId
	 * @param config
	 * @param radius
	 * @param imageView
	 * @param fillIn
	 */
	public static void loadImage(final Context context, final int resId, final Bitmap.Config config, final int radius,
			final ImageView imageView, final boolean fillIn) {
		// Delegates with caching on.
		loadImage(context, resId, config, radius, imageView, true, fillIn);
	}

	/**
	 * 加载drawable资源图片,设置Bitmap
	 * 编码方式，{@link android.graphics.Bitmap.Config#ALPHA_8},{@link android .
	 * graphics.Bitmap.Config#ARGB_4444},{@link android.graphics.Bitmap.Config#
	 * ARGB_8888},{@link android.graphics.Bitmap.Config#RGB_565},圆角半径,设置是否做图片缓存
	 * 
	 * @param context
	 * @param resId
	 * @param config
	 * @param radius
	 * @param imageView
	 * @param isToCache
	 * @param fillIn
	 */
	public static void loadImage(final Context context, final int resId, final Bitmap.Config config, final int radius,
			final ImageView imageView, final boolean isToCache, final boolean fillIn) {
		// Same branching as the resource overload without config, with config() choosing the
		// decode pixel format in each chain.
		try {
			if (fillIn) {
				if (isToCache) { // load image with cache
					if (radius > 0) {
						Picasso.with(context).load(resId).config(config).transform(new RoundedTransformation(radius, 0))
								.fit().centerCrop().into(imageView);
					} else {
						Picasso.with(context).load(resId).config(config).fit().centerCrop().into(imageView);
					}
				} else {
					/* load with no cache */
					if (radius > 0) {
						Picasso.with(context).load(resId).config(config)
								.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.transform(new RoundedTransformation(radius, 0)).fit().centerCrop().into(imageView);
					} else {
						Picasso.with(context).load(resId).config(config)
								.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).fit().centerCrop()
								.into(imageView);
					}
				}
			} else {
				if (isToCache) { // load image with cache
					if (radius > 0) {
						Picasso.with(context).load(resId).config(config).transform(new RoundedTransformation(radius, 0))
								.into(imageView);
					} else {
						Picasso.with(context).load(resId).config(config).into(imageView);
					}
				} else { // load image with no cache
					if (radius > 0) {
						Picasso.with(context).load(resId).config(config)
								.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
								.transform(new RoundedTransformation(radius, 0)).into(imageView);
					} else {
						Picasso.with(context).load(resId).config(config)
								.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
								.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(imageView);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logInfo(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * url解析、编码
	 * 
	 * @param strUrl
	 * @return
	 */
	private static String encodeUrl(final String strUrl) {
		// Defaults to the input, so a string that is not an http or https URL, or that fails to
		// parse, is returned unchanged; a null input comes back as null.
		String strEncodedUrl = strUrl;
		try {
			// new URL throws for strings without a known protocol, such as a bare file path, and
			// that exception ends in the catch below.
			final URL url = new URL(strUrl);
			if (url != null) {
				final String protocol = url.getProtocol();
				// Only http and https are re-encoded; a file: URL, for example, keeps its original
				// form.
				if (protocol != null && (protocol.equals("http") || protocol.equals("https"))) {
					URI uri;
					try {
						// toURI() succeeds when the URL already has valid URI syntax, and the
						// string is then kept as parsed.
						uri = url.toURI();
					} catch (URISyntaxException e) {
						uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
								url.getPath(), url.getQuery(), url.getRef());
					}
					// toASCIIString() also percent-encodes non-ASCII characters as UTF-8 bytes,
					// e.g. é in a path becomes %C3%A9, which toURI() alone would leave as is.
					strEncodedUrl = uri.toASCIIString();
				}
			}
		} catch (Exception e) {
			// Parse failures are logged through LogUtils and swallowed; the caller still gets the
			// original string.
			LogUtils.logInfo(LOG_TAG, e.getMessage());
		}
		return strEncodedUrl;
	}

	/**
	 * 加载网络圆形(圆角)图片
	 * 
	 * @param context
	 * @param path
	 * @param imageView
	 */
	public static void loadCircledImage(final Context context, String path, final ImageView imageView) {
		// Unlike the path-based loadImage overloads, this sets no placeholder or error drawable
		// and always uses Picasso's default caching.
		final String encodeUrl = encodeUrl(path);
		try {
			// fit().centerCrop() first crops the image to the view's aspect ratio, so
			// CircleTransformation receives a bitmap with the ImageView's proportions.
			Picasso.with(context).load(encodeUrl).transform(new CircleTransformation(0)).fit().centerCrop()
					.into(imageView);
		} catch (Exception e) {
			LogUtils.logInfo(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * 加载drawable资源圆形图片
	 * 
	 * @param context
	 * @param resId
	 * @param imageView
	 */
	public static void loadCircledImage(final Context context, final int resId, final ImageView imageView) {
		try {
			// Same chain as the URL variant, for a drawable resource id, with no encoding step.
			Picasso.with(context).load(resId).transform(new CircleTransformation(0)).fit().centerCrop()
					.into(imageView);
		} catch (Exception e) {
			LogUtils.logInfo(LOG_TAG, e.getMessage());
		}
	}
}
