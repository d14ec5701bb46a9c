/*
 * A Fragment that builds its own layout in code: a ViewPager under a bottom row of indicator dots,
 * paging through ImageViews the caller supplies. The caller waits for onCreateFinish, sets
 * cycling, blur and timing, then calls setData. setData creates the dots, maps each page's clicks
 * to a data index and installs an adapter. Page changes update the dots and the single blur strip
 * on screen. Auto-scroll runs on a handler, is paused while the user drags, and is rescheduled
 * whenever scrolling settles.
 */
package com.android.ui.widget.view.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.core.widget.R;

import java.util.List;

/**
 * 轮播图：ViewPager 显示传入的图片，可循环、自动轮播，底部有圆点指示器，
 * 还可在底部显示当前图片的模糊条。
 * 循环时图片列表为 [最后一张的副本, 第1..N张, 第一张的副本]，滑到两端的副本时无动画跳回对应的原图
 */
public class CycleViewPager extends Fragment {

	/** 视图创建完成，此后可以设置数据 */
	public interface CycleViewListener {
		void onCreateFinish();
	}

	/** 图片点击：data 为该图对应的数据(无数据时为 null)，position 为数据中的位置 */
	public interface ImageCycleViewListener {
		void onImageClick(Object data, int position, View imageView);
	}

	private CycleViewListener cycleViewListener;
	private RelativeLayout rootView;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private List<ImageView> imageViews;
	private List<LinearLayout> blurViews;
	private List<?> data;
	private ImageCycleViewListener imageCycleViewListener;
	private boolean isCycle, isWheel, isBlur;
	/**
	 * Delay between automatic page turns in milliseconds; 5 seconds unless setTime changes it.
	 */
	private int time = 5000;
	private int bannerHeight, blurHeight;
	private int currentPosition;
	private View shownBlurView;
	private CycleViewPagerHandler handler;

	/**
	 * Moves one page forward with animation, wrapping after the last page, then reschedules
	 * itself. With 3 views at position 2, the next item is (2+1)%3 = 0. startWheel posts again
	 * only while isWheel is set, so clearing the flag ends the chain.
	 */
	private final Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			if (isWheel && viewPager != null && imageViews != null && imageViews.size() > 1) {
				viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
			}
			startWheel();
		}
	};

	/**
	 * The listener runs once the fragment's view exists, at once if it already does.
	 */
	public void build(Context context, CycleViewListener listener) {
		cycleViewListener = listener;
		// The handler is created here, so auto-scroll cannot start before build runs. If the view
		// already exists, the listener is told right away.
		handler = new CycleViewPagerHandler(context);
		if (rootView != null && listener != null) {
			listener.onCreateFinish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		rootView = new RelativeLayout(context);
		viewPager = new ViewPager(context);
		rootView.addView(viewPager, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setGravity(Gravity.CENTER);
		int padding = getResources().getDimensionPixelSize(R.dimen.banner_padding);
		indicatorLayout.setPadding(padding, padding, padding, padding);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Bottom-aligned so the dots sit over the lower edge of the pager.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootView.addView(indicatorLayout, params);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				showPosition(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// A drag cancels the pending turn. Once scrolling settles, the turn is rescheduled
				// with the full interval.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					stopWheel();
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					// 停在两端的副本上时跳回对应的原图
					int last = imageViews == null ? 0 : imageViews.size() - 1;
					// Example: cycle views [copy of 3, 1, 2, 3, copy of 1] give last = 4. Settling
					// on 0 jumps to 3 and settling on 4 jumps to 1, without animation, so the swap
					// is not visible. last >= 2 keeps very short lists from jumping.
					if (isCycle && last >= 2 && (currentPosition == 0 || currentPosition == last)) {
						viewPager.setCurrentItem(currentPosition == 0 ? last - 1 : 1, false);
					}
					startWheel();
				}
			}
		});
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (cycleViewListener != null) {
			cycleViewListener.onCreateFinish();
		}
	}

	@Override
	public void onDestroyView() {
		stopWheel();
		super.onDestroyView();
	}

	/** 设置是否循环，须在 setData 之前调用 */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	/** 设置是否自动轮播 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Turning it on schedules a turn only if build and onCreateView have already run;
		// otherwise setData starts it later.
		startWheel();
	}

	/** 轮播间隔，毫秒 */
	public void setTime(int time) {
		this.time = time;
	}

	public void hideIndicator() {
		indicatorLayout.setVisibility(View.GONE);
	}

	/**
	 * bannerHeight is the height of the images, blurHeight that of the strip at their bottom.
	 */
	public void setBlur(boolean isBlur, int bannerHeight, int blurHeight) {
		this.isBlur = isBlur;
		this.bannerHeight = bannerHeight;
		this.blurHeight = blurHeight;
	}

	/** 更新图片，保留之前的模糊条 */
	public void setData(List<ImageView> views, List<?> data, ImageCycleViewListener listener) {
		// Reuses the blurViews field from an earlier four-argument call, which is null if there
		// has been none.
		setData(views, blurViews, data, listener);
	}

	public void setData(List<ImageView> views, List<LinearLayout> blurViews, List<?> data,
			ImageCycleViewListener listener) {
		this.imageViews = views;
		this.blurViews = blurViews;
		this.data = data;
		this.imageCycleViewListener = listener;
		// With cycling on and more than two views, the first and last views are copies, so 5 views
		// give 3 dots. With two or fewer views, every view counts.
		final int count = isCycle && views.size() > 2 ? views.size() - 2 : views.size();
		indicatorLayout.removeAllViews();
		int padding = getResources().getDimensionPixelSize(R.dimen.banner_small_padding);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(indicatorLayout.getContext());
			dot.setPadding(padding, 0, padding, 0);
			indicatorLayout.addView(dot);
		}
		for (int i = 0; i < views.size(); i++) {
			// Maps a page to its data index. With 5 views and count 3, page 0 maps to (0-1+3)%3 =
			// 2, pages 1..3 map to 0..2, and page 4 maps to (4-1+3)%3 = 0.
			final int index = count == views.size() ? i : (i - 1 + count) % count;
			views.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imageCycleViewListener != null) {
						// A page whose index is beyond the data list reports null data with its
						// index.
						Object item = CycleViewPager.this.data != null && index < CycleViewPager.this.data.size()
								? CycleViewPager.this.data.get(index) : null;
						imageCycleViewListener.onImageClick(item, index, v);
					}
				}
			});
			initBlurView(i);
		}
		viewPager.setAdapter(new ImagePagerAdapter());
		// Starts on page 1, the first real image, when copies are present, and on page 0
		// otherwise.
		currentPosition = count == views.size() ? 0 : 1;
		viewPager.setCurrentItem(currentPosition, false);
		showPosition(currentPosition);
		startWheel();
	}

	public void refreshData() {
		if (viewPager != null && viewPager.getAdapter() != null) {
			viewPager.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * 用图片底部 blurHeight 高的部分生成模糊条：缩小十倍后再放大显示
	 */
	public void initBlurView(int position) {
		if (!isBlur || blurViews == null || imageViews == null || position >= blurViews.size()
				|| position >= imageViews.size() || blurHeight <= 0) {
			return;
		}
		Drawable drawable = imageViews.get(position).getDrawable();
		if (drawable == null) {
			return;
		}
		int width = getResources().getDisplayMetrics().widthPixels;
		int scale = 10;
		// Example: a 1080-pixel-wide screen and blurHeight 120 give a 108x12 bitmap; Math.max
		// keeps each side at least 1 pixel when the values are small.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width / scale), Math.max(1, blurHeight / scale),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(1f / scale, 1f / scale);
		// This shift puts only the bottom blurHeight rows of the image into the bitmap. With
		// bannerHeight 400 and blurHeight 120, image rows 280..400 land at 0..120 before the
		// tenfold reduction.
		canvas.translate(0, blurHeight - bannerHeight);
		// A drawable made from the constant state gets its own bounds, so the drawable shown in
		// the ImageView keeps its bounds; a drawable without a constant state is drawn directly.
		Drawable copy = drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable;
		copy.setBounds(0, 0, width, bannerHeight);
		copy.draw(canvas);
		BitmapDrawable blur = new BitmapDrawable(getResources(), bitmap);
		// Filtering smooths the tenfold enlargement when the strip is drawn at full size, which
		// gives the blurred look.
		blur.setFilterBitmap(true);
		blurViews.get(position).setBackgroundDrawable(blur);
	}

	private void showPosition(int position) {
		int count = indicatorLayout.getChildCount();
		// Uses the same page-to-index mapping as the click listeners, so a copy lights the dot of
		// the image it duplicates. Math.max avoids dividing by zero when there are no dots.
		int selected = count == imageViews.size() ? position : (position - 1 + count) % Math.max(count, 1);
		for (int i = 0; i < count; i++) {
			((ImageView) indicatorLayout.getChildAt(i)).setImageResource(
					i == selected ? R.drawable.banner_point_pressed : R.drawable.banner_point_normal);
		}
		if (shownBlurView != null) {
			rootView.removeView(shownBlurView);
			shownBlurView = null;
		}
		if (isBlur && blurViews != null && position < blurViews.size()) {
			shownBlurView = blurViews.get(position);
			// Detaches the strip from any earlier parent first, because addView throws for a view
			// that already has one.
			if (shownBlurView.getParent() instanceof ViewGroup) {
				((ViewGroup) shownBlurView.getParent()).removeView(shownBlurView);
			}
			// 模糊条在图片之上、指示器之下
			rootView.addView(shownBlurView, 1);
		}
	}

	private void startWheel() {
		// Clearing first keeps at most one turn pending, however often this is called.
		stopWheel();
		if (isWheel && handler != null && rootView != null) {
			handler.postDelayed(wheelRunnable, time);
		}
	}

	private void stopWheel() {
		if (handler != null) {
			handler.removeCallbacks(wheelRunnable);
		}
	}

	/**
	 * Serves imageViews directly as pages. Each view is removed from any old parent before the
	 * pager adds it.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView v = imageViews.get(position);
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 数据更新后重新创建全部页面
			return POSITION_NONE;
		}
	}
}
