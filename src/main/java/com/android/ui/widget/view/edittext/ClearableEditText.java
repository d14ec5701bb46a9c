/*
 * Gives an HsEditText a tappable clear icon. init loads the drawable, hands it to the view, and
 * installs a touch listener that empties the text when the icon area is tapped. It also adds a
 * text watcher that re-evaluates the icon after every change. HsEditText creates this helper and
 * calls init from its two-argument constructor.
 */
package com.android.ui.widget.view.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.android.ui.widget.resource.MResource;

/**
 * 用于显示自定义清除按钮编辑框
 */
public class ClearableEditText {

	private Context mContext = null;

	private Drawable imgClearButton = null;

	private HsEditText mView = null;

	public ClearableEditText(Context context, HsEditText view) {
		mContext = context;
		mView = view;
	}

	/**
	 * Must run after the view is constructed with a context that can resolve the icon_clear
	 * drawable by name.
	 */
	void init() {
		try {
			// 加载清除按钮图片
			imgClearButton = mContext
					.getResources()
					.getDrawable(
							MResource.getIdByName(mContext, "drawable",
									"icon_clear"));
			// setCompoundDrawables draws using the drawable's bounds, so without these
			// intrinsic-size bounds the icon would have empty bounds.
			imgClearButton.setBounds(0, 0,
					imgClearButton.getIntrinsicWidth(),
					imgClearButton.getIntrinsicHeight());
			mView.setClearButtonDrawable(imgClearButton);

			// 将图片资源放到指定的位置
			mView.handleClearButton();

			mView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Index 2 of getCompoundDrawables is the right drawable, which is non-null
					// only while handleClearButton is showing the icon.
					if (mView.getCompoundDrawables()[2] != null) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// Only taps to the right of the icon's left edge count; for example,
							// width 400, right padding 16 and icon width 48 give x > 336.
							if (event.getX() > mView.getWidth()
									- mView.getPaddingRight()
									- imgClearButton.getIntrinsicWidth()) {
								// 清空文本
								mView.setText("");
								mView.handleClearButton();
							}
						}
					}

					// Returning false lets the EditText still handle the touch normally, such as
					// placing the cursor and taking focus.
					return false;
				}
			});

			// 对编辑框内容进行一个监听
			mView.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					mView.handleClearButton();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
				}
			});
		} catch (Exception e) {
			// Any setup failure is only printed and not rethrown, so the constructor finishes and
			// the view works without the remaining clear-button behaviour.
			e.printStackTrace();
		}
	}
}
