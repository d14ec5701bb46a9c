/*
 * Shows upgrade notes from UpgradeData and, once OK is tapped, downloads the APK on a background
 * thread into a download folder on external storage, then launches the package installer and kills
 * the process. The thread reaches the UI only through UpgradeHandler messages for progress,
 * completion, missing storage and failure. The percentage and the cancel request travel through
 * the progress and cancelUpgrade fields. A nonzero isUp hides the cancel button, and the back key
 * is blocked either way. Cancelling an optional upgrade dismisses the dialog and stores the
 * offered version through MainApplication.setServerVersion.
 */
package com.wellebex.ticket.anhui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.pc.utilsplus.FileUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.object.UpgradeData;
import com.wellebex.ticket.anhui.view.progressbar.NumberProgressBar;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpgradeDialog extends Dialog implements NumberProgressBar.OnProgressBarListener, android.view.View.OnClickListener {
    private String mApkUrl;
    private String mApkMd5;
    private Context mContext;
    public ProgressBar mProgress;
    private String mSavePath;
    public int progress;
    /**
     * Set by the cancel button and checked by the download loop after each chunk, which then stops
     * writing.
     */
    private boolean cancelUpgrade = false;//是否取消更新
    /**
     * Nonzero marks a forced upgrade, which hides the cancel button and selects the
     * process-killing branch in onClick.
     */
    private int nMust = 0;
    private Float serverVeision;   //这个是本次的版本，只有点击了取消才会赋值到设置里边去
    private TextView txtRemark;
    private ImageView mCutOffRule;
    private Button btnOk;
    private Button btnCancel;
    private TextView btnLine;
    public NumberProgressBar mNumProgress;

    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int EXTERNAL_STORAGE_UNAVAILABLE = 3;//不能够访问SD卡
    private static final int DOWNLOAD_FAILED = 4;//下载失败

    private UpgradeHandler mHandler = new UpgradeHandler(this);

    /**
     * The handler is static and holds the dialog only through a WeakReference, so queued messages
     * do not keep the dialog reachable through an implicit outer-class reference.
     */
    static class UpgradeHandler extends Handler {
        WeakReference<UpgradeDialog> mDialog;

        UpgradeHandler(UpgradeDialog dialog) {
            mDialog = new WeakReference<UpgradeDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            UpgradeDialog theDialog = mDialog.get();
            switch (msg.what) {
                case DOWNLOAD:
                    // 更新进度
                    theDialog.mNumProgress.setProgress(theDialog.progress);
                    break;
                case DOWNLOAD_FINISH:
                    // 安装文件
                    theDialog.installApk();
                    break;
                case EXTERNAL_STORAGE_UNAVAILABLE:
                    MessageUtils.showMessage(theDialog.mContext, theDialog.mContext.getString(R.string.external_storage_alert));
                    break;
                case DOWNLOAD_FAILED:
                    MessageUtils.showMessage(theDialog.mContext, "下载失败，请重试");
                    // Re-enabling OK lets the user start another download thread.
                    theDialog.btnOk.setEnabled(Boolean.TRUE);
                    break;
                default:
                    break;
            }
        }
    }

    public UpgradeDialog(Context context, UpgradeData data) {
        super(context, R.style.upgrade_dialog);

        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.dialog_upgrade);

        this.mContext = context;
        txtRemark = (TextView) findViewById(R.id.dialog_upgrade_remark_text);
        mCutOffRule = (ImageView) findViewById(R.id.dialog_upgrade_cut_off_rule);
        mCutOffRule.setVisibility(View.VISIBLE);
        btnOk = (Button) findViewById(R.id.dialog_upgrade_ok_button);
        btnCancel = (Button) findViewById(R.id.dialog_upgrade_cancel_button);
        btnLine = (TextView) findViewById(R.id.dialog_upgrade_middle_text);
        mNumProgress = (NumberProgressBar) findViewById(R.id.dialog_upgrade_num_progress);
        mProgress = (ProgressBar) findViewById(R.id.dialog_upgrade_progress);

        txtRemark.setText(data.getRemark());//更新内容
        nMust = data.getIsUp();//是否强制更新
        mApkUrl = data.getUrl();//更新地址
        serverVeision = data.getCurUpVersion();

        mNumProgress.setOnProgressBarListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        if (nMust != 0) {
            btnLine.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is consumed; repeat events of a held key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 屏蔽返回键
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onProgressChange(int current, int max) {
        if (current == max) {
            mNumProgress.setProgress(max);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnOk) {
            mCutOffRule.setVisibility(View.GONE);
            mNumProgress.setVisibility(View.VISIBLE);
            // OK stays disabled while the thread runs, so a second tap cannot start a parallel
            // download; only DOWNLOAD_FAILED re-enables it.
            btnOk.setEnabled(Boolean.FALSE);
            this.downloadApk();
        } else if (v == btnCancel) {
            cancelUpgrade = true;
            // The offered version is stored only when an optional upgrade is declined.
            if (nMust == 0) {
                this.dismiss();
                MainApplication.getInstance().setServerVersion(serverVeision);  //只有点击了取消才会赋值到设置里边去
            } else {
                Process.killProcess(Process.myPid());
            }
        }
    }

    // 下载apk文件
    private void downloadApk() {
        new downloadApkThread().start();
    }

    /**
     * 根据源文件路径url获取文件名
     *
     * @param dowingFilePath 源文件路径
     * @return 返回的文件名称
     */
    private String getFileName(String dowingFilePath) {
        int start = dowingFilePath.lastIndexOf("/");

        int end = dowingFilePath.lastIndexOf(".");

        if (end <= start) {
            end = dowingFilePath.length();
        }
        return dowingFilePath.substring(start + 1, end);
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            boolean failed = false;
            try {
                // Without mounted external storage nothing is downloaded;
                // EXTERNAL_STORAGE_UNAVAILABLE is sent and the dialog still dismisses below.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 获得sd卡根目录下的download目录
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "download";

                    URL url = new URL(mApkUrl);
                    // 创建连接
                    conn = (HttpURLConnection) url
                            .openConnection();

                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();

                    // 创建输入流
                    is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        // mkdir creates just the download folder directly under the storage root.
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, getFileName(mApkUrl));
                    // An existing file whose MD5 equals mApkMd5 is installed without downloading
                    // again; when mApkMd5 is empty this shortcut is skipped.
                    if (apkFile.exists() && StringUtils.isStrNotEmpty(mApkMd5)) {
                        String apkFileMd5 = FileUtils.getFileMD5(apkFile);
                        if (mApkMd5.equals(apkFileMd5)) {
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            // Returning here skips the dismiss at the end; installApk dismisses
                            // instead.
                            return;
                        }
                    }
                    // Opening the stream truncates any existing file of that name.
                    fos = new FileOutputStream(apkFile);

                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];

                    // 写入到文件中
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // is.read returns -1 at the end of the stream, which ends the loop;
                        // DOWNLOAD_FINISH then makes the UI thread run installApk.
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpgrade);// 点击取消就停止下载

                    fos.close();
                    is.close();
                } else {
                    // 通知用户SD卡不存在
                    mHandler.sendEmptyMessage(EXTERNAL_STORAGE_UNAVAILABLE);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                failed = true;
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // After a failure the dialog stays open so the user can retry.
            if (failed) {
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                return;
            }
            // 关闭对话框
            dismiss();
        }
    }

    // 安装apk
    private void installApk() {
        File apkfile = new File(mSavePath, getFileName(mApkUrl));
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start even when mContext is not an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(
                Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
        this.dismiss();
        Process.killProcess(Process.myPid());
    }
}
