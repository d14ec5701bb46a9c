/*
 * Shows the detail screen for one push message. init parses the "push_data" JSON, sets the
 * navigation title from its "title", then picks a detail fragment from the integer "redirectType"
 * and adds it into frame_message, passing the data as the "data" argument. Types 1 and 2 both use
 * WebMessageDetailFragment with a small JSON that wraps "redirectContent" as "textData" or "url".
 * Types 3 and 4 receive the original JSON string unchanged. Any other type adds no fragment, so
 * the frame stays empty.
 */
package com.wellebex.ticket.anhui.activity.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.anhui.fragment.push.ImageMessageDetailFragment;
import com.wellebex.ticket.anhui.fragment.push.TextMessageDetailFragment;
import com.wellebex.ticket.anhui.fragment.push.WebMessageDetailFragment;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_push_detail)
public class PushDetailActivity extends TicketBaseFragmentActivity {

	// 文本消息（网页展示）
	private static int MSG_TYPE_WEB_TEXT = 1;
	// 文本消息（跳链接）
	private static int MSG_TYPE_WEB = 2;
	// 文本消息
	private static int MSG_TYPE_TEXT = 3;
	// 图片消息
	private static int MSG_TYPE_IMG = 4;

	@InjectInit
	private void init(@InjectParam("push_data") String jsonData) {
		// With an empty push_data nothing is set up, not even the back button or the title.
		if (StringUtils.isStrNotEmpty(jsonData)) {
			// Starting from an empty object means a parse failure leaves every lookup below
			// reading from an object with no keys, instead of a null reference.
			JSONObject jsonPushData = new JSONObject();
			try {
				jsonPushData = new JSONObject(jsonData);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			Navigation.setBack(mThis);
			Navigation.setTitle(mThis, JsonUtils.getStr(jsonPushData, "title"));

			Bundle bundleData = new Bundle();
			Fragment fragment = null;

			// Example: {"redirectType":2,"redirectContent":X} takes the second branch and hands
			// the fragment data {"url":X}; with redirectType 1 the same content is wrapped as
			// {"textData":X}.
			int msgType = JsonUtils.getInt(jsonPushData, "redirectType");
			if (msgType == MSG_TYPE_WEB) {

				String url = JsonUtils.getStr(jsonPushData, "redirectContent");
				// With no URL no fragment is created, and the check at the end skips the
				// transaction.
				if (url != null) {
					JSONObject jsonUrl = new JSONObject();
					try {
						jsonUrl.put("url", url);

						bundleData.putString("data", jsonUrl.toString());

						fragment = new WebMessageDetailFragment();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msgType == MSG_TYPE_WEB_TEXT) {

				String textData = JsonUtils.getStr(jsonPushData, "redirectContent");

				JSONObject jsonUrl = new JSONObject();
				try {
					jsonUrl.put("textData", textData);

					bundleData.putString("data", jsonUrl.toString());

					fragment = new WebMessageDetailFragment();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msgType == MSG_TYPE_TEXT) {

				// The text and image fragments get the whole raw push string, not a re-serialized
				// copy of jsonPushData.
				bundleData.putString("data", jsonData);

				fragment = new TextMessageDetailFragment();

			} else if (msgType == MSG_TYPE_IMG) {

				bundleData.putString("data", jsonData);

				fragment = new ImageMessageDetailFragment();
			}

			// fragment is still null here for an unmatched type, a null URL or a failed put.
			if (fragment != null) {
				fragment.setArguments(bundleData);

				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager.beginTransaction().add(R.id.frame_message, fragment).commit();
			}

		}
	}

}
