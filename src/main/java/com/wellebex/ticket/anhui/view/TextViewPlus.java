/*
 * A TextView that, in each constructor, applies a typeface loaded from the asset path stored under
 * the "fonts_path" config key.
 */
package com.wellebex.ticket.anhui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.wellebex.ticket.anhui.utils.ConfigUtils;

public class TextViewPlus extends TextView {
    private final static String TAG = "TextView";

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	setFont(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
	super(context, attrs);
	setFont(context);
    }

    public TextViewPlus(Context context) {
	super(context);
	setFont(context);
    }

    private void setFont(Context context) {
	Typeface tf = null;
	try {
	    // Any exception while reading the config or the asset is logged. tf then stays null but is
	    // still passed to setTypeface.
	    tf = Typeface.createFromAsset(context.getAssets(), ConfigUtils.getConfigValue("fonts_path"));
	} catch (Exception e) {
	    Log.e(TAG, "Could not get typeface: " + e.getMessage());
	}
	setTypeface(tf);
    }
}
