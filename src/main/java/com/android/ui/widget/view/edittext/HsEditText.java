/*
 * EditText that attaches a ClearableEditText helper when inflated with the isClearable attribute
 * set to true. The helper then calls handleClearButton, which shows the stored clear icon as the
 * right compound drawable only while the field holds text.
 */
package com.android.ui.widget.view.edittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.wellebex.core.widget.R;

@SuppressLint("ClickableViewAccessibility")
public class HsEditText extends EditText {
	
    public HsEditText(Context context) {
        super(context);
    }

    public HsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取attrs中设置的变量
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Attrs);
        // Defaults to false, and only this two-argument constructor reads it, so views built
        // through the other constructors never get a clear button.
        boolean isClearable = a.getBoolean(R.styleable.Attrs_isClearable, false);

        if(isClearable){
        	// 初始化可以清除的任务
        	ClearableEditText clearableEditText = new ClearableEditText(getContext(), this);
        	clearableEditText.init();
        }
        // Releases the TypedArray; it must not be read after this.
        a.recycle();
    }
    
    public HsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 用于存放图片
    private Drawable imgClearButton = null;

    /**
     * Called by ClearableEditText.init during the two-argument constructor. Field initializers run
     * right after super() returns, so the null default above is applied before this setter and
     * does not erase it.
     */
    void setClearButtonDrawable(Drawable drawable) {
        imgClearButton = drawable;
    }

	void handleClearButton() {
		// Compound drawables are ordered left, top, right, bottom; only the right slot changes, so
		// it is null for empty text and the clear icon otherwise.
		if (this.getText().toString().equals("")) {
			this.setCompoundDrawables(this.getCompoundDrawables()[0],
					this.getCompoundDrawables()[1], null, this
							.getCompoundDrawables()[3]);
		} else {
			this.setCompoundDrawables(this.getCompoundDrawables()[0],
					this.getCompoundDrawables()[1], imgClearButton, this
							.getCompoundDrawables()[3]);
		}
	}
}
