/*
 * Callback pair for confirm and cancel clicks, each receiving JSON data.
 */
package com.android.ui.widget.listener;

import org.json.JSONObject;

public interface CommonListener {
	public void clickConfirmButton(JSONObject data);
	public void clickCancelButton(JSONObject data);
}
