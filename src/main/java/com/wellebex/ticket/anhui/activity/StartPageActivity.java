/*
 * Splash screen that hides the navigation bar, copies channel, platform, upgrade, default-city and
 * share-key settings into MainApplication, then decides where to go next. On API 23 and above it
 * asks for phone-state access, then for coarse location, by chaining checkPhonePermission into
 * checkPermission. Below API 23 it goes straight to callStart with the one-second delay. callStart
 * opens GuideImageActivity or HomeActivity and finishes this screen. callPermissionDenied offers a
 * dialog whose continue button calls callStart with no delay.
 */
package com.wellebex.ticket.anhui.activity;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.umeng.share.UmengShareUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.activity.guide.GuideImageActivity;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.base.Navigation;
import com.wellebex.ticket.anhui.base.StartBaseActivity;
import com.wellebex.ticket.anhui.constant.PermissionConstant;
import com.wellebex.ticket.anhui.push.DBManager;
import com.wellebex.ticket.anhui.utils.ConfigUtils;
import com.wellebex.ticket.anhui.utils.SystemUtils;
import com.wellebex.ticket.anhui.view.dialog.CustomDialog;
import com.wellebex.ticket.anhui.view.dialog.CustomDialogStyle;
import com.umeng.analytics.AnalyticsConfig;

@InjectLayer(R.layout.activity_start_page)
public class StartPageActivity extends StartBaseActivity {

    @InjectView
    RelativeLayout start_page_layout;

    /**
     * Wait in milliseconds before leaving the splash on the normal path; startPageDeniedDelay is
     * the zero wait used after the location dialog's continue button.
     */
    private Long startPageDelay = 1000l;
    private Long startPageDeniedDelay = 0l;
    /**
     * Installed versionCode, read in callStart; it stays 0 when the package lookup fails, which
     * routes to HomeActivity.
     */
    private int appVer = 0;

    @InjectInit
    public void init() {

        start_page_layout.setBackgroundResource(R.drawable.img_start_page);
        Navigation.getNavigation(this).setVisibility(View.GONE);

        // The channel comes from the manifest meta-data and goes both to the analytics SDK and to
        // MainApplication, so later code can read it from the application.
        AnalyticsConfig.enableEncrypt(true);
        //获取渠道信息
        String channelVer = SystemUtils.getAppMetaData(this, "UMENG_CHANNEL");
        //设置友盟渠道
        AnalyticsConfig.setChannel(channelVer);
        MainApplication.getInstance().setChannelVer(channelVer);

        // Settings read through ConfigUtils are stored in the application singleton here, before
        // callStart can open the next screen, so that screen finds them already set.
        String platformCode = ConfigUtils.getConfigValue("platformCode");
        MainApplication.getInstance().setPlatformCode(platformCode);
        String upgradeType = ConfigUtils.getConfigValue("upgradeType");
        MainApplication.getInstance().setUpgradeType(upgradeType);

        String defaultCity = ConfigUtils.getConfigValue("defaultCity");
        MainApplication.getInstance().setDefaultCity(defaultCity);

        String qqId = SystemUtils.getAppMetaData(this, "QQAPP_ID");
        String qqKey = SystemUtils.getAppMetaData(this, "QQAPP_KEY");
        String wxId = SystemUtils.getAppMetaData(this, "WXAPP_ID");
        String wxSecret = SystemUtils.getAppMetaData(this, "WXAPP_SECRET");

        // Share SDK credentials for the two social platforms are read from manifest meta-data and
        // passed in one call.
        UmengShareUtils.getInstance().initSecret(qqId, qqKey, wxId, wxSecret);

        // Runtime permissions exist only from API 23; older devices grant them at install, so the
        // checks are skipped.
        if(Build.VERSION.SDK_INT>=23){
            checkPhonePermission();
        }else{
            callStart(startPageDelay);
        }
    }

    /**
     * 校验读取手机状态信息权限
     */
    private void checkPhonePermission(){
        // Both callbacks lead to the location check, so the outcome of the phone-state request
        // never blocks startup.
        requestPermission(1, Manifest.permission.READ_PHONE_STATE, new Runnable() {
                @Override
                public void run() {
                    checkPermission();
                }
            },
                new Runnable() {
                    @Override
                    public void run() {
                        checkPermission();
                    }
                });
    }

    private void checkPermission(){
        // The first callback leaves the splash after the normal delay; the second shows the dialog
        // from callPermissionDenied instead.
        requestPermission(2, Manifest.permission.ACCESS_COARSE_LOCATION, new Runnable() {
                    @Override
                    public void run() {
                        callStart(startPageDelay);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        callPermissionDenied();
                    }
                });
    }

    /**
     * 延迟后进入引导页或首页
     */
    private void callStart(long delayMillis){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A first run always shows the guide; otherwise the stored version is compared
                // with the installed one.
                if (MainApplication.getInstance().getFirstRun()) {
                    openActivity(GuideImageActivity.class, 1);
                    finish();
                } else {
                    PackageManager packageManager = getPackageManager();
                    PackageInfo pi;
                    try {
                        pi = packageManager.getPackageInfo(
                                "com.wellebex.InternetSaleTicket.wanmei", 0);
                        appVer = pi.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        appVer = 0;
                    }
                    // A positive product means both versions are nonzero with the same sign.
                    // Example: stored 5 and installed 6 give 30 and 5 < 6, so the guide opens and
                    // the DBManager table is rebuilt; stored 0 gives 0, so the home screen opens.
                    if (MainApplication.getInstance().getAppVer() * appVer > 0) {
                        if (MainApplication.getInstance().getAppVer() < appVer) {
                            openActivity(GuideImageActivity.class, 1);
                            // 将之前的消息数据删除
                            DBManager.getInstance().reBuildTable(
                                    getApplicationContext());
                            finish();
                        } else {
                            openActivity(HomeActivity.class, null);
                            finish();
                        }
                    } else {
                        openActivity(HomeActivity.class, null);

                        finish();
                    }
                }
            }
        }, delayMillis);
    }

    private void callPermissionDenied(){
        CustomDialogStyle dialog = new CustomDialogStyle(PermissionConstant.PERMISSION_TITLE, PermissionConstant.ACCESS_COARSE_LOCATION_WARNING);
        dialog.setConfirmText(PermissionConstant.PERMISSION_CONFIRM);
        dialog.setCancelText(PermissionConstant.PERMISSION_CONTINUE);
        CustomDialog customDialog = new CustomDialog(mThis, dialog, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm opens the system app-details screen for this package and clears the
                // first-load flag; continue leaves the splash at once through callStart with zero
                // delay.
                SystemUtils.showInstalledAppDetails(mThis, getPackageName());
                MainApplication.getInstance().setFirstLoad(false);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callStart(startPageDeniedDelay);
            }
        });
        customDialog.show();
    }
}
