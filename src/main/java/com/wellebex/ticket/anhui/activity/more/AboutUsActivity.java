/*
 * Drives an about-us screen that shows the app version, opens a barcode dialog, a company page and
 * a guide page, and queries a remote upgrade service. Each upgrade query goes out through
 * requestUpgrade tagged with an integer key. The injected success and failed callbacks read that
 * key back from the response config to decide whether to update the hint text on the page or to
 * show the upgrade dialog. In debug builds, an extra field lets a tester replace the server link
 * version at runtime.
 */
package com.wellebex.ticket.anhui.activity.more;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.dialog.SweetAlertDialog;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.guide.GuideImageActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.TicketBaseActivity;
import com.wellebex.ticket.anhui.constant.HttpConstant;
import com.wellebex.ticket.anhui.constant.PermissionConstant;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.UpgradeData;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.SystemUtils;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;
import com.wellebex.ticket.anhui.view.dialog.SweetDialog;
import com.wellebex.ticket.anhui.view.dialog.UpgradeDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
@InjectLayer(R.layout.activity_about_us)
public class AboutUsActivity extends TicketBaseActivity {

	/**
	 * 二维码
	 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click")})
	ImageView about_us_barcode;

	/**
	 * 关于版本
	 */
	@InjectView
	TextView about_us_appInfor;


	/**
	 * 公司信息
	 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click")})
	RelativeLayout about_us_companyInfo;

	/**
	 * 版本升级
	 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click")})
	RelativeLayout about_us_upgrade;

	/**
	 * 版本升级提示
	 */
	@InjectView
	TextView about_us_upgrade_hint;


	/**
	 * 服务器链接版本
	 */
	@InjectView
	EditText about_us_service_ver;


	/**
	 * 修改版本
	 */
	@InjectView(binders = { @InjectBinder(listeners = {OnClick.class}, method = "verSet")})
	TextView btn_setvice_ver_setting;;

	/**
	 * 服务器链接版本布局
	 */
	@InjectView
	LinearLayout about_us_service_ver_layout;


	/**
	 * 引导页
	 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click")})
	RelativeLayout about_us_guidePage;


	/**
	 * Set only by success for the user-tapped check. showUpgrade reads it, possibly later from a
	 * permission callback, so it must be assigned before checkStoragePermission runs.
	 */
	private UpgradeData upgradeData;

	@InjectInit
	public void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, "关于我们");
		about_us_appInfor.setText("版本号 V " + MainApplication.getInstance().getAppVerName());
		// Key REQUEST_SUCCESS_UPGRADE_VERSION_CHECK marks the automatic check made when the page
		// opens, and REQUEST_SUCCESS_UPGRADE the check the user taps. success and failed branch on
		// these same values, so they must stay in step.
		requestUpgrade(HttpConstant.REQUEST_SUCCESS_UPGRADE_VERSION_CHECK);//请求最新版本信息
		// Both debug flags must be true. The version label is then rewritten with the channel
		// appended, and the hidden version editor is shown, prefilled with the current static
		// value.
		if (Ioc.getIoc().isDebug() && ConfigUtils.isDebug()) {
			about_us_appInfor.setText("版本号 V " + MainApplication.getInstance().getAppVerName()+"\n渠道" + MainApplication.getInstance().getChannelVer());
			about_us_service_ver_layout.setVisibility(View.VISIBLE);
			about_us_service_ver.setText(HttpConstant.SERVICE_VER);
		}
		// Shown regardless of the debug flags.
		about_us_guidePage.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs for the version button through its injected binder. It re-checks both debug flags, so
	 * it does nothing in a release setup. Only non-empty text containing a lowercase "v" is
	 * accepted: "v2" passes, while "2" or "V2" is silently ignored. An accepted value replaces the
	 * shared static HttpConstant.SERVICE_VER for the rest of the process, and is confirmed by both
	 * a toast and a dialog.
	 */
	public void verSet(View v)
	{
		if(v == btn_setvice_ver_setting)
		{
			if (Ioc.getIoc().isDebug() && ConfigUtils.isDebug()) {
				String ver = about_us_service_ver.getText().toString();
				if (StringUtils.isStrNotEmpty(ver) && ver.contains("v")) {
					HttpConstant.SERVICE_VER = ver;
					Toast.makeText(mThis, "设置服务器链接版本为" + ver, Toast.LENGTH_SHORT).show();
					new SweetAlertDialog(this, 0)
							.setTitleText("设置服务器链接版本为" + ver)
							.show();
				}
			}
		}
	}
	/**
	 * Shared handler for the four views bound with method "click". It dispatches on view id, and
	 * any other id does nothing.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.about_us_barcode:
			SweetDialog dialog = new SweetDialog(mThis, R.layout.dialog_about_us_barcode);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case R.id.about_us_upgrade://更新
			requestUpgrade(HttpConstant.REQUEST_SUCCESS_UPGRADE);
			break;
		case R.id.about_us_guidePage:
			openActivity(GuideImageActivity.class, 2);
			break;
		case R.id.about_us_companyInfo:
			openActivity(CompanyInfoActivity.class, null);
			break;
		default:
			break;
		}
	}

	//显示升级提示
	private void showUpgrade(){
		UpgradeDialog upgradeDialog = new UpgradeDialog(mThis, upgradeData);
		upgradeDialog.show();
	}

	/**
	 * Asks for storage permission with request code 1. On grant, the first runnable shows the
	 * upgrade dialog built from upgradeData. On denial, the second explains why and offers a way
	 * to settings.
	 */
	private void checkStoragePermission() {
		// 检查存储权限
		requestPermission(1, "android.permission.WRITE_EXTERNAL_STORAGE",
				new Runnable() {
					@Override
					public void run() {
						showUpgrade();
					}
				}, new Runnable() {
					@Override
					public void run() {
						//权限被拒绝 弹框显示
						callPermissionDenied();
					}
				});
	}

	private void callPermissionDenied() {
		CustomDialogStyle style = new CustomDialogStyle(PermissionConstant.PERMISSION_TITLE, PermissionConstant.WRITE_EXTERNAL_STORAGE_WARNING);
		style.setConfirmText(PermissionConstant.PERMISSION_CONFIRM);
		style.setCancelText(PermissionConstant.PERMISSION_CONTINUE);
		// The listener fires on the confirm button and opens this app's detail page in system
		// settings, where the user can grant the permission by hand.
		CustomDialog dialog = new CustomDialog(mThis, style, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//点击去设置后 跳转到设置页面
				SystemUtils.showInstalledAppDetails(mThis, getPackageName());//获取应用详情页面
			}
		});
		dialog.show();
	}

	/**
	 * The body carries the OS name, current version, channel and upgrade type. A JSONException
	 * only prints a stack trace, and the request is still sent with whichever fields were put. The
	 * call uses no progress UI, posts to the upgrade host, and asks for the reply to be parsed
	 * into UpgradeData. It stores key in the config so the callbacks can tell the two checks
	 * apart.
	 */
	private void requestUpgrade(int key) {//查询最新版本信息
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("os", "Android");
			jsonObject.put("curUpVersion", MainApplication.getInstance().getAppVer());
			jsonObject.put("versionType", MainApplication.getInstance().getChannelVer());
			jsonObject.put("upgradeType", MainApplication.getInstance().getUpgradeType());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestConfig config= new RequestConfig(mThis, RequestConstant.UNSECURE_UNSHOWPROGRESS, "/cloud_upgrade/getUpgradeNew",jsonObject);
		config.setBeanClass(UpgradeData.class);
		config.setRequestType(1);
		config.setHttpConstant(key);
		RequestEntity.sendRequest(config, ConfigUtils.getUpgradeHost());
	}

	/**
	 * A null response is ignored. A successful result means a newer version exists: the automatic
	 * check only marks the hint red, while the tapped check stores the data and offers the
	 * upgrade. A non-success result means "already latest" for the automatic check, and is shown
	 * as the server's message for the tapped one.
	 */
	@InjectHttpOk
	private void success(ResponseEntity e) {
		if (e == null) {
			return;
		}
		if (e.isSuccessResult()) {
			int key = e.getConfig().getKey();
			if (key == HttpConstant.REQUEST_SUCCESS_UPGRADE_VERSION_CHECK) {
				about_us_upgrade_hint.setText("有新版本");
				about_us_upgrade_hint.setTextColor(ContextCompat.getColor(mThis,R.color.red_text));
			}
			if(key == HttpConstant.REQUEST_SUCCESS_UPGRADE){
				//显示升级信息
				upgradeData = (UpgradeData) e.getObject();
				// Below API 23, storage permission is granted at install time, so the dialog opens
				// directly. From 23 on, it must be requested at runtime first.
				if (Build.VERSION.SDK_INT < 23) {
					showUpgrade();
				} else {
					checkStoragePermission();
				}
			}

		}else if (e.getConfig().getKey() == HttpConstant.REQUEST_SUCCESS_UPGRADE_VERSION_CHECK){
			//最新版本
			about_us_upgrade_hint.setText("已经是最新版本");
			about_us_upgrade_hint.setTextColor(ContextCompat.getColor(mThis,R.color.gray_main_text));
		}else{
			AppMessageUtils.showInfo(mThis, e.getMessage());
		}
	}

	/**
	 * On a network error, the automatic check still shows the latest-version text, so opening the
	 * page raises no error. The tapped check alerts the user to the connection failure instead.
	 */
	@InjectHttpErr
	private void failed(ResponseEntity e) {
		if (e.getConfig().getKey()==HttpConstant.REQUEST_SUCCESS_UPGRADE_VERSION_CHECK) {
			about_us_upgrade_hint.setText("已经是最新版本");
			about_us_upgrade_hint.setTextColor(ContextCompat.getColor(mThis,R.color.gray_main_text));
		}else{
			AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
		}
	}

}
